/*
 * Adapter for message board and feedback rows. Name, content and post time always show, and the
 * reply line shows only when a reply exists. setData replaces the list, addData appends more
 * items, and addItem inserts one message at a given index, all through the base class.
 */
package com.calretor.xiaoming.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calretor.xiaoming.R;
import com.calretor.xiaoming.adapter.base.BaseListAdapter;
import com.calretor.xiaoming.data.MsgBoardInfo;
import com.calretor.xiaoming.util.AppHelper;

import java.util.List;

/**
 * 留言板和我的反馈的内容：昵称、内容、时间和回复
 */
public class MsgBoardAdapter extends BaseListAdapter<MsgBoardInfo> {

  public MsgBoardAdapter(Context context, List<MsgBoardInfo> items) {
    super(context, items);
  }

  public void setData(List<MsgBoardInfo> list) {
    setItems(list);
  }

  public void addData(List<MsgBoardInfo> list) {
    // Appends the given items after the current ones instead of replacing them.
    addAll(list);
  }

  public void addItem(int position, MsgBoardInfo item) {
    insertItem(position, item);
  }

  @Override
  public View createItemView(int position, View convertView, ViewGroup parent) {
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.item_msg_board, null);
    }
    TextView tvName = convertView.findViewById(R.id.tv_item_name);
    TextView tvContent = convertView.findViewById(R.id.tv_item_content);
    TextView tvTime = convertView.findViewById(R.id.tv_item_time);
    TextView tvReply = convertView.findViewById(R.id.tv_item_reply);
    MsgBoardInfo item = getItems().get(position);
    tvName.setText(item.getClientName());
    tvContent.setText(item.getContent());
    tvTime.setText(item.getPostTime());
    // 有回复时才显示，颜色由服务器给出
    if (TextUtils.isEmpty(item.getReplyContent())) {
      // GONE, so a recycled row that used to show a reply leaves no empty gap.
      tvReply.setVisibility(View.GONE);
    } else {
      tvReply.setVisibility(View.VISIBLE);
      tvReply.setText(item.getReplyContent());
      // The reply colour comes as a string and is turned into a colour int by
      // AppHelper.parseColor.
      tvReply.setTextColor(AppHelper.parseColor(item.getReplyColor()));
    }
    return convertView;
  }
}
