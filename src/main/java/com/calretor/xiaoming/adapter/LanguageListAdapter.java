/*
 * Adapter for the language picker: each row shows a language name, and the check mark goes on the
 * selected row index. setSelected stores that index and redraws, so only one row is checked at a
 * time.
 */
package com.calretor.xiaoming.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calretor.xiaoming.R;
import com.calretor.xiaoming.adapter.base.BaseListAdapter;
import com.calretor.xiaoming.adapter.base.ViewHolderUtil;
import com.calretor.xiaoming.data.LanguageInfo;

import java.util.List;

/**
 * 多语言列表适配器：选中的是行号
 */
public class LanguageListAdapter extends BaseListAdapter<LanguageInfo> {
  /**
   * Starts at 0, so the first row is checked until setSelected is called.
   */
  private int selectedPosition;

  public LanguageListAdapter(Context context, List<LanguageInfo> items) {
    super(context, items);
  }

  public void setSelected(int position) {
    selectedPosition = position;
    notifyDataSetChanged();
  }

  public List<LanguageInfo> getDataList() {
    return getItems();
  }

  @Override
  public View createItemView(int position, View convertView, ViewGroup parent) {
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.item_check_text, null);
    }
    TextView tvName = ViewHolderUtil.findViewCached(convertView, R.id.tv_item_name);
    ImageView imgCheck = ViewHolderUtil.findViewCached(convertView, R.id.img_item_check);
    tvName.setText(getItems().get(position).getName());
    // INVISIBLE rather than GONE keeps the check mark's space, so the names stay aligned from row
    // to row.
    imgCheck.setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
    return convertView;
  }
}
