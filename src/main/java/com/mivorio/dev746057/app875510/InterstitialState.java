/*
 * Integer codes that getState returns; the tests show codes 0 and 1 run the action at show, 2 only
 * on close, and 3 on close or failure.
 */
package com.mivorio.dev746057.app875510;

/** When InterstitialHelperBase runs its pending action, against the interstitial ad. */
public final class InterstitialState {

    private InterstitialState() {
    }

    public static final int RUN_FIRST = 0;
    public static final int RUN_IMMEDIATELY = 1;
    public static final int RUN_ON_CLOSE = 2;
    public static final int RUN_ON_CLOSE_OR_FAIL = 3;
}
