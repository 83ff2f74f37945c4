/*
 * Bottom-anchored, full-width list dialog with an optional title, a list of text rows and a cancel
 * button that dismisses it. Builder methods return this so calls can chain. setItems replaces the
 * rows held in dialogItemList, and every styling setter refreshes the inner DialogAdapter, whose
 * getView reads the shared centring and colour fields for each row. A row tap is forwarded to the
 * listener given to setOnItemClickListener and does not dismiss the dialog.
 */
package cn.velvolor.fld.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.velvolor.util2.StringUtil;
import cn.velvolor.fld.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BottomDialog extends Dialog implements AdapterView.OnItemClickListener {

    private TextView tvTitle;
    private View lineBottomDialog;
    private ListView dialogListView;
    private TextView btnBottom;
    private List<String> dialogItemList;
    private DialogAdapter dialogAdapter;
    private Window dialogWindow;
    private Context context;
    private OnItemClickListener listener;
    private boolean isCenterOfItem;
    /**
     * Colour resource id; 0 means not set, which leaves the row layout's own colour.
     */
    private int colorOfItem;
    /**
     * Colour string for Color.parseColor; when it is non-empty it wins over colorOfItem, because
     * getView applies it second.
     */
    private String colorCode;

    public BottomDialog(Context context) {
        super(context);
        this.context = context;
        initWidget();
        setListener();
    }

    private void initWidget() {
        // Must come before setContentView, since Android rejects window features requested after
        // the content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_bottom);

        dialogWindow = getWindow();
        btnBottom = (TextView) dialogWindow.findViewById(R.id.tv_bottom_dialog_cancel);

        dialogWindow.setWindowAnimations(R.style.common_bottom_dialog);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM);
        // Together with BOTTOM gravity this makes a sheet that spans the screen width and is only
        // as tall as its content.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;    // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;        // 高度
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawable(ContextCompat.getDrawable(context,
                R.drawable.common_layout_shape_bottom_transfer));
        dialogListView = (ListView) dialogWindow.findViewById(R.id.lv_bottom_dialog_content);
        dialogListView.setDivider(ContextCompat.getDrawable(context, R.color.common_dividing_line));
        // A 1-pixel divider drawn from a colour resource between rows.
        dialogListView.setDividerHeight(1);

        dialogItemList = new ArrayList<>();
        dialogAdapter = new DialogAdapter();
        dialogListView.setAdapter(dialogAdapter);
    }

    private void setListener() {
        btnBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        dialogListView.setOnItemClickListener(this);
    }

    public BottomDialog setTitle(String title) {
        // The title views are looked up on each call, so setTitle(title, isCenter) relies on this
        // method having set tvTitle before it uses it.
        tvTitle = (TextView) dialogWindow.findViewById(R.id.tv_bottom_dialog_title);
        lineBottomDialog = dialogWindow.findViewById(R.id.line_bottom_dialog);

        // An empty title hides both the title and the line beneath it; until setTitle is called,
        // their visibility is whatever the layout declares.
        if (StringUtil.isEmpty(title)) {
            lineBottomDialog.setVisibility(View.GONE);
            tvTitle.setVisibility(View.GONE);
        } else {
            lineBottomDialog.setVisibility(View.VISIBLE);
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }


        return this;
    }

    public BottomDialog setTitle(String title, boolean isCenter) {
        setTitle(title);
        // Centring is only ever switched on; passing false later does not undo an earlier true.
        if (isCenter) {
            tvTitle.setGravity(Gravity.CENTER);
        }
        return this;
    }

    public BottomDialog setItems(String... items) {
        // Null or empty input is ignored, so setItems("A", "B") followed by setItems() still shows
        // A and B.
        if (items != null && items.length > 0) {
            dialogItemList.clear();
            dialogItemList.addAll(Arrays.asList(items));
            dialogAdapter.notifyDataSetChanged();
        }
        return this;
    }

    public BottomDialog setItemCenter(boolean isCenter){
        isCenterOfItem = isCenter;
        // Each styling setter refreshes the adapter so rows already on screen are redrawn with the
        // new value.
        dialogAdapter.notifyDataSetChanged();
        return this;
    }

    public BottomDialog setItemColor(int colorId) {
        colorOfItem = colorId;
        dialogAdapter.notifyDataSetChanged();
        return this;
    }

    public BottomDialog setItemColorCode(String colorCode) {
        this.colorCode = colorCode;
        dialogAdapter.notifyDataSetChanged();
        return this;
    }

    public BottomDialog setItems(List<String> items) {
        if (items != null && items.size() > 0) {
            dialogItemList.clear();
            dialogItemList.addAll(items);
            dialogAdapter.notifyDataSetChanged();
        }
        return this;
    }

    public BottomDialog setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Every row tap is passed straight on, so a listener must be set before the user can tap a
        // row.
        listener.onItemClick(adapterView, view, i, l);
    }

    public interface OnItemClickListener {
        void onItemClick(AdapterView<?> adapterView, View view, int i, long l);
    }

    class DialogAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dialogItemList.size();
        }

        @Override
        public Object getItem(int i) {
            return dialogItemList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0, so listeners should use the position i to find the item.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            View rootView;
            // Rows are recycled: a new view gets a ViewHolder stored as its tag, and a reused view
            // hands that holder back, avoiding repeated findViewById calls.
            if (view == null) {
                viewHolder = new ViewHolder();
                rootView = LayoutInflater.from(context).inflate(R.layout.item_bottom_dialog,
                        viewGroup, false);
                viewHolder.txtContent = (TextView) rootView.findViewById(R.id.txt_content);
                rootView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
                rootView = view;
            }
            if (dialogItemList != null && dialogItemList.size() > 0) {
                viewHolder.txtContent.setText(dialogItemList.get(i));
            }
            if (isCenterOfItem) {
                viewHolder.txtContent.setGravity(Gravity.CENTER);
            }
            if (colorOfItem != 0) {
                viewHolder.txtContent.setTextColor(ContextCompat.getColor(context, colorOfItem));
            }
            if(!TextUtils.isEmpty(colorCode)){
                // Color.parseColor accepts strings such as "#FF0000" and throws
                // IllegalArgumentException for text it cannot read.
                viewHolder.txtContent.setTextColor(Color.parseColor(colorCode));
            }
            return rootView;
        }

        class ViewHolder {
            TextView txtContent;
        }
    }
}
