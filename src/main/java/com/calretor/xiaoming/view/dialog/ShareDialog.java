/*
 * Presents a share panel that sends a title, summary and link to WeChat chat or timeline, Weibo,
 * QQ, Qzone or the system share chooser. The constructor finds the buttons, and setupShareSdks
 * fills in default text, starts decoding the launcher icon on a background thread, creates the QQ
 * and WeChat API objects and registers result callbacks. bindClickListeners then wires the
 * buttons. Each share button records a share flag in preferences and dismisses the panel. The
 * optional ShareListener hears of a share through the WeChat and Weibo callbacks or QQ and Qzone
 * completion, and hears straight away for the system chooser.
 */
package com.calretor.xiaoming.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calretor.xiaoming.R;
import com.calretor.xiaoming.activity.WeiboShareActivity;
import com.calretor.xiaoming.util.AppHelper;
import com.calretor.xiaoming.util.BitmapHolder;
import com.calretor.xiaoming.util.BitmapUtils;
import com.calretor.xiaoming.wxapi.WXEntryActivity;
import com.hjq.toast.ToastUtils;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class ShareDialog extends BaseDialog {

    /**
     * Preferences file "xml_calc", where every share button sets "is_has_share" to true.
     */
    private SharedPreferences prefs;
    private IWXAPI wxApi;
    /**
     * Decoded from ic_launcher on the background thread started in setupShareSdks. It holds null
     * until that decode finishes, and both WeChat thumbnails and the Weibo share read it.
     */
    private Bitmap thumbnail = null;
    private TextView wechatTimelineButton;
    private TextView wechatFriendButton;
    private TextView weiboButton;
    private TextView qzoneButton;
    private TextView qqButton;
    private TextView systemShareButton;
    private Button cancelButton;

    /**
     * Empty or null values are replaced with defaults in setupShareSdks while the constructor
     * runs.
     */
    private String title = "";
    private String summary = "";
    private String url = "";
    Tencent tencent;

    /**
     * Optional, and a null value means results are ignored. Callbacks read it when they fire, so a
     * listener set after construction still hears later results.
     */
    private ShareListener shareListener;



    public ShareDialog(Context context,String title,String summary,String url) {
        // The cast requires an Activity, and any other Context throws ClassCastException. The
        // inherited rootView must already hold the dialog_share layout for the lookups below.
        super((Activity)context, R.layout.dialog_share);
        this.title = title;
        this.summary = summary;
        this.url = url;
        prefs = activity.getSharedPreferences("xml_calc", Context.MODE_PRIVATE);

        wechatTimelineButton = rootView.findViewById(R.id.share_wechat_timeline);
        wechatFriendButton = rootView.findViewById(R.id.share_wechat_chat);
        weiboButton = rootView.findViewById(R.id.share_weibo);
        qzoneButton = rootView.findViewById(R.id.share_qzone);
        qqButton = rootView.findViewById(R.id.share_qq);
        systemShareButton = rootView.findViewById(R.id.system_share);
        cancelButton = rootView.findViewById(R.id.cancel_button);

        setupShareSdks();
        bindClickListeners();

        // Touching above the share panel closes the dialog
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int top = rootView.findViewById(R.id.share_layout).getTop();
                int action = event.getAction();
                int y = (int)event.getY();
                // Coordinates are relative to rootView, and getTop of share_layout is measured
                // from its parent, so a release above the panel dismisses. Returning true consumes
                // ACTION_DOWN so that ACTION_UP is delivered here.
                if(action== MotionEvent.ACTION_UP&&y<top){
                    dismiss();
                }
                return true;
            }
        });
    }


    /**
     * The conditional binds looser than +, so only the non-null branch prepends the type. For
     * example, type "webpage" at a current time of 12345 ms gives "webpage12345", while a null
     * type gives "12345".
     */
    private String makeTransactionId(String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) : type
                + System.currentTimeMillis();
    }

    private void setupShareSdks(){
        if (TextUtils.isEmpty(title)){
            title = activity.getResources().getString(R.string.string_base_url);
        }
        if (TextUtils.isEmpty(url)){
            url = "http://www.share.example/m/indexj.html";
        }
        if (TextUtils.isEmpty(summary)){
            summary = activity.getResources().getString(R.string.share_title);
        }

        // Decoding runs off the calling thread, so a share pressed before it ends sees a null
        // thumbnail.
        new Thread(new Runnable() {
            @Override
            public void run() {
                thumbnail = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_launcher);
            }
        }).start();

        //QQ
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity);
        //微信
        wxApi = WXAPIFactory.createWXAPI(activity,"YOUR_WECHAT_APP_ID",false);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        // WeChat reports results to WXEntryActivity rather than to this dialog, so the callback
        // stored there forwards only ERR_OK to shareListener and drops any other code.
        WXEntryActivity.setRespCallback(new WXEntryActivity.RespCallback() {
            @Override
            public void onResponse(BaseResp resp) {
                if (resp.errCode == BaseResp.ErrCode.ERR_OK){
                    if (shareListener!=null){
                        shareListener.onShared();
                    }
                }
            }
        });
        //微博
        WeiboShareActivity.setCallback(new WeiboShareActivity.ShareCallback() {
            @Override
            public void onShareResult(com.sina.weibo.sdk.api.share.BaseResponse response) {
                if (response.errCode == 0) {
                    if (shareListener!=null){
                        shareListener.onShared();
                    }
                }
            }
        });
    }



    /**
     * 按钮点击
     */
    private void bindClickListeners(){
        // Each share handler runs its share first, then commits is_has_share synchronously and
        // dismisses. The flag is written on click, before any result from the target app, and even
        // when the WeChat install check stops the share.
        wechatFriendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToWeChatFriend();
                prefs.edit().putBoolean("is_has_share",true).commit();
                dismiss();
            }
        });

        wechatTimelineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToWeChatTimeline();
                prefs.edit().putBoolean("is_has_share",true).commit();
                dismiss();
            }
        });

        weiboButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToWeibo();
                prefs.edit().putBoolean("is_has_share",true).commit();
                dismiss();
            }
        });

        qzoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToQzone();
                prefs.edit().putBoolean("is_has_share",true).commit();
                dismiss();
            }
        });

        qqButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToQq();
                prefs.edit().putBoolean("is_has_share",true).commit();
                dismiss();
            }
        });

        systemShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other targets, the listener is told of a share as soon as the chooser
                // is requested, because startActivity returns no result.
                if (shareListener!=null){
                    shareListener.onShared();
                }
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, title);
                intent.putExtra(Intent.EXTRA_TEXT, summary + " " + url);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(Intent.createChooser(intent, activity.getResources().getString(R.string.plz_choose_one)));
                prefs.edit().putBoolean("is_has_share",true).commit();
                dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


    private void shareToQq(){
        // These keys form the Bundle passed to Tencent.shareToQQ. The image is whatever path
        // AppHelper returns, with no fallback when it is empty.
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", url);
        params.putString("imageUrl", AppHelper.getShareIconPath(activity));
        params.putString("appName", activity.getResources().getString(R.string.app_name));
        // Only onComplete reaches shareListener, and errors or cancels end without notice.
        tencent.shareToQQ(activity, params, new IUiListener() {
            @Override
            public void onComplete(Object response) {
                if (shareListener!=null){
                    shareListener.onShared();
                }
            }
            @Override
            public void onError(UiError e) {
            }
            @Override
            public void onCancel() {
            }
        });
    }

    private void shareToQzone(){
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary",summary );
        params.putString("targetUrl", url);
        String imageUrl = AppHelper.getShareIconPath(activity);
        // Unlike shareToQq, an empty icon path falls back to a fixed remote image, and Qzone takes
        // images as a list under "imageUrl".
        if (TextUtils.isEmpty(imageUrl)){
            imageUrl = "http://static.share.example/r/pic/iconN.png";
        }
        ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls.add(imageUrl);
        params.putStringArrayList("imageUrl", imageUrls);
        tencent.shareToQzone(activity, params, new IUiListener() {
            @Override
            public void onComplete(Object response) {
                if (shareListener!=null){
                    shareListener.onShared();
                }
            }
            @Override
            public void onError(UiError e) {
            }
            @Override
            public void onCancel() {
            }
        });
    }

    private void shareToWeibo(){
        Intent intent = new Intent(activity, WeiboShareActivity.class);
        intent.putExtra("ShareSubject", summary);
        intent.putExtra("ShareUrl", url);
        // The bitmap is handed over through the static BitmapHolder instead of as an Intent extra.
        BitmapHolder.setBitmap(thumbnail);
        activity.startActivity(intent);
    }

    private void shareToWeChatFriend(){
        // Without the WeChat app installed, the user gets a toast and nothing is sent, though the
        // click handler still sets the share flag and dismisses.
        if (!wxApi.isWXAppInstalled()){
            ToastUtils.show(R.string.not_install_wechat);
            return;
        }

        // The static currentMode on WXEntryActivity is set to shareMode before sending, so the
        // response it later receives is handled in that mode.
        WXEntryActivity.currentMode = WXEntryActivity.shareMode;
        WXWebpageObject webObject = new WXWebpageObject();
        webObject.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webObject);

        msg.title = title;
        msg.description = summary;
        Bitmap thumbBitmap = BitmapUtils.compressBitmap(thumbnail, 32d);
        msg.setThumbImage(thumbBitmap);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = makeTransactionId("webpage");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        wxApi.sendReq(req);
    }


    private void shareToWeChatTimeline(){
        if (!wxApi.isWXAppInstalled()){
            ToastUtils.show(R.string.not_install_wechat);
            return;
        }

        WXEntryActivity.currentMode = WXEntryActivity.shareMode;
        WXWebpageObject webObject = new WXWebpageObject();
        webObject.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webObject);

        // The timeline message puts summary in its title and sets no description, while the chat
        // message above uses title and summary separately.
        msg.title = summary;

        Bitmap thumbBitmap = BitmapUtils.compressBitmap(thumbnail, 32d);
        msg.setThumbImage(thumbBitmap);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = makeTransactionId("webpage");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        wxApi.sendReq(req);
    }

    public interface ShareListener {
        void onShared();
    }

    /**
     * Every callback reads this field when it fires, so setting it any time before a result
     * arrives is enough.
     */
    public void setShareListener(ShareListener shareListener) {
        this.shareListener = shareListener;
    }
}
