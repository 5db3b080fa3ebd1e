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
import com.sina.weibo.sdk.api.a_2;
import com.sina.weibo.sdk.api.b_2;
import com.sina.weibo.sdk.api.c.d;
import com.sina.weibo.sdk.api.c.e;
import com.sina.weibo.sdk.api.c.f;
import com.sina.weibo.sdk.api.c.g;
import com.sina.weibo.sdk.api.c.h;
import com.sina.weibo.sdk.api.c.j;
import com.sina.weibo.sdk.api.c.n;

public class WeiboShareActivity extends BaseActivity implements f {

	private g shareApi = null;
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
		if (thumbnail == null) {
			thumbnail = BitmapFactory.decodeResource(getResources(),
					R.drawable.share_img);
		}
		imageObject.c(thumbnail);
		return imageObject;
	}

	/**
	 * 创建一个文本消息对象。
	 * 
	 * @return 文本消息对象。
	 */
	private TextObject createTextObject() {
		TextObject textObject = new TextObject();
		textObject.g = subject + " " + url;
		return textObject;
	}
	
	public static void setCallback(ShareCallback cb) {
		callback = cb;
	}
	
	/**
	 * 第三方应用发送请求消息到微博，唤起微博分享界面。
	 */
	private void sendMessage() {
		if (!shareApi.f()) {
			shareApi.c(new e() {

				@Override
				public void onCancel() {
					ToastUtils.show(R.string.failed);
				}
			});
		}
		
		try {
			boolean support = shareApi.e(true);

			if (support) {
				shareApi.d();

				int supportApi = shareApi.a();
				if (supportApi >= 10351) {
					b_2 weiboMessage = new b_2();
					weiboMessage.a = createTextObject();
					weiboMessage.b_4 = createImageObject();
					j request = new j();
					request.a = String.valueOf(System
							.currentTimeMillis());
					request.b = weiboMessage;

					shareApi.g(request);
				} else {
					a_2 weiboMessage = new a_2();
					weiboMessage.a = createTextObject();
					h request = new h();
					request.a = String.valueOf(System
							.currentTimeMillis());
					request.b = weiboMessage;
					shareApi.g(request);
				}
			}
		} catch (b.f.a.a.a.b_2 e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.share_string_activity);
		subject = getIntent().getStringExtra("ShareSubject");
		url = getIntent().getStringExtra("ShareUrl");
		thumbnail = BitmapHolder.getBitmap();
		
		shareApi = n.a(this, "YOUR_WEIBO_APP_KEY");
		if (arg0 != null) {
			shareApi.b(getIntent(), this);
		}
		
		sendMessage();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		shareApi.b(intent, this);
	}

	@Override
	public void b(d response) {
		if (callback != null) callback.onShareResult(response);
		finish();
		// 确保WeiboShareActivity退出后，用户能看到原计算器
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setComponent(new ComponentName("com.calretor.xiaoming",
				"com.calretor.xiaoming.activity.CalcActivity"));
		startActivity(intent);
	}
	
	/**
	 * 分享结果的回调接口
	 */
	public interface ShareCallback {
		void onShareResult(d response);
	}
}
