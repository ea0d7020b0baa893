/*
 * Starts the app's activities under Robolectric and sends them method calls by channel name, as
 * the Dart side would, through StartExample.send, which returns the success value or a word for an
 * error or not-implemented reply. Each test checks those replies and, for the uninstall call, the
 * intent the activity started.
 */
package com.example.ChannelInvetoryFlutterApp;

import static com.example.ChannelInvetoryFlutterApp.StartExample.send;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String DECRYPTION = "salesteamapp.flutter.dev/decryption";

    /**
     * Finds the class through the package manager's resolution of the intent, so the intent must
     * match an activity entry; setup runs the activity up to resumed, which configures its
     * channels.
     */
    private static Activity start(Intent intent) throws Exception {
        String activity = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name;
        return Robolectric.buildActivity(Class.forName(activity).asSubclass(Activity.class), intent).setup().get();
    }

    private static Activity startLauncher() throws Exception {
        return start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    /**
     * Returns a mutable one-entry map, used both as call arguments and as an expected map that
     * later puts extend.
     */
    private static Map<String, String> arguments(String key, String value) {
        HashMap<String, String> arguments = new HashMap<>();
        arguments.put(key, value);
        return arguments;
    }

    /** Header (code, salt, iteration count, PIN version), Base64 ciphertext, then ' and the clear part. */
    private static String encrypt(String password, String clear, String unencrypted) throws Exception {
        // These 32 characters give the PBKDF2 salt bytes and are also copied verbatim into the
        // header.
        String salt = "abcdefghijklmnopqrstuvwxyz012345";
        // PBKDF2 with 1000 rounds gives 256 bits, that is 32 bytes: bytes 0 to 15 become the
        // AES-128 key and bytes 16 to 31 the IV.
        byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                .generateSecret(new PBEKeySpec(password.toCharArray(), salt.getBytes(), 1000, 256)).getEncoded();
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, 0, 16, "AES"), new IvParameterSpec(key, 16, 16));
        // Example: "4321" is 4 bytes, padded to one 16-byte block, which Base64 writes as 24
        // characters ending "==". The apostrophe cannot occur in Base64, so it marks where the
        // clear part starts.
        return "01" + salt + "1000" + "000007"
                + java.util.Base64.getEncoder().encodeToString(cipher.doFinal(clear.getBytes())) + "'" + unencrypted;
    }

    @Test
    public void decryptsMpinMadeUnderThePasswordOnly() throws Exception {
        Activity activity = startLauncher();
        Map<String, String> expected = new HashMap<>();
        expected.put("PinVersion", "000007");
        expected.put("DecryptedData", "4321");
        expected.put("UnencryptedData", "ORDERS");
        assertEquals(expected, send(activity, DECRYPTION, "getDecryptedStringFromNativeCode",
                arguments("text", encrypt("YOUR_PASSWORD", "4321", "ORDERS"))));
        // Only this entry changes: an empty clear part must still come back, as an empty string.
        expected.put("UnencryptedData", "");
        assertEquals(expected, send(activity, DECRYPTION, "getDecryptedStringFromNativeCode",
                arguments("text", encrypt("YOUR_PASSWORD", "4321", ""))));
        // A key derived from another password must produce this exact error reply, code included.
        assertEquals("error UNAVAILABLE: Battery level not available.", send(activity, DECRYPTION,
                "getDecryptedStringFromNativeCode", arguments("text", encrypt("OTHER_PASSWORD", "4321", "ORDERS"))));
    }

    @Test
    public void reportsWhetherPackageIsInstalled() throws Exception {
        Activity activity = startLauncher();
        String channel = "app.channel.shared.IsCoAppInstalled";
        // Robolectric's package manager knows the app's own package, so it counts as installed.
        assertEquals(true, send(activity, channel, "getCOAppInstalledStatus",
                arguments("packagename", activity.getPackageName())));
        assertEquals(false, send(activity, channel, "getCOAppInstalledStatus",
                arguments("packagename", "com.example.missing")));
    }

    @Test
    public void opensUninstallPromptForPackage() throws Exception {
        Activity activity = startLauncher();
        assertEquals(true, send(activity, "app.channel.shared.doCoAppUninstall", "doCOAppUninstall",
                arguments("packagename", "com.example.companion")));
        // Takes the next intent from the shadow's queue of started activities; the reply alone
        // does not show that the prompt was opened.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, started.getAction());
        assertEquals(Uri.parse("package:com.example.companion"), started.getData());
    }

    @Test
    public void unknownMethodIsNotImplemented() throws Exception {
        Activity activity = startLauncher();
        // This channel has a handler, so the unknown method name itself must produce not
        // implemented.
        assertEquals("not implemented", send(activity, DECRYPTION, "getBatteryLevel", null));
    }

    @Test
    public void ordersActivityRepliesLoginDataOnlyWhenStartedForOrders() throws Exception {
        Intent intent = new Intent("com.renrinex.channel_orders.OrdersHomePage")
                .putExtra("username", "asha").putExtra("password", "secret");
        Activity orders = start(intent);
        // Before any token is stored, TOKEN comes back as an empty string next to the two extras.
        Map<String, String> expected = arguments("TOKEN", "");
        expected.put("username", "asha");
        expected.put("password", "secret");
        assertEquals(expected, send(orders, "app.channel.shared.data", "getSharedData", null));
        // commit writes synchronously, so the next call already sees the token.
        RuntimeEnvironment.getApplication().getSharedPreferences("CHANNEL_ORDERS", Context.MODE_PRIVATE)
                .edit().putString("TOKEN", "t0k").commit();
        expected.put("TOKEN", "t0k");
        // The same activity now returns the new token, so the preference is read at call time, not
        // at launch.
        assertEquals(expected, send(orders, "app.channel.shared.data", "getSharedData", null));

        // setAction(null) changes the shared intent and returns it; with no action the class is
        // built directly, and the reply drops username and password.
        Activity withoutAction = Robolectric.buildActivity(com.renrinex.channel_orders.MainActivity.class,
                intent.setAction(null)).setup().get();
        assertEquals(arguments("TOKEN", "t0k"), send(withoutAction, "app.channel.shared.data", "getSharedData", null));
    }
}
