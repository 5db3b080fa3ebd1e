/*
 * Caches child views in a SparseArray stored as the row's tag and keyed by view id, so repeat
 * lookups on a recycled row skip findViewById. The row's tag must hold nothing else, or the cast
 * fails.
 */
package com.calretor.xiaoming.adapter.base;

import android.util.SparseArray;
import android.view.View;

/**
 * 通过View的tag缓存子View，减少findViewById调用
 */
public class ViewHolderUtil {

  @SuppressWarnings("unchecked")
  public static <T extends View> T findViewCached(View convertView, int viewId) {

    SparseArray<View> viewHolder = (SparseArray<View>) convertView.getTag();
    if (viewHolder == null) {
      viewHolder = new SparseArray<View>();
      convertView.setTag(viewHolder);
    }

    View childView = viewHolder.get(viewId);
    // A null lookup result is also stored, and since get then returns null, the search repeats
    // each time.
    if (childView == null) {
      childView = convertView.findViewById(viewId);
      viewHolder.put(viewId, childView);
    }
    return (T) childView;
  }

}
