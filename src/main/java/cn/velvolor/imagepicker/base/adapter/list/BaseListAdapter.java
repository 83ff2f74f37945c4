/*
 * Base for ListView adapters that use one layout for every row. getView gets a recycled or new row
 * through ListViewHolder, then passes it with the item to the subclass's convert for binding.
 */
package cn.velvolor.imagepicker.base.adapter.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * ListView通用Adapter，每一行用同一个布局，由子类在convert中绑定数据
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> data;
    private int layoutId;

    /**
     * data is kept by reference; change it and call notifyDataSetChanged to refresh.
     */
    public BaseListAdapter(Context context, List<T> data, int layoutId) {
        this.context = context;
        this.data = data;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the ListView never asks getItem for a row.
        return data != null ? data.size() : 0;
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they do not stay with an item when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convert must set every view it uses, because a recycled row still shows the previous
        // item's values.
        ListViewHolder holder = ListViewHolder.get(context, convertView, parent, layoutId);
        convert(holder, position, getItem(position));
        return holder.getConvertView();
    }

    public abstract void convert(ListViewHolder holder, int position, T item);
}
