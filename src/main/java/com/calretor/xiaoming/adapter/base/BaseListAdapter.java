/*
 * Shared base for list and grid adapters. It holds the context, an inflater and the backing list,
 * and leaves each row's content to createItemView in subclasses. getView calls createItemView,
 * then attaches any click and long-click listeners registered by child view id in the two public
 * maps, passing each the row, the clicked view, the position and the item. The list mutators
 * change the list and call notifyDataSetChanged so the view redraws.
 */
package com.calretor.xiaoming.adapter.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 主要的listview 和 girdview适配器，能够支持布局复用等优化应用
 */
@SuppressLint("UseSparseArrays")
public abstract class BaseListAdapter<E> extends BaseAdapter {

  /**
   * These fields are public. The listener maps stay null until assigned, and while null no
   * per-view binding happens.
   */
  public Context context;
  public List<E> items;
  public LayoutInflater inflater;
  public Map<Integer, OnItemClickListener> itemClickListeners;
  public Map<Integer, OnItemLongClickListener> itemLongClickListeners;

  public BaseListAdapter(Context context, List<E> items) {
    this.context = context;
    // A null list becomes an empty ArrayList, so getCount returns 0 instead of throwing. A
    // non-null list is kept as the given reference.
    if (items != null) {
      this.items = items;
    } else {
      this.items = new ArrayList<E>();
    }
    this.inflater = LayoutInflater.from(context);
  }

  /**
   * 插入item元素到指定位置
   */
  public void insertItem(int position, E item) {
    // List.add throws IndexOutOfBoundsException unless 0 <= position <= size.
    if (items != null) {
      items.add(position, item);
      notifyDataSetChanged();
    }
  }

  /**
   * 添加一个元素到末尾
   */
  public void appendItem(E item) {
    items.add(item);
    notifyDataSetChanged();
  }

  /**
   * 添加一个元素集合
   */
  public void addAll(List<E> newItems) {
    // A null collection is ignored with no refresh.
    if (newItems != null) {
      items.addAll(newItems);
      notifyDataSetChanged();
    }
  }

  /**
   * 获取元素集合
   */
  public List<E> getItems() {
    return items;
  }

  /**
   * 获取item数目
   */
  @Override
  public int getCount() {
    return items.size();
  }

  /**
   * 获取item get
   */
  @Override
  public Object getItem(int position) {
    return items.get(position);
  }

  @Override
  public long getItemId(int position) {
    // The id is the position itself, so an item's id shifts when items are inserted or removed
    // before it.
    return position;
  }

  /**
   * 由子类创建item视图，再绑定点击和长按监听
   */
  @Override
  public View getView(final int position, View convertView, final ViewGroup parent) {
    // Listeners are bound after the subclass builds the row. A registered id therefore replaces
    // any click or long-click listener the subclass set on that same view.
    View itemView = createItemView(position, convertView, parent);
    // 绑定每个Item的OnItemClickListener
    bindItemClickListeners(itemView, position, items.get(position));
    // 绑定ItemLongClickListener
    bindItemLongClickListeners(itemView, position, items.get(position));
    return itemView;
  }

  /**
   * 实现自己的view
   *
   * @param position position
   * @param convertView convertView
   * @param parent parent
   * @return view
   */
  public abstract View createItemView(int position, View convertView, ViewGroup parent);

  /**
   * 绑定每个Item的OnItemClickListener
   */
  private void bindItemClickListeners(final View parentView, final Integer position,
      final Object item) {
    if (itemClickListeners != null) {
      Set<Integer> keys = itemClickListeners.keySet();
      for (Integer key : keys) {
        // Ids not found in this row's layout are skipped.
        View view = parentView.findViewById(key);
        final OnItemClickListener listener = itemClickListeners.get(key);
        if (view != null && listener != null) {
          view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
              // The position and item are captured at bind time. Recycled rows get a fresh
              // listener on each getView, so the values match the row's current item.
              listener.onItemClick(parentView, v, position, item);
            }
          });
        }
      }

    }
  }

  /**
   * 绑定OnLongClickListener
   */
  private void bindItemLongClickListeners(final View parentView, final Integer position,
      final Object item) {
    if (itemLongClickListeners != null) {
      Set<Integer> keys = itemLongClickListeners.keySet();
      for (Integer key : keys) {
        View view = parentView.findViewById(key);
        final OnItemLongClickListener listener = itemLongClickListeners.get(key);
        if (view != null && listener != null) {
          view.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
              listener.onItemLongClick(parentView, v, position, item);
              // Returning false leaves the long press unconsumed, so the view can still treat it
              // as a click when released.
              return false;
            }
          });
        }
      }
    }
  }

  public interface OnItemClickListener {

    void onItemClick(View parent, View view, Integer position, Object model);
  }

  public interface OnItemLongClickListener {

    void onItemLongClick(View parent, View view, Integer position, Object model);
  }

  /**
   * 根据position移除元素
   */
  public void removeItem(int position) {
    // Positions at or past the end are ignored with no refresh; a negative position throws from
    // List.remove.
    if (items.size() > position) {
      this.items.remove(position);
      notifyDataSetChanged();
    }
  }

  /**
   * 设置指定postion的元素为item
   */
  public void setItem(int position, E item) {
    // A null item is ignored; the position must already exist in the list.
    if (item != null) {
      items.set(position, item);
      notifyDataSetChanged();
    }
  }

  /**
   * 重设元素集合
   */
  public void setItems(List<E> items) {
    if (items != null) {
      // The reference is replaced, and a null list becomes an empty one as in the constructor.
      this.items = items;
    } else {
      this.items = new ArrayList<E>();
    }
    notifyDataSetChanged();
  }

}
