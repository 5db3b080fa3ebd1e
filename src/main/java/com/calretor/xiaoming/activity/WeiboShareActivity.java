/*
 * Shares the intent's subject and URL as text, plus an image, through the Weibo SDK. onCreate
 * reads the extras and the bitmap from BitmapHolder, creates the API and calls sendMessage at
 * once. sendMessage sends text and image when the installed app reports support level 10351 or
 * higher, and text alone otherwise. Weibo's reply comes back through onNewIntent, or through
 * onCreate on a recreated instance, into onResponse. onResponse hands the reply to the static
 * callback, finishes, and brings CalcActivity forward.
 */
package com.calretor.xiaoming.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.calretor.xiaoming.R;
import com.calretor.xiaoming.util.BitmapHolder;
import com.hjq.toast.ToastUtils;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboDownloadListener;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.exception.WeiboShareException;

public class WeiboShareActivity extends BaseActivity implements IWeiboHandler.Response {

	private IWeiboShareAPI shareApi = null;
	/**
	 * Static so a caller can set it before the activity exists. It stays set across instances
	 * until replaced.
	 */
	private static ShareCallback callback = null;
	private String subject = "";
	private String url = "";
	private Bitmap thumbnail = null;
	
	/**
	 * 创建一个图片消息对象。
	 * 
	 * @return 图片消息对象。
	 */
	private ImageObject createImageObject() {
		ImageObject imageObject = new ImageObject();
		// Falls back to the bundled share_img when BitmapHolder supplied no bitmap, and caches it
		// in the field.
		if (thumbnail == null) {
			thumbnail = BitmapFactory.decodeResource(getResources(),
					R.drawable.share_img);
		}
		imageObject.setImageObject(thumbnail);
		return imageObject;
	}

	/**
	 * 创建一个文本消息对象。
	 * 
	 * @return 文本消息对象。
	 */
	private TextObject createTextObject() {
		TextObject textObject = new TextObject();
		// Joins the two strings with a space, so "Calc" and "u" give "Calc u". A missing extra is
		// null, and string concatenation then inserts "null".
		textObject.text = subject + " " + url;
		return textObject;
	}
	
	public static void setCallback(ShareCallback cb) {
		callback = cb;
	}
	
	/**
	 * 第三方应用发送请求消息到微博，唤起微博分享界面。
	 */
	private void sendMessage() {
		// When the Weibo app is absent, registers a listener whose cancel shows the failed toast;
		// the send below is still attempted.
		if (!shareApi.isWeiboAppInstalled()) {
			shareApi.registerWeiboDownloadListener(new IWeiboDownloadListener() {

				@Override
				public void onCancel() {
					ToastUtils.show(R.string.failed);
				}
			});
		}
		
		try {
			// A WeiboShareException from these calls is only printed; then no request is sent and
			// nothing finishes this activity.
			boolean support = shareApi.checkEnvironment(true);

			if (support) {
				shareApi.registerApp();

				int supportApi = shareApi.getWeiboAppSupportAPI();
				// Installs reporting 10351 or higher get the text-and-image message; lower values
				// get text only.
				if (supportApi >= 10351) {
					WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
					weiboMessage.textObject = createTextObject();
					weiboMessage.imageObject = createImageObject();
					SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
					// The transaction id is the current time in milliseconds as a string.
					request.transaction = String.valueOf(System
							.currentTimeMillis());
					request.multiMessage = weiboMessage;

					shareApi.sendRequest(request);
				} else {
					WeiboMessage weiboMessage = new WeiboMessage();
					weiboMessage.mediaObject = createTextObject();
					SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
					request.transaction = String.valueOf(System
							.currentTimeMillis());
					request.message = weiboMessage;
					shareApi.sendRequest(request);
				}
			}
		} catch (WeiboShareException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_string_activity);
		subject = getIntent().getStringExtra("ShareSubject");
		url = getIntent().getStringExtra("ShareUrl");
		thumbnail = BitmapHolder.getBitmap();
		
		shareApi = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		// A recreated instance processes the reply carried by its launch intent before sending
		// again.
		if (savedInstanceState != null) {
			shareApi.handleWeiboResponse(getIntent(), this);
		}
		
		sendMessage();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Weibo delivers its reply as a new intent to this existing instance.
		shareApi.handleWeiboResponse(intent, this);
	}

	@Override
	public void onResponse(BaseResponse response) {
		// The caller's callback runs before finish and before the calculator launch.
		if (callback != null) callback.onShareResult(response);
		finish();
		// 确保WeiboShareActivity退出后，用户能看到原计算器
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		// Launches the calculator like a launcher tap on a new task; SINGLE_TOP reuses the
		// instance when it is already on top.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setComponent(new ComponentName("com.calretor.xiaoming",
				"com.calretor.xiaoming.activity.CalcActivity"));
		startActivity(intent);
	}
	
	/**
	 * 分享结果的回调接口
	 */
	public interface ShareCallback {
		void onShareResult(BaseResponse response);
	}
}
