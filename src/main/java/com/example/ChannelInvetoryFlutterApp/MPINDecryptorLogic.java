/*
 * Turns an encoded MPIN string into its plaintext by reading a fixed-width header, deriving an AES
 * key and IV from a password with PBKDF2, and decrypting the Base64 body. decryptMpin drives the
 * whole path: splitHeaderAndBody cuts off the 44-character header, splitEncryptedAndUnencrypted
 * separates the body at an apostrophe, and the header parser supplies the salt, iteration count
 * and PIN version used for key derivation and output. The class keeps no per-call state; the
 * static password is shared by every call.
 */
package com.example.ChannelInvetoryFlutterApp;

import android.util.Base64;
import android.util.Pair;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class MPINDecryptorLogic {

    private static String PASSWORD = "YOUR_PASSWORD";

    /**
     * The header fields add up to this size: 2 for the code, 32 for the salt, 4 for the iteration
     * count and 6 for the PIN version, so 2+32+4+6 = 44.
     */
    private static final int HEADER_BYTE_SIZE = 44;
    private static final int ENCRYPTION_CODE_BYTE_LENGTH = 2;//Length of Encryption code
    private static final int SALT_BYTE_LENGTH = 32;//Length of Master salt required for PBKDF2WithHmacSHA1 algorithm
    private static final int ITERATION_COUNT_BYTE_LENGTH = 4;//Length of Iteration count required for PBKDF2WithHmacSHA1 algorithm
    public static final int PIN_VERSION_BYTE_LENGTH = 6;//Length of PIN Version

    private static final String KEY_DERIVATION_ALGORITHM = "PBKDF2WithHmacSHA1";//Algorithm for key derivation
    private static final String AES_CIPHER_ALGORITHM = "AES/CBC/PKCS5Padding";

    /**
     * Returns a Pair whose first element is the PIN version, "!!" and the decrypted text, and
     * whose second is the clear part of the body; returns null when the input is no longer than
     * the header or when one of the caught crypto exceptions occurs.
     */
    public Pair decryptMpin(String encrypted){
        CipherData cipherData=splitHeaderAndBody(encrypted);
        if(cipherData==null)
            return null;
        Body body=splitEncryptedAndUnencrypted(cipherData.cipherByte);
        HeaderByteData headerByteData=getSaltByteAndIterationCountFromHeader(cipherData.headerByte);
        //GET Derived Key From password
        try {
            // Requests 256 bits, that is 32 bytes, so that one derivation yields both the 16-byte
            // AES key and the 16-byte IV below.
            SecretKey derivedKey = SecretKeyFactory.getInstance(KEY_DERIVATION_ALGORITHM).
                    generateSecret(
                            new PBEKeySpec(PASSWORD.toCharArray(), headerByteData.saltBytes, headerByteData.iterationCount, 256)
                    );
            //Create key from byte[] array
            byte[] keyBytes = new byte[16];
            byte[] ivBytes = new byte[16];
            // Bytes 0-15 become the AES-128 key and bytes 16-31 the IV; whatever produced the
            // ciphertext must split the derived bytes the same way.
            System.arraycopy(derivedKey.getEncoded(), 0, keyBytes, 0, 16);
            System.arraycopy(derivedKey.getEncoded(), 16, ivBytes, 0, 16);
            IvParameterSpec iv =  new IvParameterSpec(ivBytes);
            SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
            //Create required cipher class
            Cipher cipher = Cipher.getInstance(AES_CIPHER_ALGORITHM);
            //Initialize cipher for decryption
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            // Only the part before the apostrophe is Base64 decoded and decrypted; a wrong
            // password, salt or count usually shows up here as BadPaddingException.
            byte[] decryptedBytes= cipher.doFinal(Base64.decode(body.encrypted, Base64.NO_PADDING));
            // Decodes with the platform default charset.
            String decryptedText=new String(decryptedBytes);
            StringBuffer sb = new StringBuffer();
            // For example, version "000001" and plaintext "1234" give "000001!!1234".
            sb.append(headerByteData.pinVersion);
            sb.append("!!");
            sb.append(decryptedText);

            return new Pair(sb.toString(),body.unencrypted);



        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        }


        return  null;
    }
    /**
     * The comparison is strict, so a 44-character input with an empty body yields null rather than
     * an empty cipher part.
     */
    public CipherData splitHeaderAndBody(String encrypted){
        if(encrypted.length()>HEADER_BYTE_SIZE) {
            String headerByte = encrypted.substring(0, HEADER_BYTE_SIZE);
            String cipherByte = encrypted.substring(HEADER_BYTE_SIZE);
            return new CipherData(headerByte, cipherByte);
        }
        return null;
    }
    private HeaderByteData getSaltByteAndIterationCountFromHeader(String headerByte) {
      String encryptionCode=headerByte.substring(0,ENCRYPTION_CODE_BYTE_LENGTH);
      // The salt is the raw bytes of these 32 characters from getBytes, not a decoded value.
      String saltBytes=headerByte.substring(ENCRYPTION_CODE_BYTE_LENGTH,ENCRYPTION_CODE_BYTE_LENGTH+SALT_BYTE_LENGTH);
      String iterationCountString=headerByte.substring(ENCRYPTION_CODE_BYTE_LENGTH+SALT_BYTE_LENGTH,ENCRYPTION_CODE_BYTE_LENGTH+SALT_BYTE_LENGTH+ITERATION_COUNT_BYTE_LENGTH);
      String pinVersion=headerByte.substring(ENCRYPTION_CODE_BYTE_LENGTH+SALT_BYTE_LENGTH+ITERATION_COUNT_BYTE_LENGTH,ENCRYPTION_CODE_BYTE_LENGTH+SALT_BYTE_LENGTH+ITERATION_COUNT_BYTE_LENGTH+PIN_VERSION_BYTE_LENGTH);
      // The count must be four decimal digits; otherwise Integer.parseInt throws
      // NumberFormatException, which decryptMpin does not catch.
      return new HeaderByteData(encryptionCode,saltBytes.getBytes(),Integer.parseInt(iterationCountString),pinVersion);
    }

    public Body splitEncryptedAndUnencrypted(String encrypt){
        // The limit -1 keeps a trailing empty part, so "abc'" gives an empty clear part instead of
        // a single element; a body without an apostrophe has only one element and bodySplit[1]
        // throws. Text after a second apostrophe is dropped.
        String[] bodySplit = encrypt.split("'", -1);
        String encryptData = bodySplit[0];
        String clearData = bodySplit[1];
        return  new Body(encryptData,clearData);
    }

    private class CipherData {
        String headerByte;
        String cipherByte;

        public CipherData(String headerByte,String cipherByte){
            this.headerByte=headerByte;
            this.cipherByte=cipherByte;
        }
    }
    private class Body {
        String encrypted;
        String unencrypted;

        public Body(String encrypted,String unencrypted){
            this.encrypted=encrypted;
            this.unencrypted=unencrypted;
        }
    }
    private class HeaderByteData{
        String encryptionCode;
        byte[] saltBytes;
        int iterationCount;
        String pinVersion;
        public HeaderByteData(String encryptionCode,byte[] saltBytes,int iterationCount,String pinVersion){
            this.encryptionCode=encryptionCode;
            this.saltBytes=saltBytes;
            this.iterationCount=iterationCount;
            this.pinVersion=pinVersion;
        }
    }


}
