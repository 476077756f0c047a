package com.zenlavex.videocall.newsetcallertune.activity;

import android.app.Activity;

/**
 * What the back icon and the back key do on the screen: leave it.
 */
public class BackPressHandler {

    public static void handle(Activity activity) {
        activity.finish();
    }
}
