/*
 * Base for RecyclerView adapters that choose a row layout by view type. onCreateViewHolder
 * inflates layoutIds[viewType] into a MultiTypeViewHolder. onBindViewHolder passes the holder, the
 * position and the item to the subclass's convert.
 */
package cn.velvolor.imagepicker.base.adapter.recycler;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * RecyclerView多布局通用Adapter，view type n 使用构造时传入的第n个布局
 */
public abstract class MultiTypeAdapter<T> extends RecyclerView.Adapter<MultiTypeViewHolder> {

    protected Context context;
    protected List<T> data;
    private int[] layoutIds;

    /**
     * data is kept by reference; change it and call notifyDataSetChanged to refresh.
     */
    public MultiTypeAdapter(Context context, List<T> data, int... layoutIds) {
        this.context = context;
        this.data = data;
        this.layoutIds = layoutIds;
    }

    @NonNull
    @Override
    public MultiTypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view type is used directly as an index into layoutIds, so types must range from 0 to
        // layoutIds.length - 1.
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutIds[viewType], parent, false);
        return new MultiTypeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MultiTypeViewHolder holder, int position) {
        convert(holder, position, data.get(position));
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports type 0, so only the first layout is inflated unless a subclass
        // overrides this method.
        return 0;
    }

    protected abstract void convert(MultiTypeViewHolder holder, int position, T item);
}
