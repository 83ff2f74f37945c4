/*
 * Row holder for BaseListAdapter. It inflates a row once and stores itself in the row's tag, and
 * when the row is reused it is read back from that tag. getView caches the result of findViewById
 * per id, so the setters don't search the row again.
 */
package cn.velvolor.imagepicker.base.adapter.list;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * ListView行的ViewHolder，缓存行内查找过的View
 */
public class ListViewHolder {

    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    private ListViewHolder(Context context, ViewGroup parent, int layoutId) {
        // With attachToRoot false, the ListView adds the row itself; the parent only supplies
        // layout params.
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        convertView.setTag(this);
    }

    /**
     * Reuses the holder of a recycled row, or inflates a new row.
     */
    static ListViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new ListViewHolder(context, parent, layoutId);
        }
        // Assumes that every recycled row was created here and so carries this tag.
        return (ListViewHolder) convertView.getTag();
    }

    public View getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            // An id that is not found caches null, so the lookup is repeated on every call for
            // that id.
            views.put(viewId, view);
        }
        return view;
    }

    public ListViewHolder setText(int viewId, String text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }

    public ListViewHolder setVisible(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public View getConvertView() {
        return convertView;
    }
}
