/*
 * Binds custom sound entries to list rows, showing a play area with the sound length for entries
 * that have a file name and a record icon for those that do not. Only recorded rows get listeners:
 * a tap plays through a VoicePlayer, and a long press stores the row in selectedPosition before
 * opening the delete dialog. The dialog's delete button reads that field, clears the entry's
 * length and file name, saves the whole list as JSON to SharedPreferences and refreshes the list.
 */
package com.calretor.xiaoming.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calretor.xiaoming.R;
import com.calretor.xiaoming.adapter.base.BaseListAdapter;
import com.calretor.xiaoming.adapter.base.ViewHolderUtil;
import com.calretor.xiaoming.util.AppHelper;
import com.calretor.xiaoming.util.VoicePlayer;
import com.calretor.xiaoming.data.CustomSoundInfo;

import java.util.List;

/**
 * 音调自定义实体适配器
 */
public class CustomSoundAdapter extends BaseListAdapter<CustomSoundInfo> {
  /**
   * Holds -1 until the first long press. The delete button reads it when it is tapped, not when
   * the dialog opens, so it names whichever row was long-pressed last.
   */
  private int selectedPosition = -1;// 选中的position

  public CustomSoundAdapter(Context context, List<CustomSoundInfo> items) {
    super(context, items);
  }

  @Override
  public View createItemView(final int position, View convertView, ViewGroup parent) {
    View itemView = null;
    if (convertView == null) {
      itemView = inflater.inflate(R.layout.item_custom_sound, null);
    } else {
      itemView = convertView;
    }
    // 层级ui
    LinearLayout lineLayout = ViewHolderUtil.findViewCached(itemView, R.id.linear_item_bg);
    // Each lookup is cached in the row's tag by ViewHolderUtil, so a recycled row skips
    // findViewById on later binds.
    TextView tvKey = ViewHolderUtil.findViewCached(itemView, R.id.tv_item_key);
    ImageView imgRecord = ViewHolderUtil.findViewCached(itemView, R.id.img_item_record);
    LinearLayout linearPlay = ViewHolderUtil.findViewCached(itemView, R.id.linear_item_play);
    ImageView imgPlay = ViewHolderUtil.findViewCached(itemView, R.id.img_item_play);
    TextView tvLength = ViewHolderUtil.findViewCached(itemView, R.id.tv_item_sound_length);
    ImageView imgTop = ViewHolderUtil.findViewCached(itemView, R.id.img_item_top);
    ImageView imgDown = ViewHolderUtil.findViewCached(itemView, R.id.img_item_down);
    ImageView imgUp = ViewHolderUtil.findViewCached(itemView, R.id.img_item_up);

    // 数据
    CustomSoundInfo item = getItems().get(position);
    // TextUtils.isEmpty treats null and "" alike, so both mean the entry has no recording.
    if (!TextUtils.isEmpty(item.getFileName())) {
      // 如果是非空字符串，显示已录音状态
      imgRecord.setVisibility(View.GONE);
      linearPlay.setVisibility(View.VISIBLE);
      // The length is shown with a trailing double quote, so a length of 5 reads 5".
      tvLength.setText(item.getLength()+"\"");
    } else {
      // 显示未录音状态
      imgRecord.setVisibility(View.VISIBLE);
      linearPlay.setVisibility(View.GONE);
    }
    // 基本相同内容设置
    tvKey.setText(item.getKeyName());
      // 顶部头显示逻辑
      if (position ==0&&getCount()==1){
        // 只有一项，显示底部线
        imgTop.setVisibility(View.VISIBLE);
        imgDown.setVisibility(View.VISIBLE);
        imgUp.setVisibility(View.GONE);
      }else if (position ==0&&getCount()>1){
        // 首部，显示头线
        imgTop.setVisibility(View.VISIBLE);
        imgDown.setVisibility(View.GONE);
        imgUp.setVisibility(View.VISIBLE);
      }else {
        // Rows after the first never show the top line. The last row shows the bottom line and the
        // others the connecting line. For example, with 3 rows, row 0 shows top and up, row 1
        // shows up, and row 2 shows down.
        imgTop.setVisibility(View.GONE);
        // 末尾，显示底线
        if (position == getCount()-1){
          imgDown.setVisibility(View.VISIBLE);
          imgUp.setVisibility(View.GONE);
        }else {
          // 中间项
          imgDown.setVisibility(View.GONE);
          imgUp.setVisibility(View.VISIBLE);
        }
      }


    // 如果有录音，设置播放声音的相关监听
    if (!TextUtils.isEmpty(item.getFileName())) {
      // A new player is built on every bind from this item's file name and length. The adapter's
      // context is cast to Activity, so the adapter must be created with an Activity or this
      // throws ClassCastException.
      lineLayout.setOnClickListener(new VoicePlayer(item.getFileName(), imgPlay, tvLength,item.getLength()
              , (Activity) context));
      lineLayout.setOnLongClickListener(new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
          // The position is captured at bind time, so the dialog acts on the row that was pressed.
          selectedPosition = position;
          showDeleteDialog();
          // Returning true consumes the long press, so no tap playback follows it.
          return true;
        }
      });
      lineLayout.setClickable(true);
    } else {
      // 如果没有录音，释放监听
      lineLayout.setOnClickListener(null);
      lineLayout.setClickable(false);
      lineLayout.setOnLongClickListener(null);
    }

    return itemView;
  }

  // 删除录音
  private void showDeleteDialog() {
    AlertDialog.Builder builder = AppHelper.createAlertBuilder( context);
    builder.setMessage(R.string.dialog_sound_delete)
            .setPositiveButton(R.string.dialog_delete, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // 把文件名清空，录音长度清空
                getItems().get(selectedPosition).setLength(0);
                getItems().get(selectedPosition).setFileName("");
                // The whole list, not just the changed entry, is written as JSON under
                // "sound_custom_save" in the "xml_calc" preferences. commit writes synchronously
                // on the calling thread.
                SharedPreferences sp = context.getSharedPreferences("xml_calc", Context.MODE_PRIVATE);
                sp.edit().putString("sound_custom_save",JSON.toJSONString(getItems())).commit();
                // This rebinds the rows, so the deleted row switches to the unrecorded state.
                notifyDataSetChanged();
              }
            })
            .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
              }
            });
    builder.create().show();
  }
}
