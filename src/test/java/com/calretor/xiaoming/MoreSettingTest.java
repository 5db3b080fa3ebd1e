/*
 * Checks the more-settings screen end to end. A sum is entered on the calculator, then the
 * settings and more-settings screens are built from the intents each screen starts. The toggles
 * and the reset are read back from the xml_calc preferences. Finally the result intents are handed
 * back down the chain, and the calculator's record row must show the new formatting. A second test
 * taps keyboard enhancement on a more-settings screen opened by itself and expects a dialog
 * instead of a change.
 */
package com.calretor.xiaoming;

import static com.calretor.xiaoming.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.widget.ListView;
import android.widget.TextView;

import com.calretor.xiaoming.activity.CalcActivity;
import com.calretor.xiaoming.activity.MoreSettingActivity;
import com.calretor.xiaoming.activity.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.CalcServer;

/** More settings toggles and reset, shown on the calculator's record rows. */
@RunWith(RobolectricTestRunner.class)
public class MoreSettingTest {

    /**
     * Builds a fresh view for the row at position, with no view to recycle, so the text and
     * gravity reflect the formatting in force at the moment of the call rather than a view drawn
     * earlier.
     */
    private static TextView row(CalcActivity calc, int position) {
        ListView list = calc.findViewById(R.id.list_view_records);
        return (TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tv_record);
    }

    @Test
    public void thirdPointToggleChangesCalculatorRowsAndResetKeepsIt() {
        // Starts CalcServer before the calculator is created, since the screens opened later in
        // this test run against it.
        CalcServer.start();
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences("xml_calc", Context.MODE_PRIVATE);
        // commit() writes synchronously, so the key is already stored when the calculator is built
        // on the next line.
        prefs.edit().putBoolean("key_is_agreement", true).commit();
        CalcActivity calc = Robolectric.buildActivity(CalcActivity.class, new Intent(app, CalcActivity.class)).setup().get();
        // Enters 1234 + 1; with the thousands separator on by default, the row reads
        // 1,234＋1=1,235, using the full-width plus sign the app renders.
        press(calc, R.id.btn_one, R.id.btn_two, R.id.btn_three, R.id.btn_four, R.id.btn_plus, R.id.btn_one, R.id.btn_equal);
        assertEquals("1,234＋1=1,235", row(calc, 0).getText().toString());

        press(calc, R.id.iv_setting);
        // Each screen is built from the intent its parent actually started, so the later
        // receiveResult calls can be matched to those same requests.
        Intent settingIntent = shadowOf(calc).getNextStartedActivityForResult().intent;
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, settingIntent).setup().get();
        press(setting, R.id.more_layout);
        Intent moreIntent = shadowOf(setting).getNextStartedActivityForResult().intent;
        MoreSettingActivity more = Robolectric.buildActivity(MoreSettingActivity.class, moreIntent).setup().get();
        // The label shows a sample number in the current format, so "(9,999)" means the separator
        // is on before any tap.
        assertEquals("(9,999)", ((TextView) more.findViewById(R.id.tv_show_third_point)).getText().toString());

        // One tap each on the separator, alignment and text-size rows flips those three settings.
        press(more, R.id.rl_show_third_point, R.id.rl_text_align, R.id.rl_text_size);
        // The default passed here is true, so the assertion only holds if false was actually
        // stored.
        assertFalse(prefs.getBoolean("third_point", true));
        assertEquals("(9999)", ((TextView) more.findViewById(R.id.tv_show_third_point)).getText().toString());
        assertEquals("(" + app.getString(R.string.more_setting_text11) + ")",
                ((TextView) more.findViewById(R.id.tv_text_size)).getText().toString());

        // reset puts size and alignment back, the thousands separator keeps its value
        press(more, R.id.toolbar_tv_right);
        // All three reads default to true, so each passes only on a stored false; third_point
        // stays false from the earlier tap.
        assertFalse(prefs.getBoolean("text_size", true));
        assertFalse(prefs.getBoolean("text_align", true));
        assertFalse(prefs.getBoolean("third_point", true));
        // The size label moves from more_setting_text11 after the tap to more_setting_text13 after
        // the reset.
        assertEquals("(" + app.getString(R.string.more_setting_text13) + ")",
                ((TextView) more.findViewById(R.id.tv_text_size)).getText().toString());

        // Results are passed back in the reverse of the opening order: more-settings to settings,
        // then settings to the calculator. Each step reads its result intent only after the screen
        // above has delivered its own.
        shadowOf(setting).receiveResult(moreIntent, Activity.RESULT_OK, shadowOf(more).getResultIntent());
        shadowOf(calc).receiveResult(settingIntent, Activity.RESULT_OK, shadowOf(setting).getResultIntent());
        TextView shown = row(calc, 0);
        // With the separator now off, the same row is drawn without commas.
        assertEquals("1234＋1=1235", shown.getText().toString());
        // Masking with HORIZONTAL_GRAVITY_MASK drops the vertical bits, so only the alignment left
        // in place after the reset is compared.
        assertEquals(Gravity.RIGHT, shown.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
    }

    @Test
    public void lockedKeyboardEnhanceOpensUpgradeDialog() {
        Context app = RuntimeEnvironment.getApplication();
        MoreSettingActivity more = Robolectric.buildActivity(MoreSettingActivity.class,
                new Intent(app, MoreSettingActivity.class)).setup().get();
        // Nothing has set is_keyboard_enhanced beforehand, so the tap must leave it false and show
        // a dialog instead.
        press(more, R.id.rl_keyboard_enhannce);
        assertFalse(app.getSharedPreferences("xml_calc", Context.MODE_PRIVATE).getBoolean("is_keyboard_enhanced", false));
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }
}
