/*
 * Builds CalcActivity from an explicit intent, with CalcServer started first, and checks the
 * window afterwards. The status bar must be R.color.dark_grey, the window must draw system bar
 * backgrounds, and the light-status-bar flag must be clear.
 */
package com.calretor.xiaoming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.calretor.xiaoming.activity.CalcActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.CalcServer;

/** The calculator colours the status bar dark grey, keeping light icons on it. */
@RunWith(RobolectricTestRunner.class)
public class StatusBarTest {
    @Test
    public void calculatorColoursStatusBar() throws Exception {
        CalcServer.start();
        CalcActivity calc = Robolectric.buildActivity(CalcActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CalcActivity.class)).setup().get();
        Window window = calc.getWindow();
        assertEquals(calc.getResources().getColor(R.color.dark_grey), window.getStatusBarColor());
        // The FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS bit must be set for the window to paint the status
        // bar colour itself.
        assertTrue((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS) != 0);
        // ANDing with SYSTEM_UI_FLAG_LIGHT_STATUS_BAR gives 0 only when the flag is unset, which
        // keeps the icons light.
        assertEquals(0, window.getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
