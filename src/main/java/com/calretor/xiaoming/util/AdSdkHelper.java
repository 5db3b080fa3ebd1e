/*
 * Initializes the TTAdSdk advertising library once per process and hands out its ad manager. init
 * builds the configuration and starts the SDK behind a static flag, and getAdManager throws until
 * that has happened, so init must run first.
 */
package com.calretor.xiaoming.util;

import android.content.Context;

import com.calretor.xiaoming.R;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;

public class AdSdkHelper {

    private static boolean initialized = false;

    /**
     * The configuration uses a single process, asynchronous init and a controller that reports
     * location use as not allowed.
     */
    private static TTAdConfig buildConfig(Context context) {
        return new TTAdConfig.Builder()
                .appId("YOUR_PANGLE_APP_ID")
                .appName(context.getResources().getString(R.string.app_name))
                .supportMultiProcess(false)
                .needClearTaskReset()
                .asyncInit(true)
                .customController(new TTCustomController() {
                    @Override
                    public boolean isCanUseLocation() {
                        //控制Sdk是否主动获取地理位置信息
                        return false;
                    }

                })
                .build();
    }

    private static void initSdk(Context context) {
        // Repeat calls are skipped once the flag is set, and the flag is set only after
        // TTAdSdk.init returns.
        if (!initialized) {
            TTAdConfig config = buildConfig(context);
            TTAdSdk.init(context, config);
            initialized = true;
        }
    }

    public static TTAdManager getAdManager() {
        if (!initialized) {
            throw new RuntimeException("TTAdSdk is not init, please check.");
        }
        return TTAdSdk.getAdManager();
    }

    public static void init(Context context) {
        initSdk(context);
    }

}
