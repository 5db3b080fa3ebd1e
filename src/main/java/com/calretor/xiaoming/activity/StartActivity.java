/*
 * Shows the launch splash screen and then always hands off to CalcActivity. onCreate first drops
 * duplicate launcher starts and skips ads for users with VIP status 1 or 2 or when the agreement
 * or splash-ad preference is off. Otherwise it reads the ad rule, source switch and duration from
 * preferences and lets findById pick the TT or SplashAD source once the layout has been laid out.
 * A local CountDownHelper drives the skip label and the final jump. pendingJump defers that jump
 * to onResume when an ad was clicked or the countdown ended while the app was in the background.
 */
package com.calretor.xiaoming.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.MainThread;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.calretor.xiaoming.R;
import com.calretor.xiaoming.openudid.DeviceIdProvider;
import com.calretor.xiaoming.util.AdSdkHelper;
import com.calretor.xiaoming.util.AppHelper;
import com.calretor.xiaoming.util.CountDownHelper;
import com.calretor.xiaoming.util.LogUtils;
import com.calretor.xiaoming.util.SignatureVerifier;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

/**
 * 启动页面
 */
public class StartActivity extends BaseActivity {

    private TTAdNative ttAdNative;

    private FrameLayout splashContainer;
    private ImageView logoImage;

    private TextView skipText;

    private CountDownHelper countdownTimer;

    private long loadStartTime;
    private long loadEndTime;

    private boolean isRestricted = false;
    private boolean isAgreed = false;
    private boolean showSplashAd = false;

    /**
     * Set when an ad is clicked or the countdown ends off-screen, and read by onResume to finish
     * the hand-off.
     */
    private boolean pendingJump = false; // onResume 时若被暂停触发

    private SplashAD gdtSplashAd;

    // 廣告來源規則 0：穿山甲 1：廣點通 2：穿山甲 + 廣點通
    private int adRule = 0;
    // 穿山甲 + 廣點通模式情況下 0：穿山甲 1：廣點通
    private int adSwitch = 0;

    // 廣告展示秒數
    private int splashSeconds = 5;

    /**
     * Static, so every instance requests the same TT code id.
     */
    private static String adCodeId = "YOUR_PANGLE_CODE_ID";

    // 廣點通無廣告時啟動頁最短停留時長（毫秒）
    private int gdtTimeoutMs = 2000;

    // 记录请求开始时间
    private long requestStartTime = 0;

