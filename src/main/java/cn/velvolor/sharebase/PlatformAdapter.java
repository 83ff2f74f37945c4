/*
 * Binds the SharePlatform list to grid cells, each showing a name and an icon, and reports taps
 * back as positions through ShareItemClickListener. The constructor stores the caller's list by
 * reference, so the adapter shows whatever the owning activity put into it.
 */
package cn.velvolor.sharebase;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvolor.sharebase.listener.ShareItemClickListener;

import java.util.List;

public class PlatformAdapter extends RecyclerView.Adapter<PlatformAdapter.PlatformViewHolder> {

    private List<SharePlatform> platforms;
    private ShareItemClickListener listener;
    private Context context;

    /**
     * Package-private, so only classes in this package can create the adapter.
     */
    PlatformAdapter(Context context, List<SharePlatform> platforms, ShareItemClickListener listener) {
        this.context = context;
        this.platforms = platforms;
        this.listener = listener;
    }

    @NonNull
    @Override
    public PlatformViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the parent but attachToRoot false, so the parent's layout params apply
        // while RecyclerView does the attaching itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_platform, parent, false);
        return new PlatformViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final PlatformViewHolder holder, int position) {
        String name = platforms.get(position).getName();
        holder.name.setText(name);
        int icon = platforms.get(position).getIconRes();
        holder.icon.setImageResource(icon);
        // Each bind sets a new listener, replacing the one left on a recycled holder.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time instead of using the one captured at bind,
                // which can be stale after layout changes.
                int position = holder.getLayoutPosition();
                listener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero items instead of throwing.
        return platforms != null ? platforms.size() : 0;
    }


    class PlatformViewHolder extends RecyclerView.ViewHolder{
        private ImageView icon;
        private TextView name;
        private LinearLayout layout;

        PlatformViewHolder(View v) {
            super(v);
            icon = v.findViewById(R.id.img_platform_icon);
            name = v.findViewById(R.id.tv_platform_name);
            layout = v.findViewById(R.id.lay_item);
        }
    }
}
