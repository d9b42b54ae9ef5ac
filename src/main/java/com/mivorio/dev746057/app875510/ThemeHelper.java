/*
 * Central theme lookup; the context is ignored and every call returns R.style.AppTheme.
 */
package com.mivorio.dev746057.app875510;

import android.content.Context;

public final class ThemeHelper {

    private ThemeHelper() {
    }

    /** The theme every screen of this app runs with. */
    public static int getThemeResId(Context context) {
        return R.style.AppTheme;
    }
}
