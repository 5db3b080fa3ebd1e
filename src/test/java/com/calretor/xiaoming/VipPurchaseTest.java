/*
 * Walks the VIP purchase screens and checks what each payment channel receives, and that a payment
 * answer alone grants no VIP. setUp starts the server and clears PayTask.lastOrder. tearDown sets
 * PayTask and WXApp back to unpaid, since both hold static state that would carry into the next
 * test. The first test reaches UpdateEnhanceActivity from settings, compares its rows with plans
 * fetched directly from AMMGetVipitem.ashx, and pays with both channels answering unpaid. The
 * second test makes both answer paid and expects RESULT_OK while AppHelper.getVipStatus stays 0.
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
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alipay.sdk.app.PayTask;
import com.calretor.xiaoming.activity.SettingActivity;
import com.calretor.xiaoming.activity.UpdateEnhanceActivity;
import com.calretor.xiaoming.activity.UpdateEnhanceActivity1;
import com.calretor.xiaoming.data.VipBuyInfo;
import com.calretor.xiaoming.util.AppHelper;
import com.calretor.xiaoming.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import server.CalcServer;

/** VIP purchase: plans from the server, both pay channels; the payment stand-ins answer unpaid. */
@RunWith(RobolectricTestRunner.class)
public class VipPurchaseTest {

    @Before
    public void setUp() {
        CalcServer.start();
        // Cleared so the order read later can only come from this test's payment.
        PayTask.lastOrder = null;
    }

    @After
    public void tearDown() {
        // Runs even after a failed test, so a paid answer never carries into the next one.
        PayTask.answerPaid(false);
        WXApp.setPaid(false);
    }

