/*
 * Adapter for the history list, holding both saved and recoverable records and highlighting one
 * selected row. A row with an empty title is treated as recoverable and shows its time and stored
 * count. Any other row shows its title and the size of its record list. setSelectedPosition
 * redraws every row, so the old highlight clears.
 */
package com.calretor.xiaoming.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calretor.xiaoming.R;
import com.calretor.xiaoming.adapter.base.BaseListAdapter;
import com.calretor.xiaoming.data.HistoryInfo;

import java.util.List;

/**
 * 过往记录列表：保存的记录显示标题和行数，可恢复的记录显示时间和条数
 */
public class HistoryListAdapter extends BaseListAdapter<HistoryInfo> {

  /**
   * -1 means no row is highlighted.
   */
  private int selectedPosition = -1;

  public HistoryListAdapter(Context context, List<HistoryInfo> items) {
    super(context, items);
  }

  public List<HistoryInfo> getDataList() {
    // Returns the list the adapter draws from, so changes made to it appear after
    // notifyDataSetChanged.
    return items;
  }

  public void addItem(int position, HistoryInfo item) {
    insertItem(position, item);
  }

  public void setSelectedPosition(int position) {
    selectedPosition = position;
    notifyDataSetChanged();
  }

  @Override
  public View createItemView(int position, View convertView, ViewGroup parent) {
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.item_history, parent, false);
    }
    TextView tvTitle = convertView.findViewById(R.id.tv_item_title);
    TextView tvSummary = convertView.findViewById(R.id.tv_item_summary);
    HistoryInfo item = items.get(position);
    // 保存时只设置了标题，没有设置条数
    if (TextUtils.isEmpty(item.getTitle())) {
      // Recoverable records carry the time and count set when the backup was made.
      tvTitle.setText(item.getTime());
      tvSummary.setText(context.getString(R.string.recover_info_format_short, item.getCount()));
    } else {
      tvTitle.setText(item.getTitle());
      tvSummary.setText(context.getString(R.string.recover_info_format_short, item.getRecords().size()));
    }
    // For example, with selectedPosition 2 only row 2 gets history_selected_bg. Recycled rows are
    // reset to transparent here.
    convertView.setBackgroundColor(position == selectedPosition
        ? context.getResources().getColor(R.color.history_selected_bg) : Color.TRANSPARENT);
    return convertView;
  }
}