    /**
     * Bound to the main looper, so delayed jumps posted from SDK callbacks run on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());


    private void findById() {
        splashContainer = findViewById(R.id.splash_container);
        logoImage = findViewById(R.id.appLogo);
        skipText = findViewById(R.id.skip_view);
        countdownTimer = new CountDownHelper();

        // Picks a Chinese or non-Chinese logo from the language code, e.g. "zh" selects
        // icon_app_logo1.
        if (AppHelper.getLanguageCode(mContext).equals("zh")) {
            logoImage.setImageResource(R.drawable.icon_app_logo1);
        } else {
            logoImage.setImageResource(R.drawable.icon_app_logo2);
        }

        // Posting defers the ad request until the container has been laid out, so showTtSplash
        // reads real measured sizes rather than zero.
        splashContainer.post(new Runnable() {
            @Override
            public void run() {
                if (adRule == 0) {
                    showTtSplash();
                } else if (adRule == 1) {
                    showGdtSplash();
                } else if (adRule == 2) {
                    // In mixed mode the opposite source is written back before showing, so
                    // launches alternate, e.g. switch 0 shows TT now and stores 1 for next time;
                    // commit writes synchronously.
                    if (adSwitch == 0) {
                        mPreferences.edit().putInt("key_show_ad_switch", 1).commit();
                        showTtSplash();
                    } else {
                        mPreferences.edit().putInt("key_show_ad_switch", 0).commit();
                        showGdtSplash();
                    }
                } else {
                    // Any unknown rule value skips ads entirely.
                    jumpToCalc();
                }
            }
        });
    }

    private void onClickListener() {

        countdownTimer.setListener(new CountDownHelper.CountDownListener() {
            @Override
            public void onTick(long secondsLeft) {
                skipText.setVisibility(View.VISIBLE);
                skipText.setText(mContext.getResources().getString(R.string.skip_ad, secondsLeft));
            }

            @Override
            public void onFinish(long seconds) {
                // Jumping while backgrounded would start CalcActivity behind the user, so it is
                // deferred to onResume instead.
                if (isAppOnForeground()) {
                    jumpToCalc();
                } else {
                    // 等下次回到前台再跳转
                    pendingJump = true;
                }
            }
        });

        // 点击跳过
        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing first stops a later onFinish from calling jumpToCalc a second time.
                countdownTimer.pause();
                jumpToCalc();
            }
        });
    }

    private void showGdtSplash() {
        // 记录请求开始时间
        requestStartTime = System.currentTimeMillis();
        SplashADListener adListener = new SplashADListener() {
            @Override
            public void onADExposure() {

            }

            @Override
            public void onADPresent() {

            }

            @Override
            public void onADClicked() {
                // 回到前台时跳转
                pendingJump = true;
                // Pausing keeps the countdown from firing while the ad's landing page is open;
                // onResume performs the jump on return.
                countdownTimer.pause();
            }

            @Override
            public void onADTick(long l) {

            }

            @Override
            public void onADDismissed() {
            }

            @Override
            public void onNoAD(AdError adError) {
                // Keeps the splash up for at least gdtTimeoutMs before leaving, e.g. elapsed 500
                // ms gives a 1500 ms delay, and elapsed 2500 ms gives 0.
                LogUtils.info("log--------------------onNoAD==");

                // 计算已经经过的时间
                long elapsed = System.currentTimeMillis() - requestStartTime;

                // 保证启动页至少显示 gdtTimeoutMs 毫秒
                long delay = elapsed > gdtTimeoutMs ? 0 : gdtTimeoutMs - elapsed;

                // 延迟到剩余时间后再跳转
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        jumpToCalc();
                    }
                }, delay);
            }

            @Override
            public void onADLoaded(long expireTime) {
                skipText.setVisibility(View.VISIBLE);
                // loadStartTime is set in onCreate, so the logged value measures from activity
                // creation, not from the request itself.
                loadEndTime = System.currentTimeMillis();
                LogUtils.info("log--------------------time==" + (loadEndTime - loadStartTime));
                countdownTimer.start(splashSeconds);
            }
        };
        gdtSplashAd = new SplashAD(mContext, new View(mContext), "YOUR_GDT_POS_ID", adListener, 3000);

        gdtSplashAd.fetchAndShowIn(splashContainer);
    }

    private void jumpToCalc() {
        // Finishing right after starting CalcActivity removes the splash from the back stack, so
        // back never returns here.
        startActivity(new Intent(mContext, CalcActivity.class));
        overridePendingTransition(0, R.anim.zoom_exit);
        this.finish();
    }

    private void showTtSplash() {

        // The express view size comes from the container's measured size, which is only valid
        // because this runs from the posted runnable.
        AdSlot slot = new AdSlot.Builder()
                .setCodeId(adCodeId)
                .setExpressViewAcceptedSize(splashContainer.getMeasuredWidth(), splashContainer.getMeasuredHeight())
                .build();

        ttAdNative.loadSplashAd(slot, new TTAdNative.SplashAdListener() {
            @MainThread
            @Override
            public void onError(int code, String message) {
                jumpToCalc();
            }

            @MainThread
            @Override
            public void onTimeout() {
                jumpToCalc();
            }

            @MainThread
            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                loadEndTime = System.currentTimeMillis();
                LogUtils.info("log--------------------time==" + (loadEndTime - loadStartTime));

                if (ad == null) {
                    return;
                }
                View view = ad.getSplashView();
                // The view is attached only while the activity is still alive; a missing view or a
                // finishing activity goes straight on to CalcActivity.
                if (view != null && splashContainer != null && !StartActivity.this.isFinishing()) {
                    splashContainer.removeAllViews();
                    splashContainer.addView(view);
                    // Turning off the SDK's own countdown leaves CountDownHelper as the single
                    // timer that ends the splash.
                    ad.setNotAllowSdkCountdown();
                    countdownTimer.start(splashSeconds);
                } else {
                    jumpToCalc();
                }
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    //广告点击
                    @Override
                    public void onAdClicked(View view, int type) {
                        // 回到前台时跳转
                        pendingJump = true;
                        countdownTimer.pause();
                    }

                    //广告展示
                    @Override
                    public void onAdShow(View view, int type) {

                    }

                    //广告跳过
                    @Override
                    public void onAdSkip() {
                        jumpToCalc();
                    }

                    //广告倒计时结束
                    @Override
                    public void onAdTimeOver() {
                        jumpToCalc();
                    }
                });
            }
        }, 3000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A launcher start that lands in an existing task finishes here, so the task already
        // running is brought back instead of restarting the splash.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        if (!SignatureVerifier.verifyPackageSignature(this, getPackageName())) {
            finish();
        }

        DeviceIdProvider.init(mContext);
        // VIP status 1 or 2 marks a restricted user who never sees splash ads.
        int status = AppHelper.getVipStatus(mContext);
        if (status == 1 || status == 2) {
            isRestricted = true;
        }

        if (isRestricted) {
            // 直接进入主界面
            jumpToCalc();
            return;
        }

        isAgreed = mPreferences.getBoolean("key_is_agreement", false);
        showSplashAd = mPreferences.getBoolean("key_is_show_splash_ad", false);
        // Ads need both the agreement flag and the splash-ad flag; if either is missing or false,
        // the app goes straight to the calculator.
        if (isAgreed && showSplashAd) {
            adRule = mPreferences.getInt("key_show_ad_rule", 0);
            adSwitch = mPreferences.getInt("key_show_ad_switch", 0);
            splashSeconds = mPreferences.getInt("key_show_ad_time", 5);
            // The TT ad native is created only in the cases where findById will call showTtSplash:
            // rule 0, or rule 2 with switch 0.
            if (adRule == 0 || (adRule == 2 && adSwitch == 0)) {
                ttAdNative = AdSdkHelper.getAdManager().createAdNative(this);
            }
            loadStartTime = System.currentTimeMillis();
            setContentView(R.layout.activity_start);
            findById();
            onClickListener();
        } else {
            jumpToCalc();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pendingJump) {
            jumpToCalc();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false for every key without calling the superclass handler, so this activity
        // performs no default key handling of its own.
        return false;
    }
}
