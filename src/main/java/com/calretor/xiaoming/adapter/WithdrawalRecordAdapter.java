/*
 * Shows withdrawal records: the title, bonus money and description as given, and the creation time
 * passed through RecordTimeFormatter. The text views are looked up with findViewById on each bind.
 * The three line images use the ViewHolderUtil tag cache and follow the same first, middle and
 * last row scheme as the custom sound list.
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
import com.calretor.xiaoming.util.RecordTimeFormatter;
import com.calretor.xiaoming.data.WithdrawalRecordInfo;

import java.util.List;

/**
 * 提现记录内容
 */
public class WithdrawalRecordAdapter extends BaseListAdapter<WithdrawalRecordInfo> {

  public WithdrawalRecordAdapter(Context context, List<WithdrawalRecordInfo> items) {
    super(context, items);
  }

  @Override
  public View createItemView(int position, View convertView, ViewGroup parent) {
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.item_withdrawal_record, null);
    }
    // 查找控件
    TextView tvTitle = convertView.findViewById(R.id.tv_item_title);
    TextView tvBonusMoney = convertView.findViewById(R.id.tv_item_bonus_money);
    TextView tvCreateTime = convertView.findViewById(R.id.tv_item_create_time);
    TextView tvDes = convertView.findViewById(R.id.tv_item_des);
    // 赋值
    WithdrawalRecordInfo item = getItems().get(position);
    tvTitle.setText(item.getTitle());
    tvBonusMoney.setText(item.getBonusMoney());
    tvDes.setText(item.getDes());
    // The creation time is passed through as stored; its display form comes entirely from
    // RecordTimeFormatter.
    tvCreateTime.setText(RecordTimeFormatter.formatRecordTime(item.getCreateTime()));
    // 分割线
    ImageView imgTop = ViewHolderUtil.findViewCached(convertView, R.id.img_item_top);
    // ViewHolderUtil keeps its cache in the row's tag, so nothing else may set a tag on these
    // rows.
    ImageView imgDown = ViewHolderUtil.findViewCached(convertView, R.id.img_item_down);
    ImageView imgUp = ViewHolderUtil.findViewCached(convertView, R.id.img_item_up);
    // 顶部头显示逻辑
    if (position == 0 && getCount() == 1) {
      // 只有一项，显示底部线
      imgTop.setVisibility(View.VISIBLE);
      imgDown.setVisibility(View.VISIBLE);
      imgUp.setVisibility(View.GONE);
    } else if (position == 0 && getCount() > 1) {
      // 首部，显示头线
      imgTop.setVisibility(View.VISIBLE);
      imgDown.setVisibility(View.GONE);
      imgUp.setVisibility(View.VISIBLE);
    } else {
      // For example, with 2 rows, row 0 shows top and up, and row 1 shows only down.
      imgTop.setVisibility(View.GONE);
      // 末尾，显示底线
      if (position == getCount() - 1) {
        imgDown.setVisibility(View.VISIBLE);
        imgUp.setVisibility(View.GONE);
      } else {
        // 中间项
        imgDown.setVisibility(View.GONE);
        imgUp.setVisibility(View.VISIBLE);
      }
    }
    return convertView;
  }
}
