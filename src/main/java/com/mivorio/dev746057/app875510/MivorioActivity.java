/*
 * onCreate fixes the order every screen depends on: theme and detail overrides, then the
 * framework's onCreate, then the subclass's setContentView, then the optional toolbar, with the ad
 * load posted for later. Subclasses supply their layout, flags and analytics names through the
 * abstract hooks. onResume logs the type and title each time the screen comes back to the
 * foreground.
 */
package com.mivorio.dev746057.app875510;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;

/**
 * Base of both screens: theme, content view, toolbar with Up, the analytics log and the delayed
 * ad load. Up goes to the parent activity that the manifest names.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    private static final String TAG = "MivorioActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and before any view is inflated, so that
        // every inflated view uses it.
        setTheme(ThemeHelper.getThemeResId(this));
        if (isDetailActivity()) {
            // Passing true lets the override style's attributes replace those already in the
            // theme.
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();

        if (isToolbarEnabled()) {
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            // The Up arrow shows only when isParentReachable holds; getSupportActionBar is
            // non-null here because setSupportActionBar has just run.
            getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
        }

        // The posted Runnable runs later on the main thread, after onCreate has returned, so the
        // ad load does not hold up building the screen.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                onDelayedAdLoad();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // android.util.Log stands in for the analytics service.
        Log.i(TAG, getActivityTypeForAnalytics() + ": " + getActivityTitleForAnalytics());
    }

    @Override
    public boolean onSupportNavigateUp() {
        // CLEAR_TOP reuses a parent already in the task and drops whatever is above it; finish
        // then closes this screen as well.
        startActivity(getSupportParentActivityIntent().addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
        return true;
    }

    protected void setToolbarTitle(int resId) {
        setTitle(resId);
    }

    /**
     * Default detail style; a subclass returns its own to change it.
     */
    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    public void onDelayedAdLoad() {
    }

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    protected abstract void setContentView();
}
