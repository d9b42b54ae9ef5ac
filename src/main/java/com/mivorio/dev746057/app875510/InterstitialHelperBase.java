/*
 * Base class for interstitial ad helpers that holds a caller's Runnable until an ad outcome
 * decides when it runs; subclasses supply the state and the availability checks. show stores the
 * Runnable and, depending on getState and isAdAvailable, may run it at once; otherwise onAdClosed
 * or onAdFailed run it later according to the state. The pending action is cleared after it runs,
 * so a stored action runs at most once. Static fields hold audio state that the nested receiver
 * updates.
 */
package com.mivorio.dev746057.app875510;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {

    static android.support.v4.content.LocalBroadcastManager broadcastManager;
    static Context appContext;

    /**
     * The action waiting for an ad outcome; a new show call replaces one that has not run yet.
     */
    private Runnable pendingAction;
    boolean adsEnabled = true;

    static AudioServiceReceiver audioReceiver;
    static boolean audioPending;
    static AudioItem lastAudioItem;

    private void runPendingAction() {
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    public String getDebugName() { return "developer_forgot_about_this_one"; }

    /**
     * Returns whether an ad was available, not whether the action ran. For example, with state
     * RUN_IMMEDIATELY and an ad loaded, the action runs now and show still returns true. With
     * RUN_FIRST it runs before the availability check, and the second run attempt finds nothing
     * pending.
     */
    public final boolean show(Runnable r) {
        pendingAction = r;

        if (getState() == InterstitialState.RUN_FIRST) {
            runPendingAction();
            AdHelper.onInterstitialHandled();
        }

        boolean isAdLoaded = isAdAvailable();
        if (!isAdLoaded || getState() == InterstitialState.RUN_IMMEDIATELY) {
            runPendingAction();
            AdHelper.onInterstitialHandled();
        }

        return isAdLoaded;
    }

    protected abstract int getState();
    protected abstract boolean isReady();
    protected abstract boolean isLoaded();
    protected abstract boolean canShow(Activity activity);
    protected abstract void onFinished();
    protected abstract boolean isAdAvailable();

    protected final void onAdClosed() {
        // On close, both RUN_ON_CLOSE and RUN_ON_CLOSE_OR_FAIL run the stored action, and the
        // handled notice is sent in every state.
        if (getState() == InterstitialState.RUN_ON_CLOSE || getState() == InterstitialState.RUN_ON_CLOSE_OR_FAIL) {
            runPendingAction();
        }
        AdHelper.onInterstitialHandled();
    }

    protected final void onAdFailed() {
        // On failure only RUN_ON_CLOSE_OR_FAIL runs the action; under RUN_ON_CLOSE it stays stored
        // until a later close or show.
        if (getState() == InterstitialState.RUN_ON_CLOSE_OR_FAIL) {
            runPendingAction();
        }
        AdHelper.onInterstitialHandled();
    }

    /**
     * When the playback state extra is Paused and audioPending is set, it stores the intent's
     * parcelable item in lastAudioItem and clears the flag; every other state is ignored.
     */
    public static class AudioServiceReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent != null) {
                String action = intent.getAction();
                if ("".equals(action)) {
                    String playbackState = intent.getStringExtra("");
                    AudioPlayback.PlaybackState p = AudioPlayback.PlaybackState.valueOf(playbackState);
                    switch (p)
                    {
                        case Paused:
                            if(audioPending)
                            {
                                lastAudioItem = intent.getParcelableExtra("");
                                audioPending = false;
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }
}
