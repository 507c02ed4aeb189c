/*
 * Caches child-view lookups per row view in a SparseArray stored as that view's tag, so repeated
 * calls for the same id skip findViewById.
 */
package com.brivalio.hdsec.util;

import android.util.SparseArray;
import android.view.View;

public class ViewFinder {
    /**
     * 利用SparseArray实现ViewHolder
     * 缓存findViewById的结果，避免重复查找
     */

    public static <T extends View> T findCachedView(View cachedView, int resId) {
        // The view's tag must be unset or already this SparseArray; any other tag object fails the
        // cast.
        SparseArray<View> viewHolder = (SparseArray<View>) cachedView.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<View>();
            cachedView.setTag(viewHolder);
        }

        View childView = viewHolder.get(resId);
        if (childView == null) {
            childView = cachedView.findViewById(resId);
            viewHolder.put(resId, childView);
        }
        return (T) childView;
    }
}
