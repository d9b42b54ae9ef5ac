/*
 * Stand-in for the ad service: no ad network is reached here. A banner is a plain placeholder
 * view with a word on it, and the interstitial never loads an ad, so it runs its action at once.
 */
package com.mivorio.dev746057.app875510;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class AdHelper {

    private static final String TAG = "AdHelper";

    private static final InterstitialHelperBase interstitial = new NoAdInterstitial();

    private AdHelper() {
    }

    public static InterstitialHelperBase getInterstitial() {
        return interstitial;
    }

    public static void loadAd(Activity activity, LinearLayout layout) {
        loadBanner(activity, layout, AdConfig.Placement.CONTENT);
    }

    /** Puts one placeholder banner into the layout, in place of any earlier one. */
    public static void loadBanner(Activity activity, LinearLayout layout, AdConfig.Placement placement) {
        TextView banner = new TextView(activity);
        banner.setText("Ad");
        banner.setGravity(Gravity.CENTER);
        banner.setTextColor(Color.BLACK);
        banner.setBackgroundColor(Color.LTGRAY);
        banner.setMinHeight(Math.round(50 * activity.getResources().getDisplayMetrics().density));
        layout.removeAllViews();
        layout.addView(banner, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public static void onInterstitialHandled() {
        Log.d(TAG, "interstitial handled");
    }

    /** An interstitial whose ad never loads. */
    static final class NoAdInterstitial extends InterstitialHelperBase {

        @Override
        protected int getState() {
            return InterstitialState.RUN_ON_CLOSE_OR_FAIL;
        }

        @Override
        protected boolean isReady() {
            return false;
        }

        @Override
        protected boolean isLoaded() {
            return false;
        }

        @Override
        protected boolean canShow(Activity activity) {
            return false;
        }

        @Override
        protected void onFinished() {
        }

        @Override
        protected boolean isAdAvailable() {
            return false;
        }
    }
}
