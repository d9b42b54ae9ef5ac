/*
 * Keeps the process's Application for static lookups and, once per process, gives
 * InterstitialHelperBase its context, broadcast manager and a registered audio receiver.
 */
package com.mivorio.dev746057.app875510;

import android.app.Application;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

public class MivorioApplication extends Application {

    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so getInstance is non-null for code that runs after startup, such as
        // WallpaperCompat.hasAlternative.
        instance = this;

        // The audio service reports its playback state by local broadcast, on the action that
        // AudioServiceReceiver checks.
        InterstitialHelperBase.appContext = this;
        InterstitialHelperBase.broadcastManager = LocalBroadcastManager.getInstance(this);
        InterstitialHelperBase.audioReceiver = new InterstitialHelperBase.AudioServiceReceiver();
        InterstitialHelperBase.broadcastManager.registerReceiver(InterstitialHelperBase.audioReceiver, new IntentFilter(""));
    }
}
