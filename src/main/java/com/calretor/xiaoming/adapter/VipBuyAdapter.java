/*
 * Lists VIP purchase options, each with a title, sale text, price, an optional vision line and
 * summary, and a check icon. The chosen row is kept in selectedPosition, which changes only
 * through setSelectedPosition; that method redraws the list so every visible row recomputes its
 * icon.
 */
package com.calretor.xiaoming.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calretor.xiaoming.R;
import com.calretor.xiaoming.adapter.base.BaseListAdapter;
import com.calretor.xiaoming.adapter.base.ViewHolderUtil;
import com.calretor.xiaoming.data.VipBuyInfo;

import java.util.List;

public class VipBuyAdapter extends BaseListAdapter<VipBuyInfo> {
  /**
   * -1 matches no row, so every option shows the unchosen icon until a position is set.
   */
  private int selectedPosition = -1;// 选中的position

  public VipBuyAdapter(Context context, List<VipBuyInfo> items) {
    super(context, items);
  }


  @Override
  public View createItemView(final int position, View convertView, ViewGroup parent) {
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.item_vip_buy, null);
    }
    ImageView imgCheck = ViewHolderUtil.findViewCached(convertView,R.id.img_item_check);
    TextView tvVision = ViewHolderUtil.findViewCached(convertView,R.id.tv_item_vip_vision);
    TextView tvSummary = ViewHolderUtil.findViewCached(convertView,R.id.tv_item_summary);
    TextView tvTitle = ViewHolderUtil.findViewCached(convertView,R.id.tv_item_vip_title);
    TextView tvSale = ViewHolderUtil.findViewCached(convertView,R.id.tv_item_sale);
    TextView tvPrice = ViewHolderUtil.findViewCached(convertView,R.id.tv_item_price);
    ImageView imgDivider = ViewHolderUtil.findViewCached(convertView,R.id.img_vip_divider);

    VipBuyInfo info = getItems().get(position);
    // The icon is set on every bind in both cases, because a recycled row may carry the other
    // icon.
    if (selectedPosition ==position){
      imgCheck.setImageResource(R.drawable.vision_vip_buy_choose);
    }else {
      imgCheck.setImageResource(R.drawable.vision_vip_buy_un);
    }
    tvTitle.setText(info.getVipTitle());
    tvSale.setText(info.getVipSale());
    tvPrice.setText(info.getVipPrice());
    // 折扣页底部
    if (!TextUtils.isEmpty(info.getVipVision())) {
      tvVision.setVisibility(View.VISIBLE);
      tvVision.setText(info.getVipVision());
    } else {
      // Hiding the view explicitly matters because a recycled row may still show text from another
      // option.
      tvVision.setVisibility(View.GONE);
    }
    // 折扣页内容
    if (!TextUtils.isEmpty(info.getVipSummary())) {
      tvSummary.setVisibility(View.VISIBLE);
      tvSummary.setText(info.getVipSummary());
    } else {
      tvSummary.setVisibility(View.GONE);
    }
    // 多于一项时显示分割线，末项不显示
    if (getCount()>1){
      // The divider sits between rows. For example, with 3 options rows 0 and 1 show it and row 2
      // does not.
      if (position!=getCount()-1){
        imgDivider.setVisibility(View.VISIBLE);
      }else {
        imgDivider.setVisibility(View.GONE);
      }
    }else {
      imgDivider.setVisibility(View.GONE);
    }

    return convertView;
  }

  /**
   * No bounds check is made, so a value outside the list leaves every row unchosen.
   */
  public void setSelectedPosition(int position) {
    selectedPosition = position;
    notifyDataSetChanged();
  }
}
