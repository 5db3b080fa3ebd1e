/*
 * Copies the current record list into the recover list. backup() parses calc_record1 with fastjson
 * and wraps the records in a HistoryInfo with the current time and count. It then adds that to the
 * list from AppHelper.getRecoverRecords and writes the list back. When enabled, the toast reports
 * either success or that there was nothing to back up.
 */
package com.calretor.xiaoming.util;

import android.content.Context;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.calretor.xiaoming.R;
import com.calretor.xiaoming.data.HistoryInfo;
import com.calretor.xiaoming.data.RecordInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 备份当前计算记录（"xml_calc" 的 calc_record1）：作为一条可恢复记录放到 "xml_recover" 的
 * calc_recover 第一位，最多保留 10 条，当前记录不清空。
 */
public class BackupHelper {

    private boolean showToast;
    private Context context;

    public BackupHelper(boolean showToast, Context context) {
        this.showToast = showToast;
        this.context = context;
    }

    public void backup() {
        List<RecordInfo> records = JSON.parseArray(context.getSharedPreferences("xml_calc", Context.MODE_PRIVATE)
                .getString("calc_record1", ""), RecordInfo.class);
        // A null parse result or an empty list both mean there is nothing to back up, and nothing
        // is written.
        boolean hasRecords = records != null && records.size() > 0;
        if (hasRecords) {
            HistoryInfo info = new HistoryInfo();
            info.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis())));
            info.setCount(records.size());
            info.setRecords(records);
            List<HistoryInfo> recoverList = AppHelper.getRecoverRecords(context);
            // For example, with 10 stored entries, the last and oldest one is dropped and the new
            // one goes to index 0, leaving 10.
            if (recoverList.size() >= 10) {
                recoverList.remove(recoverList.size() - 1);
            }
            recoverList.add(0, info);
            // commit writes synchronously, so the list is saved before the toast shows.
            context.getSharedPreferences("xml_recover", Context.MODE_PRIVATE).edit()
                    .putString("calc_recover", JSON.toJSONString(recoverList)).commit();
        }
        if (showToast) {
            Toast.makeText(context, hasRecords ? R.string.backup_success : R.string.backup_empty, Toast.LENGTH_SHORT).show();
        }
    }
}
