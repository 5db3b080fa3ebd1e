/*
 * Runs once at process start, before any activity is created. It initialises the toast library,
 * the ad SDK and the device id, so later code can use them.
 */
package com.calretor.xiaoming.application;

import android.app.Application;

import com.calretor.xiaoming.openudid.DeviceIdProvider;
import com.calretor.xiaoming.util.AdSdkHelper;
import com.hjq.toast.ToastUtils;

/**
 * 应用启动时的一次性初始化：Toast、广告 SDK、设备 id
 */
public class CalcApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ToastUtils.init(this);
        AdSdkHelper.init(this);
        DeviceIdProvider.init(this);
    }
}
