/*
 * Drives CalcActivity through its real key views under Robolectric and checks the display text,
 * the records saved in the "xml_calc" preferences, the error dialogs, and the sounds and vibration
 * each sound setting gives. The agreement flag is set before every test, and the local server is
 * started once for the class. Tests that need a setting write it to the preferences before they
 * build the activity. press turns a string into key clicks, display reads the input field, and
 * soundsLoaded polls the activity's private fields until its background loader has filled them.
 */
package com.calretor.xiaoming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.os.Vibrator;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.alibaba.fastjson.JSON;
import com.calretor.xiaoming.activity.CalcActivity;
import com.calretor.xiaoming.data.RecordInfo;
import com.calretor.xiaoming.util.ResIdMapper;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

import server.CalcServer;

/** Keys and "=" through the real layout, and key sounds, read-out and vibration, on CalcActivity. */
@RunWith(RobolectricTestRunner.class)
public class CalcActivityTest {
    /**
     * The same "xml_calc" store the activity saves its records to; it is fetched again before each
     * test.
     */
    private SharedPreferences prefs;

    @BeforeClass
    public static void server() {
        CalcServer.start();
    }

    @Before
    public void agreed() {
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("xml_calc", Context.MODE_PRIVATE);
        // commit() writes at once, so the flag is stored before any activity in the test is built.
        prefs.edit().putBoolean("key_is_agreement", true).commit();
    }

    /**
     * Each character becomes one click. The full-width ＋ and － are used as the display shows them,
     * and '(' and ')' press the same bracket key, so the activity decides which bracket it types.
     * Digits index the array by c - '0': '7' gives index 7, btn_seven. Any unmapped character
     * gives an index outside 0..9 and throws ArrayIndexOutOfBoundsException.
     */
    private static void press(CalcActivity activity, String keys) {
        for (char c : keys.toCharArray()) {
            int id;
            switch (c) {
                case '＋': id = R.id.btn_plus; break;
                case '－': id = R.id.btn_minus; break;
                case '×': id = R.id.btn_multiply; break;
                case '÷': id = R.id.btn_div; break;
                case '.': id = R.id.btn_dot; break;
                case '%': id = R.id.btn_percent; break;
                case '(': case ')': id = R.id.btn_bracket; break;
                case '=': id = R.id.btn_equal; break;
                case 'C': id = R.id.btn_clear; break;
                case '<': id = R.id.btn_delete; break;
                default:
                    id = new int[] {R.id.btn_zero, R.id.btn_one, R.id.btn_two, R.id.btn_three, R.id.btn_four,
                            R.id.btn_five, R.id.btn_six, R.id.btn_seven, R.id.btn_eight, R.id.btn_nine}[c - '0'];
            }
            // performClick returns true only when a click listener is set, so a key with no
            // handler fails here.
            assertTrue(activity.findViewById(id).performClick());
        }
    }

    private static String display(CalcActivity activity) {
        // Returns the text exactly as shown, with thousands separators included.
        return ((EditText) activity.findViewById(R.id.et_input)).getText().toString();
    }

    /** The sounds load on a thread of their own: wait until its last one is in. */
    private static SoundPool soundsLoaded(CalcActivity activity) throws InterruptedException {
        // Up to 200 tries 10 ms apart, about 2 s in all. soundIds is checked for null because the
        // loader may not have assigned it yet.
        for (int i = 0; i < 200; i++) {
            Map<?, ?> ids = ReflectionHelpers.getField(activity, "soundIds");
            if (ids != null && ids.containsKey(R.raw.piano_key_point)) {
                return ReflectionHelpers.getField(activity, "soundPool");
            }
            Thread.sleep(10);
        }
        throw new AssertionError("sounds not loaded");
    }

