/*
 * RecyclerView holder that caches child views by id on their first lookup, so repeated binds of a
 * recycled item skip findViewById. Clicks are taken on the whole item view.
 */
package cn.velvolor.imagepicker.base.adapter.recycler;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/**
 * RecyclerView通用ViewHolder，缓存item内查找过的View
 */
public class MultiTypeViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    public MultiTypeViewHolder(View itemView) {
        super(itemView);
    }

    public View getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            // The cache lasts as long as the holder, which RecyclerView reuses across positions.
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    /**
     * Listens for clicks on the whole item.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        itemView.setOnClickListener(listener);
    }
}