    @Test
    public void plansFromServerAndUnpaidAnswerOnEitherChannelGrantsNoVip() throws Exception {
        SettingActivity setting = start(SettingActivity.class, null);
        await(() -> setting.findViewById(R.id.listview_show).getVisibility() == View.VISIBLE); // user info loaded
        setting.findViewById(R.id.update_layout).performClick();
        // Settings opens the buy screen for a result, and its intent must carry "intent_wx_pay" =
        // 1.
        ShadowActivity.IntentForResult open = shadowOf(setting).getNextStartedActivityForResult();
        assertEquals(1, open.intent.getIntExtra("intent_wx_pay", 0));
        // Cleared so later reads of started activities do not return this intent.
        shadowOf(setting).clearNextStartedActivities();
        UpdateEnhanceActivity buy = start(UpdateEnhanceActivity.class, open.intent);
        ListView list = buy.findViewById(R.id.lv_vip);
        HeaderViewListAdapter rows = (HeaderViewListAdapter) list.getAdapter();
        // The pay button sits in the list footer; it becomes visible once the plans have loaded.
        View pay = footer(rows, list).findViewById(R.id.btn_pay);
        await(() -> pay.getVisibility() == View.VISIBLE);
        // Fetching the same endpoint directly gives the list the screen should show; count and
        // titles must match position by position.
        JSONArray plans = JSON.parseObject(post("AMMGetVipitem.ashx", "")).getJSONArray("result");
        assertEquals(plans.size(), rows.getWrappedAdapter().getCount());
        for (int i = 0; i < plans.size(); i++) {
            assertEquals(plans.getJSONObject(i).getString("VipTitle"), ((VipBuyInfo) rows.getWrappedAdapter().getItem(i)).getVipTitle());
        }

        // Alipay with the plan the server marks as default.
        VipBuyInfo chosen = (VipBuyInfo) rows.getWrappedAdapter().getItem(JSON.parseObject(
                post("AMMGetVipitem.ashx", "")).getJSONObject("ext").getIntValue("DefaultID"));
        pay.performClick();
        View channels = latestPopup();
        assertEquals(View.VISIBLE, channels.findViewById(R.id.btn_wx).getVisibility());
        channels.findViewById(R.id.btn_ali).performClick();
        // The result is awaited because it arrives after the tap; Alipay's unpaid answer must
        // produce the pay_failed toast.
        await(() -> buy.getString(R.string.pay_failed).equals(ShadowToast.getTextOfLatestToast()));
        String order = PayTask.lastOrder;
        assertTrue(order, order.contains("subject=\"" + chosen.getVipTitle() + "\""));
        // The order's total_fee is the plan price without its first character: one sign followed
        // by 6.00 gives total_fee="6.00".
        assertTrue(order, order.contains("total_fee=\"" + chosen.getVipPrice().substring(1) + "\""));
        // The notify_url must match the saved "key_notify_alipay_url"; if that key is missing, the
        // order would need a literal "?" to pass.
        assertTrue(order, order.contains("notify_url=\"" + buy.getSharedPreferences("xml_calc", Context.MODE_PRIVATE)
                .getString("key_notify_alipay_url", "?") + "\""));
        assertEquals(0, AppHelper.getVipStatus(buy));
        assertFalse(buy.isFinishing());

        // WeChat Pay with the first plan picked (row 0 sits under the header).
        VipBuyInfo first = (VipBuyInfo) rows.getWrappedAdapter().getItem(0);
        // List position 1 is wrapped row 0, because the header takes position 0.
        list.performItemClick(null, 1, 1);
        // Reset so the toast checked below can only come from the WeChat payment.
        ShadowToast.reset();
        pay.performClick();
        latestPopup().findViewById(R.id.btn_wx).performClick();
        // WeChat's reply comes back as an intent started from the buy screen once the request has
        // been sent.
        await(() -> shadowOf(buy).peekNextStartedActivity() != null);
        PayReq req = (PayReq) WXApp.sent.get(WXApp.sent.size() - 1);
        // The price in yuan times 100, rounded: 6.00 gives 600 fen, and 0.29 gives 29 despite
        // 0.29*100 being 28.999999999999996.
        long fen = Math.round(Double.parseDouble(first.getVipPrice().substring(1)) * 100);
        assertTrue(req.packageValue, req.packageValue.contains("&total_fee=" + fen + "&"));
        // Building WXPayEntryActivity from the reply delivers the unpaid result, which shows the
        // pay_failed toast.
        Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(buy).getNextStartedActivity()).setup();
        assertEquals(buy.getString(R.string.pay_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(0, AppHelper.getVipStatus(buy));
        assertFalse(buy.isFinishing());
    }

    @Test
    public void paidAnswerReturnsOkWhileVipStillComesOnlyFromTheServer() throws Exception {
        // Set before the screen opens, so the Alipay payment answers "9000".
        PayTask.answerPaid(true);
        // Built by hand with the same extra settings would send, skipping the settings screen.
        Intent fromSettings = new Intent(RuntimeEnvironment.getApplication(), UpdateEnhanceActivity.class)
                .putExtra("intent_wx_pay", 1);
        UpdateEnhanceActivity buy = start(UpdateEnhanceActivity.class, fromSettings);
        ListView list = buy.findViewById(R.id.lv_vip);
        View pay = footer((HeaderViewListAdapter) list.getAdapter(), list).findViewById(R.id.btn_pay);
        await(() -> pay.getVisibility() == View.VISIBLE);
        pay.performClick();
        latestPopup().findViewById(R.id.btn_ali).performClick();
        // A paid answer closes the buy screen.
        await(buy::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(buy).getResultCode());
        // Even after a paid answer, the locally read VIP status stays 0.
        assertEquals(0, AppHelper.getVipStatus(buy));

        // The calculator's buy link: WeChat Pay answered paid.
        WXApp.setPaid(true);
        // Started with no intent, as the calculator's buy link would open it.
        UpdateEnhanceActivity1 plus = start(UpdateEnhanceActivity1.class, null);
        plus.findViewById(R.id.pay_button).performClick();
        latestPopup().findViewById(R.id.btn_wx).performClick();
        await(() -> shadowOf(plus).peekNextStartedActivity() != null);
        Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(plus).getNextStartedActivity()).setup();
        // WeChat's paid reply closes this screen with RESULT_OK and the plus_version_success
        // toast.
        assertTrue(plus.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(plus).getResultCode());
        assertEquals(plus.getString(R.string.plus_version_success), ShadowToast.getTextOfLatestToast());
        assertEquals(0, AppHelper.getVipStatus(plus));
    }

    private static View footer(HeaderViewListAdapter rows, ListView list) {
        // getCount() - 1 is the footer's position; for footer positions HeaderViewListAdapter
        // returns the footer view itself, so taps on it reach the screen's listener.
        return rows.getView(rows.getCount() - 1, null, list);
    }

    private static View latestPopup() {
        // Assumes the payment-channel popup is the most recent popup window.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }
}
