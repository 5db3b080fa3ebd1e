/*
 * Robolectric tests that drive the settings, promotion, invite-code and withdrawal screens end to
 * end against CalcServer, which is started before each test. Sign-in always goes through signIn,
 * which clicks WeChat in the latest popup and replays the answer intent into WXEntryActivity. The
 * saved user is read back from the xml_calc preferences. The helpers start, text, await, post and
 * chinese come from the static Screens import, and await wraps every check that depends on a
 * server reply.
 */
package com.calretor.xiaoming;

import static com.calretor.xiaoming.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calretor.xiaoming.activity.ModifyCodeActivity;
import com.calretor.xiaoming.activity.PromotionActivity;
import com.calretor.xiaoming.activity.PromotionRecordActivity;
import com.calretor.xiaoming.activity.SettingActivity;
import com.calretor.xiaoming.activity.WithdrawalRecordActivity;
import com.calretor.xiaoming.activity.WithdrawalsActivity;
import com.calretor.xiaoming.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;

import server.CalcServer;

/** WeChat login, promotion and withdrawals, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() {
        // Runs before every test so that each test can reach the server.
        CalcServer.start();
    }

    @Test
    public void weChatLoginFromSettingsShowsNicknameAndSavesUser() throws Exception {
        // Starting signed out, the login row opens the login popup that signIn then uses.
        SettingActivity setting = start(SettingActivity.class, null);
        View loginRow = setting.findViewById(R.id.login_layout);
        loginRow.performClick();
        Intent answer = signIn(setting);

        // A disabled login row marks the signed-in state; the saved id, nickname and avatar file
        // must then match what the screen shows.
        await(() -> !loginRow.isEnabled());
        SharedPreferences prefs = prefs();
        assertTrue(prefs.getInt("key_userid", 0) > 0);
        String nickname = prefs.getString("key_nickname", "");
        assertTrue(nickname, nickname.startsWith("WeChat user "));
        assertEquals(nickname, text(setting, R.id.nickname_text));
        assertTrue(prefs.getString("key_face", "").endsWith(".png"));

        // The same answer handed over again, its code already used: the sign-in fails and says so
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        // Replaying the same answer intent reuses an authorization code that has already been
        // spent.
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        String failed = setting.getString(R.string.wx_authorized_failed);
        await(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        // No new alert appears, because the failure is reported by toast only.
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void inviteCodeChangedAndShownWhileAnotherUsersCodeIsRefused() throws Exception {
        // Kept as a controller so that the settings screen can be cycled through stop and restart
        // later.
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity setting = settings.get();
        setting.findViewById(R.id.my_promotion_layout).performClick();
        Intent open = shadowOf(setting).getNextStartedActivity();
        PromotionActivity promotion = start(PromotionActivity.class, open);
        TextView code = promotion.findViewById(R.id.tv_promotion_amount);
        code.performClick(); // signed out: the login popup
        signIn(promotion);
        await(() -> code.getText().length() > 0);
        int userId = prefs().getInt("key_userid", 0);
        assertTrue(userId > 0);
        // back on the settings screen, the server info is the signed-in user's
        settings.pause().stop().restart().resume();
        await(() -> text(setting, R.id.share_desc2).startsWith("Your invite code"));

        promotion.findViewById(R.id.tv_invite_code).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(promotion).getNextStartedActivityForResult();
        // 111 is the request code the promotion screen uses to open the editor; the result is
        // delivered back with it below.
        assertEquals(111, edit.requestCode);
        ModifyCodeActivity modify = start(ModifyCodeActivity.class, edit.intent);
        EditText input = modify.findViewById(R.id.modify_et_input);
        assertEquals(code.getText().toString(), input.getText().toString());
        String mine = "FRIEND" + userId;
        // The padded input, checked against mine below, shows that the editor trims the code
        // before sending it.
        input.setText(" " + mine + " ");
        modify.findViewById(R.id.old_info_tv_confirm).performClick();
        await(modify::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(modify).getResultCode());
        // Robolectric does not deliver the result itself, so it is handed to the promotion screen
        // by hand.
        shadowOf(promotion).receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(modify).getResultIntent());
        assertEquals(mine, code.getText().toString());
        // A fresh promotion screen reads the code from the server, which proves the change was
        // stored and not only shown.
        PromotionActivity reopened = start(PromotionActivity.class, open);
        await(() -> mine.equals(text(reopened, R.id.tv_promotion_amount)));

        // Another user holds a code: taking it is refused and the edit screen stays open.
        String other = JSON.parseObject(post("AMMLogin.ashx", "openid=other" + userId))
                .getJSONObject("result").getString("UserID");
        post("MMInviteCode.ashx", "userid=" + other + "&name2=TAKEN" + other);
        ModifyCodeActivity retry = start(ModifyCodeActivity.class, edit.intent);
        ((EditText) retry.findViewById(R.id.modify_et_input)).setText("TAKEN" + other);
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        retry.findViewById(R.id.old_info_tv_confirm).performClick();
        // The refusal arrives as a new alert naming the taken code, and the editor does not
        // finish.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        String refusal = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(refusal, refusal.contains("TAKEN" + other));
        assertFalse(retry.isFinishing());
        // The stored code is still the first user's own.
        PromotionActivity after = start(PromotionActivity.class, open);
        await(() -> mine.equals(text(after, R.id.tv_promotion_amount)));
    }

    @Test
    public void openedShareLinkIsListedAsInvitationAndItsBonusWithdrawn() throws Exception {
        SettingActivity setting = start(SettingActivity.class, null);
        setting.findViewById(R.id.my_withdrawals_layout).performClick();
        Intent open = shadowOf(setting).getNextStartedActivity();
        WithdrawalsActivity cash = start(WithdrawalsActivity.class, open);
        cash.findViewById(R.id.btn_withdraw).performClick(); // signed out: the login popup
        signIn(cash);
        // btn_submit turning visible marks the screen as signed in, and the balance is then 0.00.
        await(() -> cash.findViewById(R.id.btn_submit).getVisibility() == View.VISIBLE);
        assertEquals("0.00", text(cash, R.id.tv_withdraw_amount));
        synchronized (CalcServer.class) { // the server answers nothing meanwhile
            // a tap on withdraw before the balance has come does nothing
            start(WithdrawalsActivity.class, open).findViewById(R.id.btn_withdraw).performClick();
        }
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        // On the first screen, with the 0.00 balance loaded, withdraw is refused at once by a
        // dialog carrying the server's message.
        cash.findViewById(R.id.btn_withdraw).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != before); // refused with the server's reason
        assertFalse(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().isEmpty());

        // The user shares the app from the Chinese share panel, which carries the link; a friend opens it.
        chinese();
        SettingActivity signedIn = start(SettingActivity.class, null);
        // share_desc filling in shows that the share info has arrived before sharing starts.
        await(() -> text(signedIn, R.id.share_desc).length() > 0);
        signedIn.findViewById(R.id.share_layout).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.system_share).performClick();
        // The panel starts a chooser, and the real send intent is its EXTRA_INTENT.
        Intent send = shadowOf(signedIn).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String shared = send.getStringExtra(Intent.EXTRA_TEXT);
        // The link is the text after the last space; reading the whole page stands for the friend
        // opening it.
        try (InputStream page = new URL(shared.substring(shared.lastIndexOf(' ') + 1)).openStream()) {
            page.readAllBytes();
        }
        PromotionActivity promotion = start(PromotionActivity.class, null);
        promotion.findViewById(R.id.toolbar_tv_right).performClick();
        PromotionRecordActivity invites = start(PromotionRecordActivity.class, shadowOf(promotion).getNextStartedActivity());
        ListView invited = invites.findViewById(R.id.lv_records);
        // Exactly one invitation, worth 2.00, is expected for the one opened link.
        await(() -> invited.getAdapter() != null && invited.getAdapter().getCount() == 1);
        assertEquals("2.00", bonus(invited));

        WithdrawalsActivity funded = start(WithdrawalsActivity.class, open);
        // The bonus reaches the balance, and withdrawing it brings the balance back to 0.00.
        await(() -> "2.00".equals(text(funded, R.id.tv_withdraw_amount)));
        funded.findViewById(R.id.btn_withdraw).performClick();
        await(() -> "0.00".equals(text(funded, R.id.tv_withdraw_amount)));

        funded.findViewById(R.id.toolbar_tv_right).performClick();
        WithdrawalRecordActivity records = start(WithdrawalRecordActivity.class, shadowOf(funded).getNextStartedActivity());
        ListView list = records.findViewById(R.id.record_list);
        // The withdrawal record list then holds that single 2.00 payout.
        await(() -> list.getAdapter().getCount() == 1);
        assertEquals("2.00", bonus(list));
    }

    /**
     * Builds row 0 through the adapter with no recycled view and reads its bonus amount; the list
     * needs at least one row.
     */
    private static String bonus(ListView list) {
        View row = list.getAdapter().getView(0, null, list);
        return ((TextView) row.findViewById(R.id.tv_item_bonus_money)).getText().toString();
    }

    /** Picks WeChat in the login popup and hands the WeChat stand-in's answer to WXEntryActivity. */
    private static Intent signIn(Activity screen) {
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.wechat_txt).performClick();
        // Clicking WeChat must start WXEntryActivity, and the intent is returned so that a test
        // can replay it.
        Intent answer = shadowOf(screen).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        return answer;
    }

    private static SharedPreferences prefs() {
        // The preference file the app keeps the signed-in user in, under key_userid, key_nickname
        // and key_face.
        return RuntimeEnvironment.getApplication().getSharedPreferences("xml_calc", Context.MODE_PRIVATE);
    }
}
