/*
 * Drives the online screens: the settings hub and its tool list, the web and help pages, the
 * feedback flow and the paged message board. Each test opens screens with the Screens helpers,
 * then uses await to spin the main looper until the HTTP answers, which arrive on other threads,
 * have reached the views. Expected values are fetched separately through Screens.post, so the
 * assertions compare what a screen shows with what the server returns for the same request. The
 * server is started before every test.
 */
package com.calretor.xiaoming;

import static com.calretor.xiaoming.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calretor.xiaoming.activity.AdviceActivity;
import com.calretor.xiaoming.activity.HelpAndFeedbackActivity;
import com.calretor.xiaoming.activity.MsgBoardActivity;
import com.calretor.xiaoming.activity.MyFeedBackActivity;
import com.calretor.xiaoming.activity.SettingActivity;
import com.calretor.xiaoming.activity.WebViewActivity;
import com.calretor.xiaoming.data.AppListInfo;
import com.calretor.xiaoming.data.MsgBoardInfo;
import com.calretor.xiaoming.openudid.DeviceIdProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URLEncoder;

import server.CalcServer;

/** The settings hub, web pages and help, feedback and the message board, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class OnlineScreensTest {

    @Before
    public void setUp() {
        // Runs before each test, so every screen opened below finds the server running.
        CalcServer.start();
    }

    @Test
    public void settingsPageShowsServerShareTextAndTools() throws Exception {
        SettingActivity setting = start(SettingActivity.class, null);
        ListView tools = setting.findViewById(R.id.listview_show);
        // The tool list only becomes visible once the server's answer has been applied, so this
        // wait guarantees the texts below are filled in.
        await(() -> tools.getVisibility() == View.VISIBLE);

        // Sends the same request with the same device id the screen used, so the share texts, t1
        // and the Apps array are expected to match exactly.
        JSONObject info = JSON.parseObject(post("AMMGetInfo.ashx", "imei=" + DeviceIdProvider.getDeviceId()))
                .getJSONObject("result");
        assertEquals(info.getString("sharedes1"), text(setting, R.id.share_desc));
        assertEquals(info.getString("sharedes2"), text(setting, R.id.share_desc2));
        assertEquals(info.getString("t1"), text(setting, R.id.activity_text));
        JSONArray apps = info.getJSONArray("Apps");
        // The adapter must hold exactly one entry per app, in the server's order, as the title
        // check shows index by index.
        assertEquals(apps.size(), tools.getAdapter().getCount());
        for (int i = 0; i < apps.size(); i++) {
            assertEquals(apps.getJSONObject(i).getString("Title"), ((AppListInfo) tools.getAdapter().getItem(i)).getTitle());
        }
    }

    @Test
    public void toolsListOpensPagesHelpAndMessageBoard() throws Exception {
        SettingActivity setting = start(SettingActivity.class, null);
        ListView tools = setting.findViewById(R.id.listview_show);
        // The item clicks below only make sense once the adapter has been filled from the server.
        await(() -> tools.getAdapter().getCount() > 0);

        for (int i = 0; i < tools.getAdapter().getCount(); i++) {
            // Passes a null view with position and id both i; the started intent is enough to tell
            // which screen the click chose.
            tools.performItemClick(null, i, i);
            // getNextStartedActivity removes the intent it returns, so each pass reads the intent
            // started by this loop's click and not an earlier one.
            Intent next = shadowOf(setting).getNextStartedActivity();
            String url = ((AppListInfo) tools.getAdapter().getItem(i)).getUrl();
            assertEquals(url, next.getStringExtra("url"));
            String screen = next.getComponent().getClassName();
            // Routing depends on substrings of the URL, checked in this order: "help" wins over
            // "msgboard", and anything else opens the plain web page.
            if (url.contains("help")) {
                assertEquals(HelpAndFeedbackActivity.class.getName(), screen);
            } else if (url.contains("msgboard")) {
                assertEquals(MsgBoardActivity.class.getName(), screen);
            } else {
                assertEquals(WebViewActivity.class.getName(), screen);
                // The web page is actually built from the intent, to check that it loads the url
                // extra unchanged.
                WebViewActivity page = start(WebViewActivity.class, next);
                assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
            }
        }

        // The help screen is the web page plus the feedback row and "my feedback" in the toolbar.
        Intent helpIntent = new Intent(setting, HelpAndFeedbackActivity.class).putExtra("url", "http://x/help.html");
        // Built from a fixed URL so the help screen is checked whatever the server's tool list
        // contains.
        HelpAndFeedbackActivity help = start(HelpAndFeedbackActivity.class, helpIntent);
        assertEquals("http://x/help.html", shadowOf((WebView) help.findViewById(R.id.webview)).getLastLoadedUrl());
        // The feedback row leads to the advice form, and the toolbar text leads to the list of the
        // user's own feedback.
        help.findViewById(R.id.help_ll_feedback).performClick();
        assertEquals(AdviceActivity.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
        help.findViewById(R.id.toolbar_tv_right).performClick();
        assertEquals(MyFeedBackActivity.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void feedbackSubmittedThenListedAfterReturn() throws Exception {
        MyFeedBackActivity mine = start(MyFeedBackActivity.class, null);
        ListView list = mine.findViewById(R.id.lv_my_feedbacks);
        mine.findViewById(R.id.toolbar_iv_right).performClick();
        ShadowActivity.IntentForResult request = shadowOf(mine).getNextStartedActivityForResult();
        // 113 is the request code that my-feedback uses when it opens the advice form.
        assertEquals(113, request.requestCode);

        // The form is built from the very intent that my-feedback started, so its result can later
        // be routed back to that request.
        AdviceActivity advice = start(AdviceActivity.class, request.intent);
        TextView submit = advice.findViewById(R.id.toolbar_tv_right);
        EditText content = advice.findViewById(R.id.advice_et_content);
        // The submit button tracks the text field: disabled when empty, enabled as soon as there
        // is text, and disabled again when it is cleared.
        assertFalse(submit.isEnabled());
        // The text mixes &, %, commas and Chinese characters, and the final assertion requires it
        // to come back from the list unchanged.
        content.setText("Nice & handy, 好用 100%");
        assertTrue(submit.isEnabled());
        content.setText("");
        assertFalse(submit.isEnabled());
        content.setText("Nice & handy, 好用 100%");
        submit.performClick();
        // The confirmation dialog appears only after the server answers, so the test waits for it
        // before pressing the positive button.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work queued by the button, after which the form has finished with
        // RESULT_OK.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(advice.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(advice).getResultCode());

        // Delivering the result makes my-feedback reload, and exactly one entry must appear: the
        // one just submitted.
        shadowOf(mine).receiveResult(request.intent, Activity.RESULT_OK, null);
        await(() -> list.getAdapter().getCount() == 1);
        assertEquals("Nice & handy, 好用 100%", ((MsgBoardInfo) list.getAdapter().getItem(0)).getContent());
    }

    @Test
    public void messageBoardPagesLoadsMoreAndPostsOnTop() throws Exception {
        MsgBoardActivity board = start(MsgBoardActivity.class, null);
        ListView list = board.findViewById(R.id.lv_msg_board);
        // The list is wrapped in a HeaderViewListAdapter, so counts and items are taken from the
        // inner adapter to leave out header and footer rows.
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        await(() -> rows.getCount() > 0);
        int firstPage = rows.getCount();
        // The ext field of page 0 gives the number of pages, and at least two are needed for
        // load-more to have anything to fetch.
        int pages = JSON.parseObject(post("AMMGetMessageList.ashx", "pagenum=0")).getIntValue("ext");
        assertTrue(pages > 1);

        // Scrolling to the footer loads the next page; past the last page load-more stops.
        scrollToEnd(list);
        await(() -> rows.getCount() > firstPage);
        int all = rows.getCount();
        // A second scroll to the end, followed by half a second of idling, must leave the count
        // unchanged.
        scrollToEnd(list);
        idle(500);
        assertEquals(all, rows.getCount());

        board.findViewById(R.id.toolbar_iv_right).performClick();
        // Idling lets the fragment transaction commit, so the dialog can be found by its "reply"
        // tag.
        idle(50);
        DialogFragment input = (DialogFragment) board.getFragmentManager().findFragmentByTag("reply");
        ((EditText) input.getDialog().findViewById(R.id.input)).setText("Hello board");
        input.getDialog().findViewById(R.id.confirm).performClick();
        // The posted message must add exactly one row and appear first.
        await(() -> rows.getCount() == all + 1);
        assertEquals("Hello board", ((MsgBoardInfo) rows.getItem(0)).getContent());
    }

    @Test
    public void pullingDownRefreshesTheFirstPage() throws Exception {
        MsgBoardActivity board = start(MsgBoardActivity.class, null);
        ListView list = board.findViewById(R.id.lv_msg_board);
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        await(() -> rows.getCount() > 0);
        // Adds a message directly, outside the screen, so it can only show up through a refresh.
        post("AMMAddMessage.ashx", "content=" + URLEncoder.encode("From another phone", "UTF-8"));

        long t = SystemClock.uptimeMillis();
        // A synthetic drag: the finger goes down at y 50, moves from 100 to 400 in steps of 50,
        // then lifts at 400, pulling the list down by 350 pixels. All events share one timestamp.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 100; y <= 400; y += 50) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 400, 0));
        // The refresh reloads the first page, so the message added from outside becomes row 0.
        await(() -> "From another phone".equals(((MsgBoardInfo) rows.getItem(0)).getContent()));
    }

    /** Scrolls the list as a finger would, a screen at a time, until its last row shows. */
    private static void scrollToEnd(ListView list) {
        // Each step scrolls half the list's height, stopping as soon as the last row is visible.
        // The cap of 20 steps ends the loop even if the list never gets there, for example when
        // its height is zero.
        for (int i = 0; i < 20 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            list.scrollListBy(list.getHeight() / 2);
        }
    }
}
