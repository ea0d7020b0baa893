package com.example.ChannelInvetoryFlutterApp

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.util.Log
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.GeneratedPluginRegistrant

/****************************************************************************************************
File               : MainActivity.kt
Purpose            : Defines the Method Channels for data transfer between Flutter and native code
 ****************************************************************************************************/


class MainActivity: FlutterActivity()
{
    /**
     * The Dart side must use this exact channel name, or its calls never reach this handler.
     */
    private val CHANNEL = "salesteamapp.flutter.dev/decryption"

    override fun configureFlutterEngine(flutterEngine: FlutterEngine)
    {
        // Plugins are registered before the custom channels are set up.
        GeneratedPluginRegistrant.registerWith(flutterEngine)

        MethodChannel(flutterEngine.dartExecutor.binaryMessenger, CHANNEL).setMethodCallHandler { call, result ->

            if(call.method.equals("getDecryptedStringFromNativeCode"))
            {
                    var decryptor = MPINDecryptorLogic()
                    val arguments = call.arguments<HashMap<String, String>>()
                    // Arguments must be a map with a "text" entry; null arguments throw here
                    // instead of returning an error.
                    val text = decryptor.decryptMpin(arguments!!["text"])

                    if (text != null) {
                        val data = HashMap<String, String>();

                        // The first six characters hold the PIN version, then the "!!" separator,
                        // then the decrypted data
                        val sequence = text.first as CharSequence
                        // The decrypted string must be at least eight characters long, or
                        // subSequence throws. For "123456!!ABC" this gives PinVersion "123456" and
                        // DecryptedData "ABC".
                        data["PinVersion"] = sequence.subSequence(0, MPINDecryptorLogic.PIN_VERSION_BYTE_LENGTH).toString()
                        data["DecryptedData"] = sequence.subSequence(8, sequence.length).toString()
                        // The pair's second value is returned as its string form.
                        data["UnencryptedData"] = text.second.toString()

                        result.success(data)
                    } else {
                        result.error("UNAVAILABLE", "Battery level not available.", null)
                    }
            }
            else
            {
                result.notImplemented()
            }

        }

        MethodChannel(flutterEngine.dartExecutor.binaryMessenger, "app.channel.shared.IsCoAppInstalled")
            .setMethodCallHandler {// Reports whether the given package is installed on the device
                    call: MethodCall, result: MethodChannel.Result ->
                if (call.method.contentEquals("getCOAppInstalledStatus")) {
                    val packageName: String? = call.argument<String>("packagename")
                    try {
                        if (packageName != null) {
                            // If the package is missing, this throws NameNotFoundException, which
                            // is reported as false.
                            packageManager.getPackageInfo(packageName, 0)
                        }
                        result.success(true)
                    } catch (e: PackageManager.NameNotFoundException) {
                        result.success(false)
                    }
                } else {
                    result.notImplemented()
                }
            }

        MethodChannel(flutterEngine.dartExecutor.binaryMessenger, "app.channel.shared.doCoAppUninstall")
            .setMethodCallHandler {// Opens the system uninstall dialog for the given package
                    call: MethodCall, result: MethodChannel.Result ->
                if (call.method.contentEquals("doCOAppUninstall")) {
                    val packageName: String? = call.argument<String>("packagename")
                    // A "package:" URI with ACTION_DELETE opens the system uninstall prompt for
                    // that package.
                    val intent = Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName))
                    startActivity(intent)
                    // True only means the prompt was opened. The user may still cancel the
                    // uninstall.
                    result.success(true)

                } else {
                    result.notImplemented()
                }
            }


    }

}
