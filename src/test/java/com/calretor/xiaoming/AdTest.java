package com.calretor.xiaoming;

import static com.calretor.xiaoming.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import com.calretor.xiaoming.activity.CalcActivity;
import com.calretor.xiaoming.activity.WebViewActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import server.CalcServer;

/** The calculator's popup ad (once a day) and banner ads from the stand-in ad server. */
@RunWith(RobolectricTestRunner.class)
public class AdTest {
    private SharedPreferences prefs;

    @BeforeClass
    public static void server() {
        CalcServer.start();
    }

    @Before
    public void agreed() {
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("xml_calc", Context.MODE_PRIVATE);
        prefs.edit().putBoolean("key_is_agreement", true).commit();
        ReflectionHelpers.setStaticField(CalcActivity.class, "adClosed", false);
    }

    @Test
    public void bannerAndPopupAdFromTheAdServer() throws InterruptedException {
        CalcActivity first = Robolectric.buildActivity(CalcActivity.class).setup().get();
        View banner = first.findViewById(R.id.advert_layout);
        await(() -> banner.getVisibility() == View.VISIBLE && ShadowAlertDialog.getLatestAlertDialog() != null);

        // popup ad: its picture in dialog_ad; it is remembered for the day
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(popup.isShowing());
        assertNotNull(popup.findViewById(R.id.iv_dl_ad_pic));
        assertEquals(1, prefs.getInt("advid", 0));
        popup.findViewById(R.id.iv_dl_ad_pic).performClick(); // a picture without a link: the tap closes it
        assertFalse(popup.isShowing());
        // the splash settings come with the banner answer
        assertTrue(prefs.getBoolean("key_is_show_splash_ad", false));
        assertEquals(0, prefs.getInt("key_show_ad_rule", -1));
        assertEquals(5, prefs.getInt("key_show_ad_time", 0));

        // a page per ad with its indicator; a tap opens the ad's page; pages advance every 3 s
        ViewPager pager = first.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, first.findViewById(R.id.indicator).getVisibility());
        pager.getChildAt(0).performClick();
        Intent page = shadowOf(first).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").endsWith("/page/ad11.html"));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(1, pager.getCurrentItem());

        // the same day again: banner, but no second popup
        CalcActivity second = Robolectric.buildActivity(CalcActivity.class).setup().get();
        View banner2 = second.findViewById(R.id.advert_layout);
        await(() -> banner2.getVisibility() == View.VISIBLE);
        assertSame(popup, ShadowAlertDialog.getLatestAlertDialog());

        // The record panel with the banner shown: the keys toggled away and back, the bottom bar stays on screen to tap
        View bottom = second.findViewById(R.id.bottom_panel), content = second.findViewById(android.R.id.content);
        for (int i = 0; i < 2; i++) {
            second.findViewById(R.id.iv_toggle).performClick();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            int[] at = new int[2], screen = new int[2];
            bottom.getLocationInWindow(at);
            content.getLocationInWindow(screen);
            assertTrue(bottom.isShown());
            assertTrue(at[1] + bottom.getHeight() + " > " + (screen[1] + content.getHeight()),
                    at[1] + bottom.getHeight() <= screen[1] + content.getHeight());
            assertEquals(i == 0 ? View.INVISIBLE : View.VISIBLE, second.findViewById(R.id.record_panel).getVisibility());
        }

        // close hides the banner
        second.findViewById(R.id.iv_ad_close).performClick();
        assertEquals(View.GONE, banner2.getVisibility());
    }
}
