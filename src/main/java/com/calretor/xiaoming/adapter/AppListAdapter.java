/*
 * List adapter for the tools list on the settings screen. Each row inflates item_app_list only
 * when no recycled row is given, and shows just the item's title.
 */
package com.calretor.xiaoming.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calretor.xiaoming.R;
import com.calretor.xiaoming.adapter.base.BaseListAdapter;
import com.calretor.xiaoming.data.AppListInfo;

import java.util.List;

/**
 * 设置页面的小工具列表
 */
public class AppListAdapter extends BaseListAdapter<AppListInfo> {

  public AppListAdapter(Context context, List<AppListInfo> items) {
    super(context, items);
  }

  public void setData(List<AppListInfo> list) {
    // Replaces the whole list through the base class.
    setItems(list);
  }

  @Override
  public View createItemView(int position, View convertView, ViewGroup parent) {
    if (convertView == null) {
      // Inflated only when there is no recycled row to reuse.
      convertView = inflater.inflate(R.layout.item_app_list, null);
    }
    TextView tvTitle = convertView.findViewById(R.id.tv_item_title);
    tvTitle.setText(getItems().get(position).getTitle());
    return convertView;
  }
}
