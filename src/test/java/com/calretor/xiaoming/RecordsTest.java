/*
 * Exercises the calculator's record list and the places it is stored. Rows live as JSON under
 * calc_record1 in xml_calc, backup snapshots under calc_recover in xml_recover (newest first), and
 * named archives under calc_save_records. Tests act through the row popup menu, the note and save
 * dialogs, the load and recover screens and the backup row. They then read those preferences back
 * with fastjson to check what was stored. Every click is followed by an idle of the main looper,
 * so dialogs, popups and stored values are in place before the next step.
 */
package com.calretor.xiaoming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calretor.xiaoming.activity.CalcActivity;
import com.calretor.xiaoming.activity.LoadRecordActivity;
import com.calretor.xiaoming.activity.MoreSettingActivity;
import com.calretor.xiaoming.activity.RecordRecoverActivity;
import com.calretor.xiaoming.activity.SettingActivity;
import com.calretor.xiaoming.data.HistoryInfo;
import com.calretor.xiaoming.data.RecordInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.CalcServer;

/** The record menu, save and load, back up and recover. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

    /**
     * The application context, set in setUp and shared by the preference helpers.
     */
    private Context app;

    @Before
    public void setUp() {
        CalcServer.start();
        app = RuntimeEnvironment.getApplication();
        // Each test starts with key_is_agreement set in xml_calc, committed synchronously before
        // any screen is built.
        prefs("xml_calc").edit().putBoolean("key_is_agreement", true).commit();
    }

    private SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static void idle() {
        // Runs every task pending on the main looper without advancing the clock; nothing here
        // waits on HTTP, so no real sleeping is needed.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private CalcActivity startCalc() {
        CalcActivity calc = Robolectric.buildActivity(CalcActivity.class, new Intent(app, CalcActivity.class)).setup().get();
        // Idling after setup lets the calculator's posted startup work finish before any key is
        // pressed.
        idle();
        return calc;
    }

    private static void press(Activity a, int... ids) {
        for (int id : ids) {
            a.findViewById(id).performClick();
            idle();
        }
    }

    private PopupWindow popup() {
        // Always the most recent popup, so each call after a new tap sees the menu that tap
        // opened.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    // taps a record row and picks a menu item
    private void rowMenu(CalcActivity calc, int row, int item) {
        ListView list = calc.findViewById(R.id.list_view_records);
        // A click on the row opens the record popup, which is then looked up with popup() to press
        // the given item.
        list.performItemClick(list, row, row);
        popup().getContentView().findViewById(item).performClick();
        idle();
    }

    private void saveNote(Activity a, String tag, String note) {
        // The idle must come first: the dialog fragment is only attached, and findable by tag,
        // once its transaction has run.
        idle();
        DialogFragment dialog = (DialogFragment) a.getFragmentManager().findFragmentByTag(tag);
        ((EditText) dialog.getView().findViewById(R.id.et_note)).setText(note);
        dialog.getView().findViewById(R.id.tv_note_save).performClick();
        idle();
    }

    private List<RecordInfo> currentRecords() {
        // If the key is absent, the default empty string is parsed, and the empty-backup test
        // expects null from that.
        return JSON.parseArray(prefs("xml_calc").getString("calc_record1", ""), RecordInfo.class);
    }

    private List<HistoryInfo> recoverList() {
        return JSON.parseArray(prefs("xml_recover").getString("calc_recover", ""), HistoryInfo.class);
    }

    @Test
    public void recordMenuCopiesDeletesRemarksRecalcsAndClears() {
        CalcActivity calc = startCalc();
        // Three sums give rows 0 to 2: 1＋2=3, 3×4=12 and 5＋5=10.
        press(calc, R.id.btn_one, R.id.btn_plus, R.id.btn_two, R.id.btn_equal,
                R.id.btn_three, R.id.btn_multiply, R.id.btn_four, R.id.btn_equal,
                R.id.btn_five, R.id.btn_plus, R.id.btn_five, R.id.btn_equal);

        // Copy on a row copies the whole list, one line per row, each ending in a newline.
        rowMenu(calc, 0, R.id.ll_copy);
        ClipboardManager clipboard = (ClipboardManager) calc.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("1＋2=3\n3×4=12\n5＋5=10\n", clipboard.getText().toString());

        // Deleting row 2 removes 5＋5=10, leaving two stored records.
        rowMenu(calc, 2, R.id.ll_delete);
        assertEquals(2, currentRecords().size());

        // remark after row 0, then edit it from its own row (mode 2)
        rowMenu(calc, 0, R.id.ll_mark_next);
        saveNote(calc, "note", "rent");
        rowMenu(calc, 1, R.id.ll_mark);
        saveNote(calc, "note", "rent paid");
        List<RecordInfo> records = currentRecords();
        assertEquals(3, records.size());
        assertEquals(1, records.get(1).getIsRemark());
        assertEquals("rent paid", records.get(1).getRemark());

        // copy_current copies only the chosen row, here just the remark text.
        rowMenu(calc, 1, R.id.ll_copy_current);
        assertEquals("rent paid", clipboard.getText().toString());

        rowMenu(calc, 0, R.id.ll_calc_again);
        // The expected 15 equals 3 + 12, the results of the two calculation rows left after the
        // deletion.
        assertEquals("15", ((EditText) calc.findViewById(R.id.et_input)).getText().toString());

        rowMenu(calc, 0, R.id.ll_clear);
        assertEquals(0, calc.<ListView>findViewById(R.id.list_view_records).getAdapter().getCount());
        // The stored value must be the empty string rather than absent, since a missing key would
        // return the null default.
        assertEquals("", prefs("xml_calc").getString("calc_record1", null));
        // Clearing pushes a snapshot of the three rows, remark included, into the recover list.
        List<HistoryInfo> recover = recoverList();
        assertEquals(1, recover.size());
        assertEquals(3, recover.get(0).getCount());
        assertEquals("rent paid", recover.get(0).getRecords().get(1).getRemark());
    }

    @Test
    public void menuWithoutSelectedRowOffersOnlyWholeListItems() {
        CalcActivity calc = startCalc();
        press(calc, R.id.btn_six, R.id.btn_plus, R.id.btn_one, R.id.btn_equal);
        // Tapping the panel opens the menu with no row selected, so the items that act on a single
        // row are hidden.
        calc.findViewById(R.id.calc_panel).performClick();
        View menu = popup().getContentView();
        assertTrue(popup().isShowing());
        assertEquals(View.GONE, menu.findViewById(R.id.ll_copy_current).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.ll_mark).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.ll_step_again).getVisibility());
        // a remark added with no row selected goes to the end; an empty note is not saved
        menu.findViewById(R.id.ll_mark_next).performClick();
        // A note of only spaces is refused; the next saveNote finds the dialog again by its tag,
        // so it is expected to stay open.
        saveNote(calc, "note", "  ");
        assertEquals(1, currentRecords().size());
        saveNote(calc, "note", "end");
        // With no row selected, the remark is appended after the single calculation row, at index
        // 1.
        assertEquals("end", currentRecords().get(1).getRemark());
        // a calculation row offers step recalc but not remark editing
        ListView list = calc.findViewById(R.id.list_view_records);
        // Row 0 is the 6＋1 calculation, which offers step recalculation but not remark editing.
        list.performItemClick(list, 0, 0);
        assertEquals(View.VISIBLE, popup().getContentView().findViewById(R.id.ll_step_again).getVisibility());
        assertEquals(View.GONE, popup().getContentView().findViewById(R.id.ll_mark).getVisibility());
    }

    @Test
    public void saveThenLoadArchivesCurrentRows() {
        CalcActivity calc = startCalc();
        // tv_more opens the menu; save_as asks for a title in the dialog tagged "save", and the
        // archive is stored under that title.
        press(calc, R.id.btn_one, R.id.btn_plus, R.id.btn_two, R.id.btn_equal, R.id.tv_more);
        popup().getContentView().findViewById(R.id.ll_save_as).performClick();
        saveNote(calc, "save", "groceries");
        List<HistoryInfo> saved = JSON.parseArray(prefs("calc_save_records").getString("calc_save_records", ""), HistoryInfo.class);
        assertEquals("groceries", saved.get(0).getTitle());

        press(calc, R.id.btn_seven, R.id.btn_plus, R.id.btn_one, R.id.btn_equal, R.id.tv_more);
        popup().getContentView().findViewById(R.id.ll_load).performClick();
        Intent load = shadowOf(calc).getNextStartedActivityForResult().intent;
        LoadRecordActivity loader = Robolectric.buildActivity(LoadRecordActivity.class, load).setup().get();
        ListView list = loader.findViewById(R.id.record_lv_list);
        // Position 0 of the load list is a header, so the saved archive is at position 1; its
        // summary counts its one row.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("groceries", ((TextView) row.findViewById(R.id.tv_item_title)).getText().toString());
        assertEquals("(1 records)", ((TextView) row.findViewById(R.id.tv_item_summary)).getText().toString());
        list.performItemClick(row, 1, 1);
        assertTrue(loader.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(loader).getResultCode());
        // The count of 2 is the 1＋2 row plus the 7＋1 row: saving left the current rows in place,
        // and loading snapshots them before replacing them.
        assertEquals(2, recoverList().get(0).getCount());

        shadowOf(calc).receiveResult(load, Activity.RESULT_OK, null);
        ListView rows = calc.findViewById(R.id.list_view_records);
        assertEquals(1, rows.getAdapter().getCount());
        // The calculator now shows only the archived row, rebuilt from its process and result.
        assertEquals("1＋2=3", ((RecordInfo) rows.getAdapter().getItem(0)).getCalcProcess() + "=" + ((RecordInfo) rows.getAdapter().getItem(0)).getCalcResult());
    }

    @Test
    public void longPressDeletesSavedRecord() {
        HistoryInfo a = new HistoryInfo();
        a.setTitle("a");
        HistoryInfo b = new HistoryInfo();
        b.setTitle("b");
        // Two archives are written directly, so with the header at position 0 they sit at
        // positions 1 and 2.
        prefs("calc_save_records").edit().putString("calc_save_records", JSON.toJSONString(new HistoryInfo[]{a, b})).commit();
        LoadRecordActivity loader = Robolectric.buildActivity(LoadRecordActivity.class,
                new Intent(app, LoadRecordActivity.class)).setup().get();
        ListView list = loader.findViewById(R.id.record_lv_list);
        // The long-press listener is called directly on position 2, which selects archive b;
        // confirming deletes it and leaves a.
        list.getOnItemLongClickListener().onItemLongClick(list, list, 2, 2);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        List<HistoryInfo> saved = JSON.parseArray(prefs("calc_save_records").getString("calc_save_records", ""), HistoryInfo.class);
        assertEquals(1, saved.size());
        assertEquals("a", saved.get(0).getTitle());
        assertEquals(2, list.getAdapter().getCount()); // header + one row
        // Deleting does not close the load screen, unlike choosing an archive.
        assertTrue(!loader.isFinishing());
    }

    @Test
    public void backupThenRestoreReachesCalculator() {
        CalcActivity calc = startCalc();
        // 8＋1=9 becomes the only row before the settings screen is opened.
        press(calc, R.id.btn_eight, R.id.btn_plus, R.id.btn_one, R.id.btn_equal, R.id.iv_setting);
        Intent settingIntent = shadowOf(calc).getNextStartedActivityForResult().intent;
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, settingIntent).setup().get();
        idle();
        press(setting, R.id.more_layout);
        Intent moreIntent = shadowOf(setting).getNextStartedActivityForResult().intent;
        MoreSettingActivity more = Robolectric.buildActivity(MoreSettingActivity.class, moreIntent).setup().get();
        press(more, R.id.rl_more_setting_backup);
        // Backup reports success, adds one snapshot and leaves the current rows in place.
        assertEquals(app.getString(R.string.backup_success), ShadowToast.getTextOfLatestToast());
        assertEquals(1, recoverList().size());
        assertEquals(1, currentRecords().size()); // backup keeps the current rows

        // Adds 2＋2=4 on the calculator, so the current rows differ from the backup.
        press(calc, R.id.btn_two, R.id.btn_plus, R.id.btn_two, R.id.btn_equal);
        press(more, R.id.rl_more_setting_recover);
        Intent recoverIntent = shadowOf(more).getNextStartedActivityForResult().intent;
        RecordRecoverActivity recover = Robolectric.buildActivity(RecordRecoverActivity.class, recoverIntent).setup().get();
        ListView list = recover.findViewById(R.id.lv_recover_records);
        // Position 1 picks the only snapshot made above; tv_copy_history in its popup restores it
        // and closes the screen.
        list.performItemClick(list, 1, 1);
        popup().getContentView().findViewById(R.id.tv_copy_history).performClick();
        assertTrue(recover.isFinishing());
        assertEquals("9", currentRecords().get(0).getCalcResult());
        // Restoring first snapshots the two rows it replaces (8＋1 and 2＋2), which become the
        // newest entry.
        assertEquals(2, recoverList().get(0).getCount()); // the replaced rows are the newest snapshot

        // More-settings finishes as soon as it receives the recover result; its result is then
        // passed up to settings and on to the calculator.
        shadowOf(more).receiveResult(recoverIntent, Activity.RESULT_OK, shadowOf(recover).getResultIntent());
        assertTrue(more.isFinishing());
        shadowOf(setting).receiveResult(moreIntent, Activity.RESULT_OK, shadowOf(more).getResultIntent());
        shadowOf(calc).receiveResult(settingIntent, Activity.RESULT_OK, shadowOf(setting).getResultIntent());
        ListView rows = calc.findViewById(R.id.list_view_records);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("9", ((RecordInfo) rows.getAdapter().getItem(0)).getCalcResult());
    }

    @Test
    public void backupKeepsTenNewestAndRecoverListDeletes() {
        MoreSettingActivity more = Robolectric.buildActivity(MoreSettingActivity.class,
                new Intent(app, MoreSettingActivity.class)).setup().get();
        press(more, R.id.rl_more_setting_backup);
        // With no rows there is nothing to back up: a backup_empty toast, and nothing is stored.
        assertEquals(app.getString(R.string.backup_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(null, recoverList());

        // Ten prepared snapshots, where entry i has count i + 1 and a time string ending in i.
        HistoryInfo[] old = new HistoryInfo[10];
        for (int i = 0; i < 10; i++) {
            old[i] = new HistoryInfo();
            old[i].setTime("2020-01-0" + i);
            old[i].setCount(i + 1);
        }
        prefs("xml_recover").edit().putString("calc_recover", JSON.toJSONString(old)).commit();
        // The current rows become a single remark, "note".
        prefs("xml_calc").edit().putString("calc_record1", JSON.toJSONString(new RecordInfo[]{new RecordInfo("note")})).commit();
        press(more, R.id.rl_more_setting_backup);
        List<HistoryInfo> recover = recoverList();
        // The list stays at ten: the new snapshot (count 1, holding the note) goes first and the
        // oldest entry, i = 9, is dropped, so the entry built with i = 8 is now last.
        assertEquals(10, recover.size());
        assertEquals(1, recover.get(0).getCount());
        assertEquals("note", recover.get(0).getRecords().get(0).getRemark());
        assertEquals("2020-01-08", recover.get(9).getTime());

        RecordRecoverActivity screen = Robolectric.buildActivity(RecordRecoverActivity.class,
                new Intent(app, RecordRecoverActivity.class)).setup().get();
        ListView list = screen.findViewById(R.id.lv_recover_records);
        // With a header at position 0, position 2 is list index 1, the entry built with i = 0.
        // After it is deleted, index 1 holds the i = 1 entry and nine remain.
        list.performItemClick(list, 2, 2);
        popup().getContentView().findViewById(R.id.tv_history_delete).performClick();
        assertEquals(9, recoverList().size());
        assertEquals("2020-01-01", recoverList().get(1).getTime());
        assertTrue(!screen.isFinishing());
    }
}
