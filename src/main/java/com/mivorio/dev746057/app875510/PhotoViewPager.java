/*
 * A ViewPager that adds only a package-visible pageState field. Both constructors defer to the
 * framework, and the AttributeSet one is the one used when the pager is inflated from XML.
 */
package com.mivorio.dev746057.app875510;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class PhotoViewPager extends ViewPager {

    /** State of the page in view; a newly selected page starts without one. */
    Object pageState;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
