/*
 * Base for the app's screens. onCreate applies the saved language before the superclass call, then
 * caches the context, the "xml_calc" preferences and the stored user id for subclasses. The four
 * toolbar fields stay null until a subclass calls setContentView(int), because that override is
 * what looks them up. The left toolbar icon and the hardware back key both end in finish(), so
 * every screen closes the same way.
 */
package com.calretor.xiaoming.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calretor.xiaoming.R;
import com.calretor.xiaoming.util.AppHelper;

import java.util.List;

/**
 * 所有界面的基类：共用的 Context、配置文件 "xml_calc"、用户 id 和标题栏控件
 */
public class BaseActivity extends Activity {
    protected Context mContext;
    protected SharedPreferences mPreferences;
    protected int mUserId;

    protected ImageView toolbar_iv_left;
    protected ImageView toolbar_iv_right;
    protected TextView toolbar_title;
    protected TextView toolbar_tv_right;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 界面加载前先切换到用户选择的语言
        AppHelper.applyLocale(this);
        super.onCreate(savedInstanceState);
        mContext = this;
        mPreferences = getSharedPreferences("xml_calc", MODE_PRIVATE);
        // 0 is the fallback when no user id has been stored yet.
        mUserId = mPreferences.getInt("key_userid", 0);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // These are looked up right after inflation. A layout without these ids leaves the fields
        // null, which is why the check below is needed.
        toolbar_iv_left = findViewById(R.id.toolbar_iv_left);
        toolbar_iv_right = findViewById(R.id.toolbar_iv_right);
        toolbar_title = findViewById(R.id.toolbar_title);
        toolbar_tv_right = findViewById(R.id.toolbar_tv_right);
        if (toolbar_iv_left != null) {
            toolbar_iv_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Routes the tap through onKeyDown, so a subclass that overrides back handling
                    // also handles the toolbar icon.
                    onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always finishes and returns true to consume the event; other keys keep the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 本应用是否在前台
     */
    public boolean isAppOnForeground() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // getRunningAppProcesses can return null, which is treated as not in the foreground.
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // A process counts only when its name equals the package name and it is at foreground
            // importance.
            if (info.processName.equals(getPackageName())
                    && info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }
}
