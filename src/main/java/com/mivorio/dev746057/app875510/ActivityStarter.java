/*
 * Opens a screen behind the interstitial ad: the start becomes a Runnable handed to AdHelper's
 * interstitial, and it runs whenever that object calls it.
 */
package com.mivorio.dev746057.app875510;

import android.app.Activity;
import android.content.Intent;

public final class ActivityStarter {

    private ActivityStarter() {
    }

    /** Starts the intent once the interstitial ad has had its turn. */
    public static void start(final Activity activity, final Intent intent) {
        AdHelper.getInterstitial().show(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
    }
}
