/*
 * Binds welfare items to list rows, each with an image, a name, a participant count and up to two
 * labels, with the title colour marking items already read. The list is held by reference and read
 * on every getCount and getView call, so its owner must call notifyDataSetChanged after changing
 * it. Rows are recycled through a ViewHolder kept as the row view's tag, and each bind resets
 * every child view so that no state carries over from the previous item.
 */
package cn.velvolor.fld.ui.common.welfare;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velvolor.fld.R;
import cn.velvolor.fld.model.bean.LFLDetailBean;
import cn.velvolor.util2.ImageManager;
import cn.velvolor.util2.StringUtil;

import java.util.ArrayList;

public class WelfareListAdapter extends BaseAdapter{

    private ArrayList<LFLDetailBean> items;
    private Context context;
    private LayoutInflater inflater;

    public WelfareListAdapter(Context context, ArrayList<LFLDetailBean> items) {
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow the position rather than the item, so they change when items are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View converView, ViewGroup parentView) {
        ViewHolder holder;
        // A new row is inflated only when no recycled view is given. Its child views are looked up
        // once and stored in the holder.
        if (converView == null) {
            holder = new ViewHolder();
            converView = inflater.inflate(R.layout.item_common_welfare, parentView, false);
            holder.image = (ImageView) converView.findViewById(R.id.img_profile);
            holder.title = (TextView) converView.findViewById(R.id.tv_title);
            holder.participantCount = (TextView) converView.findViewById(R.id.tv_participant_count);
            holder.tag1 = (TextView) converView.findViewById(R.id.tv_tag1);
            holder.tag2 = (TextView) converView.findViewById(R.id.tv_tag2);
            converView.setTag(holder);
        } else {
            holder = (ViewHolder) converView.getTag();
        }
        final LFLDetailBean item = items.get(position);
        // The tag under R.id.img_profile remembers the URL last loaded into this recycled view.
        // The image is reloaded only when the URL differs, and cleared when there is none.
        if (!StringUtil.isEmpty(item.getSquareUrl())
                && !item.getSquareUrl().equals(holder.image.getTag(R.id.img_profile))) {
            holder.image.setTag(R.id.img_profile, item.getSquareUrl());
            ImageManager.displayRounded(item.getSquareUrl(), holder.image, 5);
        } else if (StringUtil.isEmpty(item.getSquareUrl())) {
            holder.image.setTag(R.id.img_profile, null);
            holder.image.setImageDrawable(null);
        }
        holder.title.setText(item.getFlName());
        // INVISIBLE rather than GONE keeps the row layout the same whether a count is shown or
        // not. Example: a value of 12 displays 12 followed by the fixed suffix.
        if (!StringUtil.isEmpty(item.getGainAmount())) {
            holder.participantCount.setVisibility(View.VISIBLE);
            holder.participantCount.setText(item.getGainAmount().concat("人已参与"));
        } else {
            holder.participantCount.setVisibility(View.INVISIBLE);
        }
        // No labels hides both tags, one label fills tag1 only, and two or more fill both.
        if (item.getExtendLabels() == null || item.getExtendLabels().length < 1) {
            holder.tag1.setVisibility(View.INVISIBLE);
            holder.tag2.setVisibility(View.INVISIBLE);
        } else if (item.getExtendLabels().length == 1) {
            holder.tag1.setVisibility(View.VISIBLE);
            holder.tag1.setText(item.getExtendLabels()[0]);
            holder.tag2.setVisibility(View.INVISIBLE);
        } else if (item.getExtendLabels().length >= 2) {
            holder.tag1.setVisibility(View.VISIBLE);
            holder.tag1.setText(item.getExtendLabels()[0]);
            holder.tag2.setVisibility(View.VISIBLE);
            holder.tag2.setText(item.getExtendLabels()[1]);
        }
        // Both branches set a colour, so a recycled row never keeps the colour of the previous
        // item.
        if (item.isRead()) {
            holder.title.setTextColor(ContextCompat.getColor(context, R.color.common_text_color_light_grey));
        } else {
            holder.title.setTextColor(ContextCompat.getColor(context, R.color.common_color_gray));
        }
        return converView;
    }

    /**
     * Caches a row's child views so that recycled rows skip findViewById.
     */
    static class ViewHolder {
        ImageView image;
        TextView title;
        TextView participantCount;
        TextView tag1;
        TextView tag2;
    }

}
