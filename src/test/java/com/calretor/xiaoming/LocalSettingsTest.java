/*
 * Walks from CalcActivity through SettingActivity to each settings screen as a user would, and
 * checks each change in the "xml_calc" preferences and afterwards on the calculator's keys, sounds
 * or display. open clicks a row and builds the activity it started from that exact intent;
 * giveBack hands a child's result to its parent, so results travel back one level at a time, child
 * before parent. requestCodes links each child to the code its parent used. Locked rows are
 * checked through the dialog they show and the upgrade screen they start with request code 110.
 */
package com.calretor.xiaoming;

import static com.calretor.xiaoming.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calretor.xiaoming.activity.CalcActivity;
import com.calretor.xiaoming.activity.DecimalPlacesActivity;
import com.calretor.xiaoming.activity.LangSwitchActivity;
import com.calretor.xiaoming.activity.MoreSettingActivity;
import com.calretor.xiaoming.activity.SettingActivity;
import com.calretor.xiaoming.activity.SkinSelectActivity;
import com.calretor.xiaoming.activity.SoundCustomActivity;
import com.calretor.xiaoming.activity.SoundSelectActivity;
import com.calretor.xiaoming.activity.UpdateEnhanceActivity;
import com.calretor.xiaoming.data.CustomSoundInfo;
import com.calretor.xiaoming.data.LanguageInfo;
import com.calretor.xiaoming.util.VoicePlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.CalcServer;

/** Sound, skin, decimal places and language, each from the row that opens it. */
@RunWith(RobolectricTestRunner.class)
public class LocalSettingsTest {
    /**
     * The application context, used to build intents and read strings and colours.
     */
    private Context app;
    private SharedPreferences prefs;
    /**
     * Filled by open only when the child was started for a result; JUnit makes a new test instance
     * per test, so the map starts empty each time.
     */
    private final Map<Activity, Integer> requestCodes = new HashMap<>();

    /**
     * Runs before every test, so the server is started again for each one.
     */
    @Before
    public void setUp() {
        CalcServer.start();
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("xml_calc", Context.MODE_PRIVATE);
        prefs.edit().putBoolean("key_is_agreement", true).commit();
    }

