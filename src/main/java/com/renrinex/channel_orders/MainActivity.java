/*
 * Starts the Flutter UI and exposes, over a method channel, a map holding login details passed in
 * by a launching intent and a stored token. configureFlutterEngine first copies the intent's
 * username and password into the map when the action matches, then registers the handler. The map
 * is shared between these steps and the handler, which fills in the token from private preferences
 * when needed.
 */
package com.renrinex.channel_orders;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugins.GeneratedPluginRegistrant;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends FlutterActivity {
    private Map<String, String> sharedData = new HashMap<String, String>();

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        GeneratedPluginRegistrant.registerWith(flutterEngine);
        Intent intent = getIntent();
        String action = intent.getAction();
        // Only an intent with this exact action can supply credentials; a plain launch leaves the
        // map empty until the handler adds the token.
        if (action != null && action.contentEquals("com.renrinex.channel_orders.OrdersHomePage")) {
            handleSendIntent(intent);
        }
        new MethodChannel(getFlutterEngine().getDartExecutor().getBinaryMessenger(), "app.channel.shared.data")
                .setMethodCallHandler(
                        new MethodChannel.MethodCallHandler() {
                            @Override
                            public void onMethodCall(MethodCall call, MethodChannel.Result result) {
                                if (call.method.contentEquals("getSharedData")) {
                                    // The token is re-read from preferences on each call while the
                                    // map is empty or its token is missing or empty; once a
                                    // non-empty token is cached, later calls return it without
                                    // reading again.
                                    if(sharedData.size() == 0 || sharedData.get("TOKEN") == null || sharedData.get("TOKEN").isEmpty()) {
                                        SharedPreferences sharedPreferences = getSharedPreferences("CHANNEL_ORDERS", Context.MODE_PRIVATE);
                                        // A missing preference becomes an empty string, so the
                                        // channel returns "" rather than null for TOKEN.
                                        sharedData.put("TOKEN", sharedPreferences.getString("TOKEN", ""));
                                    }
                                    result.success(sharedData);
                                }
                            }
                        }
                );
    }

    private void handleSendIntent(Intent intent) {
        String userName = intent.getStringExtra("username");
        String password = intent.getStringExtra("password");

        // Both extras are required; if either is absent neither is stored, so the map never holds
        // only half of the pair.
        if (userName != null && password != null) {
            sharedData.put("username", userName);
            sharedData.put("password", password);
        }
    }
}
