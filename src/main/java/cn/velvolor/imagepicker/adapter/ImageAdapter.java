/*
 * Binds picker grid cells from a list of Image entries, with an optional camera cell at position 0
 * whose view type is 1. Image cells load a 200-pixel thumbnail through the configured ImageLoader
 * and pass taps to the ImageSelectListener. In multi-select mode a CheckView and a foreground
 * overlay mirror whether the image's path is in ImagePickerHolder.selectedPaths. setShowCamera and
 * setMultiSelect only store flags, so they affect cells bound after they are set.
 */
package cn.velvolor.imagepicker.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.velvolor.imagepicker.ImagePickerConfig;
import cn.velvolor.imagepicker.R;
import cn.velvolor.imagepicker.base.adapter.recycler.MultiTypeAdapter;
import cn.velvolor.imagepicker.base.adapter.recycler.MultiTypeViewHolder;
import cn.velvolor.imagepicker.listener.ImagePickerHolder;
import cn.velvolor.imagepicker.listener.ImageSelectListener;
import cn.velvolor.imagepicker.model.Image;
import cn.velvolor.imagepicker.widget.CheckView;

import java.util.List;

/**
 * 图片选择-图片Grid Adapter
 */
public class ImageAdapter extends MultiTypeAdapter<Image> {

    private ImagePickerConfig imagePicker;
    private Context context;

    /**
     * Both flags default to false, which means no camera cell and single-select cells until the
     * setters are called.
     */
    private boolean showCamera;
    private boolean multiSelect;

    private ImageSelectListener selectListener;

    public ImageAdapter(Context context, List<Image> images, ImagePickerConfig imagePicker) {
        super(context, images, R.layout.item_image_selector_image, R.layout.item_image_selector_take_photo);
        this.context = context;
        this.imagePicker = imagePicker;
    }

    @Override
    protected void convert(MultiTypeViewHolder holder, final int position, final Image image) {
        // The camera cell only gets an icon and a click that reports its position and entry
        // through onImageClick. Returning here skips all image-cell setup.
        if (position == 0 && showCamera) {
            ImageView view = (ImageView) holder.getView(R.id.icon_camera);
            view.setImageResource(R.drawable.ic_photo_camera_image_picker);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (selectListener != null) {
                        selectListener.onImageClick(position, image);
                    }
                }
            });
            return;
        }
        final CheckView checkView = (CheckView) holder.getView(R.id.check);


        final View iconFore = holder.getView(R.id.iconFore);

        if (multiSelect) {
            checkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A return of 1 means the listener accepted the toggle. The cell then rereads
                    // selectedPaths and, if the path is there, shows its 1-based order, so a path
                    // at index 2 shows 3. Any other return leaves the cell unchanged.
                    if (selectListener != null && selectListener.onImageSelect(position, image) == 1) {
                        if (ImagePickerHolder.selectedPaths.contains(image.path)) {
                            checkView.setCountable(true);
                            checkView.setCheckedNum(ImagePickerHolder.selectedPaths.indexOf(image.path) + 1);
                            iconFore.setVisibility(View.VISIBLE);
                        } else {
                            checkView.setCheckedNum(CheckView.UNCHECKED);
                            iconFore.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            });
        }

        // A tap on the cell reports its adapter position, which counts the camera slot when it is
        // shown.
        holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectListener != null) {
                    selectListener.onImageClick(position, image);
                }
            }
        });

        ImageView imageView = (ImageView) holder.getView(R.id.imageIcon);

        imagePicker.imageLoader.loadResized(context, 200, R.drawable.ic_default_image_image_picker, imageView, image.path);

        // Every bind sets the checked state and overlay from selectedPaths, so a reused cell never
        // keeps the state of an earlier image. Single-select hides both with GONE, so they take no
        // space.
        if (multiSelect) {
            checkView.setChecked(true);
            if (ImagePickerHolder.selectedPaths.contains(image.path)) {
                iconFore.setVisibility(View.VISIBLE);
                checkView.setChecked(true);
            } else {
                iconFore.setVisibility(View.INVISIBLE);
                checkView.setChecked(false);
            }
        } else {
            iconFore.setVisibility(View.GONE);
            checkView.setVisibility(View.GONE);
        }
    }


    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    // 1: 拍照项，0: 图片项
    @Override
    public int getItemViewType(int position) {
        if (position == 0 && showCamera) {
            return 1;
        }
        return 0;
    }

    public void setOnImageSelectListener(ImageSelectListener l) {
        this.selectListener = l;
    }
}
