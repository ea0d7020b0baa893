package com.example.ChannelInvetoryFlutterApp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start, run only by the README's start command: does the host's part under Robolectric. It launches
 * the activity -Dactivity (default: MainActivity) with the intent action -Daction and the string extras
 * -Dextras=key=value,..., sends the method call -Dcall="channel method key=value ..." to it as the Dart
 * side would, and prints the reply and any activity that the call started.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        Intent intent = new Intent(System.getProperty("action"));
        for (String extra : System.getProperty("extras", "").split(",")) {
            if (!extra.isEmpty()) {
                String[] pair = extra.split("=", 2);
                intent.putExtra(pair[0], pair[1]);
            }
        }
        String activityName = System.getProperty("activity", MainActivity.class.getName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(activityName).asSubclass(Activity.class), intent).setup().get();

        String[] words = System.getProperty("call").trim().split(" +");
        HashMap<String, String> arguments = new HashMap<>();
        for (int i = 2; i < words.length; i++) {
            String[] pair = words[i].split("=", 2);
            arguments.put(pair[0], pair[1]);
        }
        System.out.println("reply: " + send(activity, words[0], words[1], arguments));
        Intent started = shadowOf(activity).getNextStartedActivity();
        if (started != null) {
            System.out.println("started: " + started.getAction() + " " + started.getData());
        }
    }

    /** Sends a method call to the activity's channel; returns the success value or a word for the other replies. */
    static Object send(Activity activity, String channel, String method, Object arguments) {
        Object[] reply = {"no reply"};
        ((FlutterActivity) activity).getFlutterEngine().getDartExecutor().getBinaryMessenger().send(
                channel, new MethodCall(method, arguments), new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                        reply[0] = result;
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        reply[0] = "error " + errorCode + ": " + errorMessage;
                    }

                    @Override
                    public void notImplemented() {
                        reply[0] = "not implemented";
                    }
                });
        return reply[0];
    }
}
