/*
 * Lists saved past calculations and lets the user load or delete one. Tapping an entry makes its
 * records the current calculation, stored as JSON under "calc_record1" in mPreferences. The
 * previous current records, if any, are pushed onto a recover list capped at 10 in "xml_recover",
 * and the screen finishes with RESULT_OK. A long press asks to delete the entry and rewrites
 * "calc_save_records" from the adapter's remaining list. The RecordMenuDialog listener repeats the
 * recover and delete actions, using whatever selectedIndex a previous click left behind.
 */
package com.calretor.xiaoming.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calretor.xiaoming.R;
import com.calretor.xiaoming.adapter.HistoryListAdapter;
import com.calretor.xiaoming.data.HistoryInfo;
import com.calretor.xiaoming.data.RecordInfo;
import com.calretor.xiaoming.util.AppHelper;
import com.calretor.xiaoming.view.dialog.RecordMenuDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 加载过往计算过程界面
 */
public class LoadRecordActivity extends BaseActivity {

    private ListView listView;
    private HistoryListAdapter adapter;//列表适配器
    private RecordMenuDialog menuDialog;
    private SharedPreferences prefs;
    /**
     * An index into the adapter's data, i.e. list row minus the header; confirmDelete reads it
     * only when OK is pressed.
     */
    private int selectedIndex;//选中的索引

    /**
     * 所有控件绑定
     */
    private void findById() {
        toolbar_iv_left.setVisibility(View.VISIBLE);
        toolbar_title.setText(R.string.drawer_history);
        listView = findViewById(R.id.record_lv_list);

        //所有过往计算数据
        List<HistoryInfo> saveInfoList = AppHelper.getSaveRecords(this);
        adapter = new HistoryListAdapter(this, saveInfoList);
        //添加头部
        View headView = LayoutInflater.from(mContext).inflate(R.layout.list_item_black_space, null, false);
        listView.addHeaderView(headView);
        listView.setAdapter(adapter);
    }

    /**
     * 弹出删除历史记录对话框
     */
    private void confirmDelete() {
        AlertDialog.Builder builder = AppHelper.createAlertBuilder(mContext);
        builder.setMessage(R.string.confirm_delete_record).
                setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        //删除历史过程
                        adapter.removeItem(selectedIndex);
                        getSharedPreferences("calc_save_records", MODE_PRIVATE).edit().
                                putString("calc_save_records", com.alibaba.fastjson.JSON.toJSONString(adapter.getDataList())).commit();
                    }
                }).setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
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
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 is the blank header, so row 1 maps to index 0 and a header tap is ignored.
                selectedIndex = position - 1;
                if (selectedIndex < 0) {
                    return;
                }
                //先获取当前记录，加到列表第一行
                List<RecordInfo> currentRecords = com.alibaba.fastjson.JSON.parseArray(mPreferences.getString("calc_record1", ""), RecordInfo.class);
                //将选择的历史记录设置为当前记录
                List<RecordInfo> records = adapter.getDataList().get(selectedIndex).getRecords();
                // The current records were read above, before this overwrite, so currentRecords
                // still holds the old set.
                mPreferences.edit().putString("calc_record1", com.alibaba.fastjson.JSON.toJSONString(records)).commit();

                // A missing or empty current calculation is not added to the recover list.
                if (currentRecords != null && currentRecords.size() > 0) {
                    HistoryInfo info = new HistoryInfo();
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    info.setTime(dateFormat.format(new Date(System.currentTimeMillis())));
                    info.setCount(currentRecords.size());
                    info.setRecords(currentRecords);
                    List<HistoryInfo> recoverInfoList = AppHelper.getRecoverRecords(mContext);
                    // New entries go to the front, so when 10 are stored the last one is dropped
                    // first: 10 entries, remove index 9, insert at 0, still 10.
                    if (recoverInfoList.size() >= 10) {
                        recoverInfoList.remove(recoverInfoList.size() - 1);
                    }
                    //将当前记录添加到可恢复记录的第一个
                    recoverInfoList.add(0, info);
                    // The recover list goes to the "xml_recover" store, while the current records
                    // live in mPreferences.
                    prefs.edit().putString("calc_recover", com.alibaba.fastjson.JSON.toJSONString(recoverInfoList)).commit();
                }
                // RESULT_OK tells the caller that calc_record1 has changed.
                setResult(RESULT_OK);
                finish();
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                //弹出删除对话框
                selectedIndex = position - 1;
                if (selectedIndex < 0) {
                    // Returning true consumes the long press even on the header, so no click
                    // follows it.
                    return true;
                }
                confirmDelete();
                return true;
            }
        });

        menuDialog = new RecordMenuDialog(mContext, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuDialog.dismiss();
                switch (v.getId()) {
                    case R.id.dialog_record_tv_recover://恢复
                        //先获取当前记录，加到可恢复记录中
                        List<RecordInfo> currentRecords = com.alibaba.fastjson.JSON.parseArray(mPreferences.getString("calc_record1", ""), RecordInfo.class);
                        //将选择的历史记录设置为当前记录
                        List<RecordInfo> records = adapter.getDataList().get(selectedIndex).getRecords();
                        mPreferences.edit().putString("calc_record1", com.alibaba.fastjson.JSON.toJSONString(records)).commit();

                        if (currentRecords != null && currentRecords.size() > 0) {
                            HistoryInfo info = new HistoryInfo();
                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            info.setTime(dateFormat.format(new Date(System.currentTimeMillis())));
                            info.setCount(currentRecords.size());
                            info.setRecords(currentRecords);
                            List<HistoryInfo> recoverInfoList = AppHelper.getRecoverRecords(mContext);
                            // This path drops index 0 and appends at the end, the reverse of the
                            // row-click path, so here the newest entry ends up last.
                            if (recoverInfoList.size() >= 10) {
                                recoverInfoList.remove(0);
                            }
                            //将当前记录添加到可恢复记录的末尾
                            recoverInfoList.add(info);
                            prefs.edit().putString("calc_recover", com.alibaba.fastjson.JSON.toJSONString(recoverInfoList)).commit();
                        }
                        setResult(RESULT_OK);
                        finish();
                        break;
                    case R.id.dialog_record_tv_delete://删除
                        // Uses the selectedIndex set by the last list click or long press.
                        confirmDelete();
                        break;
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);

        // A separate store from mPreferences; only the recover list is written through prefs.
        prefs = mContext.getSharedPreferences("xml_recover", MODE_PRIVATE);

        findById();
        onClickListener();
    }
}
