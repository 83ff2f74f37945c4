/*
 * Binds a list of Folder rows for the picker's folder chooser. Row 0 is drawn as an all-images
 * summary, and each other row shows its own name, image count and cover. convert draws each row
 * and gives it a click that calls selectFolder. selectFolder notifies the FolderListener and then
 * redraws, so only the row at selectedIndex shows its indicator. The folders list is passed to the
 * base adapter and is also read here for counts, so changes to it appear on the next refresh.
 */
package cn.velvolor.imagepicker.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.velvolor.imagepicker.ImagePickerConfig;
import cn.velvolor.imagepicker.R;
import cn.velvolor.imagepicker.base.adapter.list.BaseListAdapter;
import cn.velvolor.imagepicker.base.adapter.list.ListViewHolder;
import cn.velvolor.imagepicker.listener.FolderListener;
import cn.velvolor.imagepicker.model.Folder;

import java.util.List;

/**
 * 图片选择-图片文件夹列表Adapter
 */
public class FolderAdapter extends BaseListAdapter<Folder> {

    private ImagePickerConfig imagePicker;
    private Context context;

    private List<Folder> folders;
    /**
     * Starts at 0, so the all-images row is marked until another row is picked.
     */
    private int selectedIndex = 0;

    private FolderListener folderListener;

    public FolderAdapter(Context context, List<Folder> folders, ImagePickerConfig imagePicker) {
        super(context, folders, R.layout.item_image_selector_folder);
        this.context = context;
        this.folders = folders;
        this.imagePicker = imagePicker;
    }

    @Override
    public void convert(final ListViewHolder holder, final int position, final Folder folder) {
        // Row 0 is the all-images entry. Its count is the sum over the folders after it, and
        // its cover comes from the folder at position 0.
        if (position == 0) {
            holder.setText(R.id.tvFolderName, "所有图片").setText(R.id.tvImageNum, "共" + getTotalImageCount() + "张");
            ImageView view = (ImageView) holder.getView(R.id.foldIcon);
            if (folders.size() > 0) {
                imagePicker.imageLoader.loadResized(context, 200, R.drawable.ic_default_image_image_picker, view, folder.cover.path);
            }
        } else {
            holder.setText(R.id.tvFolderName, folder.name).setText(R.id.tvImageNum, "共" + folder.images.size() + "张");
            ImageView view = (ImageView) holder.getView(R.id.foldIcon);
            if (folders.size() > 0) {
                imagePicker.imageLoader.loadResized(context, 200, R.drawable.ic_default_image_image_picker, view, folder.cover.path);
            }
        }

        if (selectedIndex == position) {
            holder.setVisible(R.id.indicator, true);
        } else {
            holder.setVisible(R.id.indicator, false);
        }

        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectFolder(position);
            }
        });
    }

    /**
     * Sums image counts over every folder after index 0, so the summary row does not count itself.
     * With two folders of 3 and 5 images after it the result is 8, and with only row 0 the empty
     * sublist gives 0.
     */
    private int getTotalImageCount() {
        int count = 0;
        if (folders != null && folders.size() > 0) {
            for (Folder folder : folders.subList(1, folders.size())) {
                count += folder.images.size();
            }
        }
        return count;
    }


    /**
     * A tap on the row already selected returns early, so the listener fires only on a change. The
     * listener is called before selectedIndex changes, so getSelectedIndex still returns the old
     * row inside the callback. index must lie within folders for folders.get to succeed.
     */
    public void selectFolder(int index) {
        if (selectedIndex == index) {
            return;
        }
        if (folderListener != null) {
            folderListener.onFolderSelected(index, folders.get(index));
        }
        selectedIndex = index;
        notifyDataSetChanged();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setOnFolderSelectedListener(FolderListener folderListener) {
        this.folderListener = folderListener;
    }
}
