/*
 * Adapter for the decimal-places picker. Rows show integer values, and the check mark goes to the
 * row whose value equals the selected value. setSelected therefore takes a value such as 4, not
 * the row index where 4 sits.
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

import java.util.List;

/**
 * 小数位数列表适配器：选中的是数值本身，不是行号
 */
public class NumberListAdapter extends BaseListAdapter<Integer> {
  /**
   * Starts at 0, so a row with value 0 is checked until setSelected is called.
   */
  private int selectedValue;

  public NumberListAdapter(Context context, List<Integer> items) {
    super(context, items);
  }

  public void setSelected(int value) {
    selectedValue = value;
    notifyDataSetChanged();
  }

  public List<Integer> getDataList() {
    return getItems();
  }

  @Override
  public View createItemView(int position, View convertView, ViewGroup parent) {
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.item_check_text, null);
    }
    TextView tvName = ViewHolderUtil.findViewCached(convertView, R.id.tv_item_name);
    ImageView imgCheck = ViewHolderUtil.findViewCached(convertView, R.id.img_item_check);
    int value = getItems().get(position);
    tvName.setText(String.valueOf(value));
    // For example, with items 0 to 6 and selectedValue 2, only the row showing "2" is checked,
    // wherever it sits in the list.
    imgCheck.setVisibility(value == selectedValue ? View.VISIBLE : View.INVISIBLE);
    return convertView;
  }
}
