/*
 * Offers a fixed list of 23 languages and saves the choice as JSON under "lang_switch" in the
 * "xml_calc" preferences. onCreate parses the saved choice, falling back to an empty LanguageInfo.
 * findById then finds that entry's index by key to mark the initial selection. Tapping a row
 * updates the selection and enables the switch button only when the row differs from the original
 * one. Pressing switch saves the selected entry and restarts CalcActivity in a cleared task.
 */
package com.calretor.xiaoming.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calretor.xiaoming.R;
import com.calretor.xiaoming.adapter.LanguageListAdapter;
import com.calretor.xiaoming.data.LanguageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 多语言切换界面
 */
public class LangSwitchActivity extends BaseActivity {

    private ListView listView;
    private LanguageListAdapter adapter;//列表适配器
    private List<LanguageInfo> languages;//多语言数据
    private SharedPreferences prefs;
    private LanguageInfo selectedLanguage;//选中的多语言
    /**
     * Stays 0, the auto-detect entry, when no key matches the saved one.
     */
    private int initialIndex;//初始位置
    /**
     * Fixed at load time; each tap is compared against it to decide whether the switch button is
     * enabled.
     */
    private int originalIndex;//原始位置：用于判断是否发生改变

    private void findById() {
        toolbar_iv_left.setVisibility(View.VISIBLE);
        toolbar_title.setText(R.string.drawer_language_switch);

        toolbar_tv_right.setText(R.string.menu_switch);
        toolbar_tv_right.setTextColor(getResources().getColorStateList(R.color.font_bottom_navigation));
        // Re-enabled only by selecting a row other than the original one.
        toolbar_tv_right.setEnabled(false);//设置按钮不可用
        toolbar_tv_right.setVisibility(View.VISIBLE);

        listView = findViewById(R.id.lang_lv_list);

        //多语言数据
        languages = new ArrayList<>();
        // List order defines the indices stored in initialIndex and originalIndex and used by the
        // adapter; index 0 is auto-detect.
        languages.add(new LanguageInfo("lang_auto", getResources().getString(R.string.lang_auto_detect)));//自动识别
        languages.add(new LanguageInfo("lang_en", getResources().getString(R.string.lang_en)));//英语
        languages.add(new LanguageInfo("lang_zh_cn", getResources().getString(R.string.lang_zh_cn)));//简体中文
        languages.add(new LanguageInfo("lang_zh_tw", getResources().getString(R.string.lang_zh_tw)));//繁体中文
        languages.add(new LanguageInfo("lang_ja", getResources().getString(R.string.lang_ja)));//日语
        languages.add(new LanguageInfo("lang_de", getResources().getString(R.string.lang_de)));//德语
        languages.add(new LanguageInfo("lang_fr", getResources().getString(R.string.lang_fr)));//法语
        languages.add(new LanguageInfo("lang_es", getResources().getString(R.string.lang_es)));//西班牙语
        languages.add(new LanguageInfo("lang_ar", getResources().getString(R.string.lang_ar)));//阿拉伯语
        languages.add(new LanguageInfo("lang_ko", getResources().getString(R.string.lang_ko)));//韩语
        languages.add(new LanguageInfo("lang_ru", getResources().getString(R.string.lang_ru)));//俄语
        languages.add(new LanguageInfo("lang_pt", getResources().getString(R.string.lang_pt)));//葡萄牙语
        languages.add(new LanguageInfo("lang_it", getResources().getString(R.string.lang_it)));//意大利语
        languages.add(new LanguageInfo("lang_hi", getResources().getString(R.string.lang_hi)));//印地语
        languages.add(new LanguageInfo("lang_ms", getResources().getString(R.string.lang_ms)));//马来语
        languages.add(new LanguageInfo("lang_tr", getResources().getString(R.string.lang_tr)));//土耳其语
        languages.add(new LanguageInfo("lang_th", getResources().getString(R.string.lang_th)));//泰语
        languages.add(new LanguageInfo("lang_iw", getResources().getString(R.string.lang_iw)));//希伯来语
        languages.add(new LanguageInfo("lang_vi", getResources().getString(R.string.lang_vi)));//越南语
        languages.add(new LanguageInfo("lang_in", getResources().getString(R.string.lang_in)));//印度尼西亚语
        languages.add(new LanguageInfo("lang_nl", getResources().getString(R.string.lang_nl)));//荷兰语
        languages.add(new LanguageInfo("lang_el", getResources().getString(R.string.lang_el)));//希腊语
        languages.add(new LanguageInfo("lang_da", getResources().getString(R.string.lang_da)));//丹麦语
        // There is no break, so a later duplicate key would win; with no match, such as an empty
        // saved entry, initialIndex keeps its default 0.
        for (int i = 0; i < languages.size(); i++) {
            if (languages.get(i).getKey().equals(selectedLanguage.getKey())) {
                initialIndex = i;
            }
        }
        // Copied after the search, so it records the index the screen opened with.
        originalIndex = initialIndex;
        adapter = new LanguageListAdapter(mContext, languages);
        adapter.setSelected(initialIndex);//设置初始位置

        //添加头部
        View headView = LayoutInflater.from(mContext).inflate(R.layout.list_item_black_space, null, false);
        listView.addHeaderView(headView);
        listView.setAdapter(adapter);
    }

    /**
     * 按钮点击事件
     */
    private void onClickListener() {
        toolbar_iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //模拟返回按钮
                KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
                onKeyDown(KeyEvent.KEYCODE_BACK, event);
            }
        });
        toolbar_tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //保存多语言
                prefs.edit().putString("lang_switch", com.alibaba.fastjson.JSON.toJSONString(selectedLanguage)).commit();
                Intent intent = new Intent(mContext, CalcActivity.class);
                // NEW_TASK with CLEAR_TASK removes every activity in the task, this one included,
                // so CalcActivity starts fresh after the preference is written.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracting 1 skips the blank header at row 0.
                position -= 1;
                if (position < 0) {
                    return;
                }
                //更新选中项
                adapter.setSelected(position);
                selectedLanguage = adapter.getDataList().get(position);
                // Example: if the saved language is at index 4, tapping index 1 enables the
                // button, and tapping index 4 again disables it.
                if (position != originalIndex) {
                    toolbar_tv_right.setEnabled(true);
                } else {
                    toolbar_tv_right.setEnabled(false);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lang_switch);

        prefs = getSharedPreferences("xml_calc", MODE_PRIVATE);
        // With nothing saved, the default is an empty string; the null check covers a parse that
        // yields no object.
        selectedLanguage = com.alibaba.fastjson.JSON.parseObject(prefs.getString("lang_switch", ""), LanguageInfo.class);
        if (selectedLanguage == null) {
            selectedLanguage = new LanguageInfo();
        }

        // findById dereferences selectedLanguage in its search loop, so it must be set before this
        // call.
        findById();
        onClickListener();
    }
}