    @Test
    public void keysAndEqualsGiveResultAndSaveRecord() {
        // setup() takes the activity through create, start, resume and visible.
        CalcActivity activity = Robolectric.buildActivity(CalcActivity.class).setup().get();
        press(activity, "12＋7×3");
        assertEquals("12＋7×3", display(activity));
        press(activity, "=");
        // Multiplication is done first: 7×3 = 21, then 12 + 21 = 33.
        assertEquals("33", display(activity));
        // the next key starts a new expression; brackets, percent, dot, delete and thousands separators
        press(activity, "(1000＋234.5)×200%=");
        // (1000 + 234.5) = 1234.5, and ×200% doubles it to 2469, shown as "2,469".
        assertEquals("2,469", display(activity));
        // 9 is typed and then deleted, 5 is typed, and C clears the display.
        press(activity, "9<5C");
        assertEquals("", display(activity));

        // calc_record1 holds a JSON array of RecordInfo, with the first calculation at index 0;
        // the cleared 5 saved nothing.
        List<RecordInfo> saved = JSON.parseArray(prefs.getString("calc_record1", ""), RecordInfo.class);
        assertEquals(2, saved.size());
        assertEquals("12＋7×3", saved.get(0).getCalcProcess());
        assertEquals("33", saved.get(0).getCalcResult());
        // The saved process keeps the separator the display added to 1000.
        assertEquals("(1,000＋234.5)×200%", saved.get(1).getCalcProcess());
        assertEquals("2,469", saved.get(1).getCalcResult());
    }

    @Test
    public void decimalPlacesRoundTheResult() {
        prefs.edit().putInt("decimal_places", 3).commit();
        CalcActivity activity = Robolectric.buildActivity(CalcActivity.class).setup().get();
        // 2÷3 = 0.666…, which rounds to 0.667 at 3 places.
        press(activity, "2÷3=");
        assertEquals("0.667", display(activity));
    }

    @Test
    public void badExpressionShowsErrorDialog() {
        CalcActivity activity = Robolectric.buildActivity(CalcActivity.class).setup().get();
        press(activity, "7÷0=");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.expression_error), shadowOf(dialog).getMessage().toString());
        // Closes the first dialog before the next input opens another one.
        dialog.dismiss();

        // Clear, an open bracket and then "=" leave nothing to compute, which gives the
        // empty-expression message.
        press(activity, "C(=");
        assertEquals(activity.getString(R.string.expression_empty),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Neither failed input saved a record, so the key is still absent and the default "" comes
        // back.
        assertEquals("", prefs.getString("calc_record1", ""));
    }

    @Test
    public void keySoundsAndVibration() throws InterruptedException {
        // With sound type 2 and vibration on, one digit must play R.raw.single and vibrate.
        prefs.edit().putInt("soundType", 2).putBoolean("is_vibrate", true).commit();
        CalcActivity activity = Robolectric.buildActivity(CalcActivity.class).setup().get();
        SoundPool pool = soundsLoaded(activity);
        press(activity, "5");
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.single));
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // The shadow reports the duration of the last vibrate call.
        assertEquals(100, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void voiceSoundsPlayTheKeyAndReadOutTheResult() throws InterruptedException {
        prefs.edit().putInt("soundType", 3).commit();
        CalcActivity activity = Robolectric.buildActivity(CalcActivity.class).setup().get();
        SoundPool pool = soundsLoaded(activity);
        press(activity, "2＋3");
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.beep_key_2));
        assertTrue(shadowOf(pool).wasResourcePlayed(ResIdMapper.getBeepKeySoundRes(11)));
        // beep_key_5 has not played yet, so the check after "=" can only pass through the
        // read-out.
        assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.beep_key_5));
        press(activity, "=");
        assertTrue(shadowOf(pool).wasResourcePlayed(ResIdMapper.getBeepKeySoundRes(17)));
        // Running the main looper 1 s ahead lets delayed posts run, among them the read-out of the
        // result.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        // the result "5" is read out after the key
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.beep_key_5));
    }

    @Test
    public void pianoSoundsUseTheirOwnTones() throws InterruptedException {
        prefs.edit().putInt("soundType", 7).commit();
        CalcActivity activity = Robolectric.buildActivity(CalcActivity.class).setup().get();
        SoundPool pool = soundsLoaded(activity);
        // Each of the three keys maps to its own piano resource through ResIdMapper, and no
        // beep_key sound plays.
        press(activity, "9×.");
        assertTrue(shadowOf(pool).wasResourcePlayed(ResIdMapper.getPianoKeySoundRes(9)));
        assertTrue(shadowOf(pool).wasResourcePlayed(ResIdMapper.getPianoKeySoundRes(13)));
        assertTrue(shadowOf(pool).wasResourcePlayed(ResIdMapper.getPianoKeySoundRes(10)));
        assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.beep_key_9));
    }
}
