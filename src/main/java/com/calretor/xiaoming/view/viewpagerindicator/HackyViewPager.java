/*
 * Adds nothing to ViewPager beyond passing the constructor arguments on, so it behaves exactly as
 * a ViewPager.
 */
package com.calretor.xiaoming.view.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * 广告轮播用的 ViewPager
 */
public class HackyViewPager extends ViewPager {
    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
