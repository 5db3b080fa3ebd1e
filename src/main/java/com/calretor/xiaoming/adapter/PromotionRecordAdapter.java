/*
 * Promotion records reuse WithdrawalRecordAdapter unchanged, taking the same WithdrawalRecordInfo
 * items and drawing the same rows.
 */
package com.calretor.xiaoming.adapter;

import android.content.Context;

import com.calretor.xiaoming.data.WithdrawalRecordInfo;

import java.util.List;

/**
 * 推广记录内容，行与提现记录相同
 */
public class PromotionRecordAdapter extends WithdrawalRecordAdapter {

  public PromotionRecordAdapter(Context context, List<WithdrawalRecordInfo> items) {
    super(context, items);
  }
}
