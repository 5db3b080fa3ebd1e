/*
 * Shows the saved per-key custom sound list in a ListView. onCreate reads the JSON array stored
 * under "sound_custom_save" in the "xml_calc" preferences, and findById wraps that array in a
 * CustomSoundAdapter below an inflated header row. The toolbar back arrow is routed through
 * onKeyDown.
 */
package com.calretor.xiaoming.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.calretor.xiaoming.R;
import com.calretor.xiaoming.adapter.CustomSoundAdapter;
import com.calretor.xiaoming.data.CustomSoundInfo;

import java.util.List;

/**
 * 自定义按键声音
 */
public class SoundCustomActivity extends BaseActivity {

    private SharedPreferences preferences;

    private List<CustomSoundInfo> customSounds;
    private ListView listView;
    private CustomSoundAdapter adapter;

    private void findById() {

        // 标题栏左右两侧按钮设置
        toolbar_iv_left.setVisibility(View.VISIBLE);

        toolbar_title.setText(R.string.title_custom_sound_select);

        listView = findViewById(R.id.list_view_sound_custom_list);

        // customSounds must be parsed before this runs, which is why onCreate calls findById only
        // after reading preferences. SoundSelectActivity writes that key in its own onCreate,
        // before it can open this screen.
        adapter = new CustomSoundAdapter(mContext, customSounds);
        View header = LayoutInflater.from(mContext).inflate(R.layout.custom_add_sound, null, false);
        // The header is added before setAdapter, the order that older ListView versions require.
        listView.addHeaderView(header);
        listView.setAdapter(adapter);
    }

    // 事件处理
    private void onClickListener() {

        toolbar_iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
                onKeyDown(KeyEvent.KEYCODE_BACK, keyEvent);
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calc_sound_custom);

        preferences = getSharedPreferences("xml_calc", MODE_PRIVATE);

        String soundCustomSave = preferences.getString("sound_custom_save", "");
        customSounds = JSON.parseArray(soundCustomSave, CustomSoundInfo.class);

        findById();
        onClickListener();
    }

}
