/*
 * Drives the settings screen's share panel and checks what reaches each sharing channel. setUp
 * starts CalcServer, calls chinese() from Screens, and empties the static recorders WXApp.sent,
 * IWeiboShareAPI.sent and Tencent.shared. The first test reopens the panel for each channel
 * through openPanel, which waits until the panel's thumbnail is ready. It then taps with click,
 * which also requires the panel to close. The second test shows a locked skin preset asking for a
 * share and applying once a QQ share has gone out.
 */
package com.calretor.xiaoming;

import static com.calretor.xiaoming.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calretor.xiaoming.activity.CalcActivity;
import com.calretor.xiaoming.activity.SettingActivity;
import com.calretor.xiaoming.activity.SkinSelectActivity;
import com.calretor.xiaoming.activity.WeiboShareActivity;
import com.calretor.xiaoming.view.dialog.ShareDialog;
import com.calretor.xiaoming.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXApp;
import com.tencent.tauth.Tencent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

import server.CalcServer;

/** Sharing from the settings screen (Chinese locale) through the WeChat, Weibo and QQ stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * The "xml_calc" preferences the app writes; the tests read "is_has_share" and "skinType" from
     * them.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        CalcServer.start();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("xml_calc", Context.MODE_PRIVATE);
        chinese();
        // These lists are static and outlive a test, so they are emptied here; reads such as
        // WXApp.sent.get(0) and the size check of 2 assume they start empty.
        WXApp.sent.clear();
        IWeiboShareAPI.sent.clear();
        Tencent.shared.clear();
    }

    @Test
    public void sharePanelSendsToWeChatWeiboAndSystemChooser() throws Exception {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View shareRow = setting.findViewById(R.id.share_layout);
        TextView shareDesc = setting.findViewById(R.id.share_desc);
        // Tapping the row before the description is filled would open a panel without the server's
        // share data.
        await(() -> shareDesc.getText().length() > 0); // the server's answer made the share panel
        // False here, so the true read after the WeChat share proves that share set the flag.
        assertFalse(prefs.getBoolean("is_has_share", false));

        // WeChat chat: a webpage message with the share url and title; WeChat answers ERR_OK.
        click(openPanel(shareRow), R.id.share_wechat_chat);
        // Index 0 is the WeChat request because setUp emptied the list and WeChat is the first
        // channel used.
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXApp.sent.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("Voice Calculator", req.message.title);
        // Kept and reused for the Weibo text, the QQ bundles and the system share, so every
        // channel must carry this same link.
        String url = req.message.mediaObject.webpageUrl;
        // CalcServer.start() is called again only for its returned base address, which must prefix
        // "/page/share.html".
        assertTrue(url, url.startsWith(CalcServer.start() + "/page/share.html"));
        assertTrue(prefs.getBoolean("is_has_share", false));
        // WeChat's reply comes back as an intent started from the settings screen; building
        // WXEntryActivity from it and seeing it finish checks the reply is handled.
        Intent answer = shadowOf(setting).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get().isFinishing());

        // Weibo: the text carries subject and url; Weibo's answer closes the screen back to the calculator.
        click(openPanel(shareRow), R.id.share_weibo);
        Intent weibo = shadowOf(setting).getNextStartedActivity();
        // The Weibo request is sent while WeiboShareActivity sets up, so IWeiboShareAPI.sent is
        // read only after setup().
        ActivityController<WeiboShareActivity> share = Robolectric.buildActivity(WeiboShareActivity.class, weibo).setup();
        assertEquals("A calculator that speaks every key " + url, ((SendMultiMessageToWeiboRequest) IWeiboShareAPI.sent.get(0)).multiMessage.textObject.text);
        // The intent this screen started is fed back to it as a new intent, acting as Weibo's
        // reply; the screen must then finish and open CalcActivity.
        share.newIntent(shadowOf(share.get()).getNextStartedActivity());
        assertTrue(share.get().isFinishing());
        assertEquals(CalcActivity.class.getName(), shadowOf(share.get()).getNextStartedActivity().getComponent().getClassName());

        // QQ and Qzone: the share bundle carries the title and url.
        click(openPanel(shareRow), R.id.share_qq);
        click(openPanel(shareRow), R.id.share_qzone);
        // An empty list would pass this loop, which is why the size check below requires one
        // bundle each from QQ and Qzone.
        for (Bundle qq : Tencent.shared) {
            assertEquals("Voice Calculator", qq.getString("title"));
            assertEquals(url, qq.getString("targetUrl"));
        }
        assertEquals(2, Tencent.shared.size());

        // System share: the chooser with the subject and text.
        click(openPanel(shareRow), R.id.system_share);
        // The chooser wraps the real share intent in EXTRA_INTENT; subject and text are read from
        // that inner intent.
        Intent chooser = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Voice Calculator", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("A calculator that speaks every key " + url, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void skinPresetsUnlockAfterAShare() throws Exception {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView shareDesc = setting.findViewById(R.id.share_desc);
        await(() -> shareDesc.getText().length() > 0);
        // The skin row starts SkinSelectActivity by intent, which the test then builds itself.
        setting.findViewById(R.id.skin_layout).performClick();
        Intent open = shadowOf(setting).getNextStartedActivity();
        SkinSelectActivity skins = Robolectric.buildActivity(SkinSelectActivity.class, open).setup().get();

        View preset = skins.findViewById(R.id.skin_color_layout1);
        // With no share yet, skinType stays at its default of 0.
        preset.performClick(); // locked: asks for a share
        assertEquals(0, prefs.getInt("skinType", 0));
        // Confirming the dialog opens the share panel; idling the main looper runs posted work
        // before the latest popup is read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(panel.isShowing());
        click(panel, R.id.share_qq);
        assertFalse(panel.isShowing());
        // Idled again so work posted after the QQ tap has run before Tencent.shared and the preset
        // are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, Tencent.shared.size());
        assertTrue(Tencent.shared.get(0).getString("targetUrl").startsWith(CalcServer.start() + "/page/share.html"));

        // The same preset, clicked after the share, is now applied: skinType goes from 0 to 1.
        preset.performClick();
        assertEquals(1, prefs.getInt("skinType", 0));
    }

    /**
     * Taps the share row and returns the shown panel once its thumbnail is ready; callers then tap
     * one channel.
     */
    private static PopupWindow openPanel(View shareRow) throws Exception {
        shareRow.performClick();
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(panel.isShowing());
        // The panel decodes its WeChat thumbnail on a thread of its own: wait for it as a user would.
        Field thumbnail = ShareDialog.class.getDeclaredField("thumbnail");
        // The panel returned by the popup lookup is read as a ShareDialog, so the newest popup
        // must be that panel. Renaming the field "thumbnail" makes getDeclaredField fail.
        thumbnail.setAccessible(true);
        await(() -> {
            try {
                return thumbnail.get(panel) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        return panel;
    }

    /**
     * Every channel button must dismiss the panel, so each tap through here also asserts it
     * closed.
     */
    private static void click(PopupWindow panel, int id) {
        panel.getContentView().findViewById(id).performClick();
        assertFalse(panel.isShowing());
    }
}