    private static void clickRow(ListView list, int position) {
        // performItemClick needs the row's view, and ListView children are counted from the first
        // visible row: position 3 with row 0 at the top is child 3. Only rows on screen have a
        // child view.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
                list.getItemIdAtPosition(position));
        // Lets handlers the click posted run before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private CalcActivity calculator() {
        // An explicit intent, so the activity sees one as if it were launched normally.
        return Robolectric.buildActivity(CalcActivity.class, new Intent(app, CalcActivity.class)).setup().get();
    }

    /** Clicks the row on the parent and starts the screen it asked for with that intent. */
    private <T extends Activity> T open(Activity parent, int row, Class<T> cls) {
        press(parent, row);
        // Takes the intent off the shadow's queue of started activities, so the next call sees a
        // later start.
        Intent intent = shadowOf(parent).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // Null when the row started a plain activity; then the child gets no request code.
        ShadowActivity.IntentForResult forResult = shadowOf(parent).getNextStartedActivityForResult();
        // Built from the started intent itself, so its extras reach the child.
        T child = Robolectric.buildActivity(cls, intent).setup().get();
        if (forResult != null) {
            requestCodes.put(child, forResult.requestCode);
        }
        return child;
    }

    /** Hands the child's result to the parent under the request code it was started with. */
    private void giveBack(Activity parent, Activity child) {
        // Passes the result code and intent the child set, under the code its parent used to start
        // it.
        shadowOf(parent).callOnActivityResult(requestCodes.get(child), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
        // Runs work the parent posts while it handles the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, so a field declared in a
        // superclass throws NoSuchFieldException.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private static AlertDialog shownDialog() {
        // The most recently created dialog; the assertion makes sure it exists and is still on
        // screen.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog != null && dialog.isShowing());
        return dialog;
    }

    @Test
    public void soundTypeTwoChosenInSoundSelectPlaysOnCalculatorKeys() throws Exception {
        CalcActivity calc = calculator();
        SettingActivity setting = open(calc, R.id.iv_setting, SettingActivity.class);
        SoundSelectActivity sound = open(setting, R.id.sound_layout, SoundSelectActivity.class);
        // Choosing sound 2 stores soundType 2, marks its row with the blue check and plays a
        // preview through the select screen's own pool.
        press(sound, R.id.layout_sound_2);
        assertEquals(2, prefs.getInt("soundType", 0));
        assertEquals(R.mipmap.ic_dialog_blue_true,
                shadowOf(((ImageView) sound.findViewById(R.id.sound_2)).getDrawable()).getCreatedFromResId());
        assertTrue(shadowOf((SoundPool) field(sound, "soundPool")).wasResourcePlayed(R.raw.s_takehinge_shut1));
        // The left toolbar icon finishes the screen, so its result is ready to hand back.
        press(sound, R.id.toolbar_iv_left);
        assertTrue(sound.isFinishing());

        // Results go back child first: sound to setting, then setting to the calculator.
        giveBack(setting, sound);
        giveBack(calc, setting);
        // The calculator loads its sounds on a background thread. This waits up to 5 s for
        // R.raw.single to appear; a timeout only leaves the later assertion to fail.
        long end = System.currentTimeMillis() + 5000;
        while (!((Map<?, ?>) field(calc, "soundIds")).containsKey(R.raw.single) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        press(calc, R.id.btn_seven);
        SoundPool pool = (SoundPool) field(calc, "soundPool");
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.single));
        assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.chinese_type));
    }

    @Test
    public void lockedSoundsOpenTheUpgradeDialogForNonVip() {
        // Sound 2 is stored first, so the unchanged value proves the locked rows did not switch
        // the sound.
        prefs.edit().putInt("soundType", 2).commit();
        SoundSelectActivity sound = Robolectric.buildActivity(SoundSelectActivity.class,
                new Intent(app, SoundSelectActivity.class).putExtra("intent_wx_pay", 1)).setup().get();
        // Each locked row is paired with the message its dialog must show.
        int[][] locked = {{R.id.layout_sound_3, R.string.message_upgrade_must_sound_mice},
                {R.id.layout_sound_4, R.string.message_upgrade_must_sound_train},
                {R.id.layout_sound_7, R.string.message_upgrade_must_sound_dragon}};
        for (int[] row : locked) {
            press(sound, row[0]);
            AlertDialog dialog = shownDialog();
            assertEquals(app.getString(row[1]), shadowOf(dialog).getMessage().toString());
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        }
        assertEquals(2, prefs.getInt("soundType", 0));
        // No row set a result, so the code is still 0 (RESULT_CANCELED).
        assertEquals(0, shadowOf(sound).getResultCode());

        press(sound, R.id.layout_sound_3);
        // The positive button of the upgrade dialog starts the upgrade screen for a result.
        shownDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult upgrade = shadowOf(sound).getNextStartedActivityForResult();
        assertEquals(UpdateEnhanceActivity.class.getName(), upgrade.intent.getComponent().getClassName());
        assertEquals(110, upgrade.requestCode);
        // The intent_wx_pay value the screen was opened with is passed on to the upgrade screen.
        assertEquals(1, upgrade.intent.getIntExtra("intent_wx_pay", 0));
        assertEquals(2, prefs.getInt("soundType", 0));
    }

    @Test
    public void customSoundListComesFromSoundCustomSave() throws Exception {
        // A real temporary file, so the first slot's recording exists on disk.
        File recorded = File.createTempFile("key1", ".amr");
        List<CustomSoundInfo> slots = new ArrayList<>();
        // Three slots for keys 1 to 3: the first has a file that exists, the second a path with no
        // file, and the third was never recorded.
        for (String key : new String[]{"1", "2", "3"}) {
            slots.add(new CustomSoundInfo(key));
        }
        slots.get(0).setFileName(recorded.getPath());
        slots.get(0).setLength(3);
        slots.get(1).setFileName(recorded.getPath() + ".gone");
        slots.get(1).setLength(2);
        prefs.edit().putString("sound_custom_save", JSON.toJSONString(slots)).commit();

        SoundSelectActivity sound = Robolectric.buildActivity(SoundSelectActivity.class,
                new Intent(app, SoundSelectActivity.class)).setup().get();
        // Only the slot whose file exists counts, giving 1 of 3.
        assertEquals("1/3", ((TextView) sound.findViewById(R.id.text_sound_custom_count)).getText().toString());
        // the slot whose file is gone is cleared in the saved list
        List<CustomSoundInfo> saved = JSON.parseArray(prefs.getString("sound_custom_save", ""), CustomSoundInfo.class);
        assertEquals("", saved.get(1).getFileName());
        assertEquals(0, saved.get(1).getLength());

        SoundCustomActivity custom = open(sound, R.id.layout_sound_custom, SoundCustomActivity.class);
        // Opening the custom screen switches the sound type to 99.
        assertEquals(99, prefs.getInt("soundType", 0));
        ListView list = custom.findViewById(R.id.list_view_sound_custom_list);
        assertEquals(4, list.getCount()); // header + 3 slots
        // Child 0 is the header, so child 1 is the slot for key 1.
        View first = list.getChildAt(1);
        assertEquals("1", ((TextView) first.findViewById(R.id.tv_item_key)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.linear_item_play).getVisibility());
        // The length of 3 is shown with a trailing '"'.
        assertEquals("3\"", ((TextView) first.findViewById(R.id.tv_item_sound_length)).getText().toString());
        // The cleared second slot now shows the record icon.
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.img_item_record).getVisibility());

        // a recorded row plays with the pinned animation; long-press deletes it
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recorded.getPath()),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        first.findViewById(R.id.linear_item_bg).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ImageView play = first.findViewById(R.id.img_item_play);
        assertTrue(play.getDrawable() instanceof AnimationDrawable);
        // A static flag on VoicePlayer, still set because the clip has not run to its end.
        assertTrue(VoicePlayer.isPlaying);

        first.findViewById(R.id.linear_item_bg).performLongClick();
        AlertDialog dialog = shownDialog();
        assertEquals(app.getString(R.string.dialog_sound_delete), shadowOf(dialog).getMessage().toString());
        // Confirming the delete clears that slot's file name and length in the saved list.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        saved = JSON.parseArray(prefs.getString("sound_custom_save", ""), CustomSoundInfo.class);
        assertEquals("", saved.get(0).getFileName());
        assertEquals(0, saved.get(0).getLength());
    }

    @Test
    public void presetSkinAfterShareRecolorsCalculatorKeys() {
        // A recorded share is what unlocks the preset skins.
        prefs.edit().putBoolean("is_has_share", true).commit();
        CalcActivity calc = calculator();
        SettingActivity setting = open(calc, R.id.iv_setting, SettingActivity.class);
        SkinSelectActivity skin = open(setting, R.id.skin_layout, SkinSelectActivity.class);
        press(skin, R.id.skin_color_layout4);
        // The colour resource that preset 4 stores and paints the keys with.
        int color = app.getResources().getColor(R.color.bg_skin4_color);
        assertEquals(4, prefs.getInt("skinType", 0));
        assertEquals(color, prefs.getInt("skinSelectColor", 0));

        giveBack(setting, skin);
        giveBack(calc, setting);
        // getCurrent gives the drawable for the key's present state, which must be a plain colour.
        ColorDrawable key = (ColorDrawable) calc.findViewById(R.id.btn_equal).getBackground().getCurrent();
        assertEquals(color, key.getColor());
    }

    @Test
    public void skinGatesForNonVip() {
        SkinSelectActivity skin = Robolectric.buildActivity(SkinSelectActivity.class,
                new Intent(app, SkinSelectActivity.class)).setup().get();
        // presets need a share first
        press(skin, R.id.skin_color_layout1);
        AlertDialog dialog = shownDialog();
        assertEquals(app.getString(R.string.hint_share_unlock), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(0, prefs.getInt("skinType", 0));

        // a share does not open the custom colour or the picker: both ask for the upgrade
        prefs.edit().putBoolean("is_has_share", true).commit();
        // The screen is built again after the share flag is stored.
        skin = Robolectric.buildActivity(SkinSelectActivity.class, new Intent(app, SkinSelectActivity.class)).setup().get();
        for (int row : new int[]{R.id.skin_color_layout10, R.id.pickcolor_layout}) {
            press(skin, row);
            dialog = shownDialog();
            assertEquals(app.getString(R.string.buy_goldcard_tips), shadowOf(dialog).getMessage().toString());
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        }
        assertEquals(0, prefs.getInt("skinType", 0));
        // Peeking leaves the queue as it is; null shows neither row started any screen.
        assertEquals(null, shadowOf(skin).peekNextStartedActivity());
        press(skin, R.id.skin_color_layout10);
        shownDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult upgrade = shadowOf(skin).getNextStartedActivityForResult();
        assertEquals(UpdateEnhanceActivity.class.getName(), upgrade.intent.getComponent().getClassName());
        assertEquals(110, upgrade.requestCode);
    }

    @Test
    public void threeDecimalPlacesRoundTheResult() {
        CalcActivity calc = calculator();
        SettingActivity setting = open(calc, R.id.iv_setting, SettingActivity.class);
        DecimalPlacesActivity decimal = open(setting, R.id.decimal_layout, DecimalPlacesActivity.class);
        // Row 3 is the value 3, since the header sits at row 0.
        clickRow((ListView) decimal.findViewById(R.id.decimal_lv_list), 3); // row 0 is the header
        assertEquals(3, prefs.getInt("decimal_places", 0));
        // After the click the row for 3 shows its check mark.
        View checked = ((ListView) decimal.findViewById(R.id.decimal_lv_list)).getChildAt(3);
        assertEquals("3", ((TextView) checked.findViewById(R.id.tv_item_name)).getText().toString());
        assertEquals(View.VISIBLE, checked.findViewById(R.id.img_item_check).getVisibility());

        giveBack(setting, decimal);
        giveBack(calc, setting);
        // 2÷3 at 3 places must come out as 0.667.
        press(calc, R.id.btn_two, R.id.btn_div, R.id.btn_three, R.id.btn_equal);
        String shown = ((EditText) calc.findViewById(R.id.et_input)).getText().toString();
        assertTrue(shown, shown.endsWith("0.667"));
    }

    @Test
    public void languageSwitchRestartsCalculatorInChinese() {
        CalcActivity calc = calculator();
        String english = ((TextView) calc.findViewById(R.id.tv_more)).getText().toString();
        SettingActivity setting = open(calc, R.id.iv_setting, SettingActivity.class);
        MoreSettingActivity more = open(setting, R.id.more_layout, MoreSettingActivity.class);
        LangSwitchActivity lang = open(more, R.id.rl_language_switching, LangSwitchActivity.class);
        View switchButton = lang.findViewById(R.id.toolbar_tv_right);
        // The switch button stays disabled until a language row is chosen.
        assertFalse(switchButton.isEnabled());
        clickRow((ListView) lang.findViewById(R.id.lang_lv_list), 3); // 简体中文
        assertTrue(switchButton.isEnabled());
        press(lang, R.id.toolbar_tv_right);
        // The choice is stored as a JSON LanguageInfo under lang_switch.
        assertEquals("lang_zh_cn", JSON.parseObject(prefs.getString("lang_switch", ""), LanguageInfo.class).getKey());

        Intent restart = shadowOf(lang).getNextStartedActivity();
        assertEquals(CalcActivity.class.getName(), restart.getComponent().getClassName());
        // The flags must be exactly these two, which clear the old task so that only the rebuilt
        // calculator remains.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        // Built from the restart intent, so the chosen language is in effect for it.
        CalcActivity chinese = Robolectric.buildActivity(CalcActivity.class, restart).setup().get();
        String shown = ((TextView) chinese.findViewById(R.id.tv_more)).getText().toString();
        assertNotEquals(english, shown);
        assertEquals("更多", shown);
        // a Chinese result carries its unit suffix
        press(chinese, R.id.btn_one, R.id.btn_two, R.id.btn_three, R.id.btn_four, R.id.btn_five, R.id.btn_plus, R.id.btn_one, R.id.btn_equal);
        // The new calculation shows in the records list.
        ListView records = chinese.findViewById(R.id.list_view_records);
        // getView builds row 0 straight from the adapter, without waiting for the list to lay
        // itself out.
        TextView row = records.getAdapter().getView(0, null, records).findViewById(R.id.tv_record);
        assertEquals("12345＋1=12346(万)", row.getText().toString());
    }
}
