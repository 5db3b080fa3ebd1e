/*
 * Keeps one device id per install in "openudid_prefs". init must run before getDeviceId, which
 * returns null until then.
 */
package com.calretor.xiaoming.openudid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * 设备 id：首次运行时生成一个 UUID 存入配置，之后一直用它
 */
public class DeviceIdProvider {
    private static String deviceId;

    public static void init(Context context) {
        SharedPreferences sp = context.getSharedPreferences("openudid_prefs", Context.MODE_PRIVATE);
        deviceId = sp.getString("openudid", null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            // commit writes synchronously, so the id is stored before init returns.
            sp.edit().putString("openudid", deviceId).commit();
        }
    }

    public static String getDeviceId() {
        return deviceId;
    }
}
