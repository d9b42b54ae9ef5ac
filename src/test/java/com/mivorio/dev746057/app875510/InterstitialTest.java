/*
 * Checks how InterstitialHelperBase dispatches the pending action for each InterstitialState code,
 * using a subclass whose ad is always loaded and showable. It also checks that the receiver
 * registered by the application updates the shared static audio state when a playback state is
 * broadcast.
 */
package com.mivorio.dev746057.app875510;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {

    /** An interstitial whose ad is loaded, in the given state. */
    private static final class LoadedAd extends InterstitialHelperBase {
        private final int state;

        LoadedAd(int state) {
            this.state = state;
        }

        @Override protected int getState() { return state; }
        @Override protected boolean isReady() { return true; }
        @Override protected boolean isLoaded() { return true; }
        @Override protected boolean canShow(Activity activity) { return true; }
        @Override protected void onFinished() { }
        @Override protected boolean isAdAvailable() { return true; }
    }

    private int runs;
    /**
     * Counts calls, so an action that a later callback runs again would show as 2.
     */
    private final Runnable action = () -> runs++;

    @Test
    public void runFirstAndRunImmediatelyRunTheActionOnceBeforeTheAd() {
        for (int state : new int[]{InterstitialState.RUN_FIRST, InterstitialState.RUN_IMMEDIATELY}) {
            // Reset for each state, so that each state is checked on its own count.
            runs = 0;
            LoadedAd ad = new LoadedAd(state);
            assertTrue(ad.show(action));
            assertEquals(1, runs);
            // A close after the action has already run must not run it again.
            ad.onAdClosed();
            assertEquals(1, runs);
        }
    }

    @Test
    public void runOnCloseWaitsForTheCloseAndIgnoresAFailure() {
        LoadedAd ad = new LoadedAd(InterstitialState.RUN_ON_CLOSE);
        ad.show(action);
        // This state ignores the failure. The two closes then check that the action runs exactly
        // once.
        ad.onAdFailed();
        assertEquals(0, runs);
        ad.onAdClosed();
        ad.onAdClosed();
        assertEquals(1, runs);
    }

    @Test
    public void runOnCloseOrFailRunsOnAFailure() {
        LoadedAd ad = new LoadedAd(InterstitialState.RUN_ON_CLOSE_OR_FAIL);
        ad.show(action);
        assertEquals(0, runs);
        // After the failure has run the action, the close must not run it a second time.
        ad.onAdFailed();
        ad.onAdClosed();
        assertEquals(1, runs);
    }

    /**
     * Sent synchronously, so the receiver has run before the next assertion. The state's enum name
     * travels as the extra.
     */
    private static void sendPlaybackState(String state) {
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .sendBroadcastSync(new Intent("").putExtra("", state));
    }

    @Test
    public void registeredAudioReceiverClearsAPendingRequestOnlyWhenPaused() {
        // The static fields are set explicitly, so the outcome does not depend on earlier tests.
        InterstitialHelperBase.lastAudioItem = null;
        InterstitialHelperBase.audioPending = true;
        sendPlaybackState(AudioPlayback.PlaybackState.Playing.name());
        assertTrue(InterstitialHelperBase.audioPending);

        sendPlaybackState(AudioPlayback.PlaybackState.Paused.name());
        assertFalse(InterstitialHelperBase.audioPending);
        // The state and the item share the extra's key, so a state broadcast carries no item.
        assertNull(InterstitialHelperBase.lastAudioItem);
    }
}
