/*
 * Adapter for the calculator tape: calculation rows show the formatted expression and result, and
 * remark rows show the remark text. Display flags are cached in fields, so rows drawn after a
 * settings change keep the old look until reloadSettings runs. formatRecord is public, so copied
 * text matches what is shown. separate re-groups digits to match the thousands-separator flag, and
 * date remarks can be hidden. setSelectedIndex and setSkinColor both redraw all rows.
 */
package com.calretor.xiaoming.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calretor.xiaoming.R;
import com.calretor.xiaoming.adapter.base.BaseListAdapter;
import com.calretor.xiaoming.data.RecordInfo;
import com.calretor.xiaoming.util.AppHelper;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 计算记录列表：计算行显示 "算式=结果(后缀)"，备注行显示备注。显示设置从 "xml_calc" 读取，
 * 设置改变后由 reloadSettings() 重新读取。
 */
public class RecordAdapter extends BaseListAdapter<RecordInfo> {

    // 数字的整数部分（小数点后的数字不算）
    private static final Pattern NUMBER = Pattern.compile("(?<![.\\d])\\d[\\d,]*");

    /**
     * -1 means no row is highlighted.
     */
    private int selectedIndex = -1;
    private int skinColor;
    private boolean textSize;       // 大字体
    private boolean textAlign;      // 左对齐，否则右对齐
    private boolean digitalAlign;   // 等宽数字，各行数字对齐
    private boolean calcSuffix;     // 显示结果后缀
    private boolean thirdPoint;     // 千分号
    private boolean recordDate;     // 显示日期行

    public RecordAdapter(Context context, List<RecordInfo> records) {
        super(context, records);
        reloadSettings();
    }

    public void reloadSettings() {
        SharedPreferences sp = context.getSharedPreferences("xml_calc", Context.MODE_PRIVATE);
        textSize = sp.getBoolean("text_size", false);
        textAlign = sp.getBoolean("text_align", false);
        // Of the flags read here, only digital_align and show_calc_suffix default to true, and
        // third_point depends on the language.
        digitalAlign = sp.getBoolean("digital_align", true);
        calcSuffix = sp.getBoolean("show_calc_suffix", true);
        // 与 AppHelper.addThousandsSeparator 相同的默认值：中文关，其他语言开
        thirdPoint = sp.getBoolean("third_point", !AppHelper.getLanguageCode(context).equals("zh"));
        recordDate = sp.getBoolean("show_record_date", false);
    }

    public List<RecordInfo> getRecords() {
        return items;
    }

    public void setRecords(List<RecordInfo> records) {
        setItems(records);
    }

    public void addRecord(RecordInfo info) {
        appendItem(info);
    }

    public void insertRecord(int position, RecordInfo info) {
        insertItem(position, info);
    }

    public void replaceRecord(int position, RecordInfo info) {
        setItem(position, info);
    }

    public void removeRecord(int position) {
        removeItem(position);
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    public void setSkinColor(int color) {
        skinColor = color;
        notifyDataSetChanged();
    }

    /**
     * 计算行的文字（显示和复制共用）：算式=结果，加上后缀
     */
    public String formatRecord(RecordInfo info) {
        // For example, with process "1234×2", result "2468" and separators on, this gives
        // "1,234×2=2,468", followed by the suffix when show_calc_suffix is on.
        return separate(info.getCalcProcess()) + "=" + separate(info.getCalcResult())
                + (calcSuffix ? info.getCalcResultSuffix() : "");
    }

    // 按当前千分号设置重排每个数的整数部分
    private String separate(String text) {
        // In "1234.5678" only "1234" matches. The lookbehind rejects a digit that follows '.' or
        // another digit, so fractional digits are never grouped.
        Matcher matcher = NUMBER.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            // Existing commas are dropped first, so re-grouping never doubles them.
            StringBuilder number = new StringBuilder(matcher.group().replace(",", ""));
            // For example, with "1234567": i=4 gives "1234,567", i=1 gives "1,234,567", and i=-2
            // stops the loop. With thirdPoint off the body never runs, so the number keeps its
            // commas removed.
            for (int i = number.length() - 3; thirdPoint && i > 0; i -= 3) {
                number.insert(i, ',');
            }
            // The replacement holds only digits and commas, so appendReplacement finds no '$' or
            // backslash to interpret.
            matcher.appendReplacement(sb, number.toString());
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    // 日期行是 AppHelper.getRecordDate 给出的备注，整行是 yy_mm_dd 格式的日期
    private boolean isDateRow(RecordInfo info) {
        ParsePosition position = new ParsePosition(0);
        // parse with a ParsePosition returns null instead of throwing, and leaves the index at 0
        // on failure.
        new SimpleDateFormat(context.getString(R.string.yy_mm_dd)).parse(info.getRemark(), position);
        // The whole remark must be consumed, so a remark that only starts with a date is still
        // shown.
        return position.getIndex() > 0 && position.getIndex() == info.getRemark().length();
    }

    @Override
    public View createItemView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_record, parent, false);
        }
        TextView tvRecord = convertView.findViewById(R.id.tv_record);
        RecordInfo info = items.get(position);
        // isRemark is an int flag, and 1 marks a remark row.
        boolean remark = info.getIsRemark() == 1;
        tvRecord.setText(remark ? info.getRemark() : formatRecord(info));
        tvRecord.setTextColor(context.getResources().getColor(remark ? R.color.record_remark_text : R.color.record_text));
        // Sizes are in sp: 24 with the large-text setting, 18 otherwise.
        tvRecord.setTextSize(textSize ? 24 : 18);
        tvRecord.setGravity(textAlign ? Gravity.LEFT : Gravity.RIGHT);
        tvRecord.setTypeface(digitalAlign ? Typeface.MONOSPACE : Typeface.DEFAULT);
        // isDateRow is only reached for remark rows when the date setting is off, so calculation
        // rows never parse dates.
        tvRecord.setVisibility(remark && !recordDate && isDateRow(info) ? View.GONE : View.VISIBLE);
        // 选中行用半透明的皮肤色高亮
        convertView.setBackgroundColor(position == selectedIndex ? (skinColor & 0xFFFFFF) | 0x66000000 : Color.TRANSPARENT);
        return convertView;
    }
}
