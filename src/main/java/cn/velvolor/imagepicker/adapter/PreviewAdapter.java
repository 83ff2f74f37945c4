/*
 * Pages through images at full size for a ViewPager, skipping the camera entry at list index 0
 * when the config's showCamera is set. Each page is inflated on demand, added to the container and
 * returned as its own key. isViewFromObject checks that key by identity, and destroyItem removes
 * it. In multi-select mode the page's CheckBox reflects ImagePickerHolder.selectedPaths, and
 * toggles and image taps go to the ImageSelectListener.
 */
package cn.velvolor.imagepicker.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import cn.velvolor.imagepicker.ImagePickerConfig;
import cn.velvolor.imagepicker.R;
import cn.velvolor.imagepicker.listener.ImagePickerHolder;
import cn.velvolor.imagepicker.listener.ImageSelectListener;
import cn.velvolor.imagepicker.model.Image;

import java.util.List;

/**
 * 图片选择-预览适配
 */
public class PreviewAdapter extends PagerAdapter {
    private ImagePickerConfig imagePicker;
    private Activity activity;

    private List<Image> images;
    private ImageSelectListener selectListener;

    public PreviewAdapter(Activity activity, List<Image> images, ImagePickerConfig imagePicker) {
        this.activity = activity;
        this.images = images;
        this.imagePicker = imagePicker;
    }

    // 显示相机时列表首项为拍照占位，不参与预览
    @Override
    public int getCount() {
        return imagePicker.showCamera ? images.size() - 1 : images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public View createPage(final ViewGroup container, int position) {
        View view = View.inflate(activity, R.layout.item_image_selector_pager_image, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.ivImage);
        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.check);

        if (imagePicker.multiSelect) {
            checkBox.setVisibility(View.VISIBLE);

            // Page positions are shifted by one past the camera entry. With showCamera and 10
            // entries there are 9 pages, and page 0 shows images[1].
            final Image image = images.get(imagePicker.showCamera ? position + 1 : position);
            if (ImagePickerHolder.selectedPaths.contains(image.path)) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }

            // The listener gets the page position, not the list index. With the camera entry, page
            // 3 reports 3 for images[4].
            final int index = position;
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only a return of 1 re-syncs the box with selectedPaths.
                    if (selectListener != null && selectListener.onImageSelect(index, image) == 1) {
                        if (ImagePickerHolder.selectedPaths.contains(image.path)) {
                            checkBox.setChecked(true);
                        } else {
                            checkBox.setChecked(false);
                        }
                    }
                }
            });

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (selectListener != null) {
                        selectListener.onImageClick(index, image);
                    }
                }
            });

        } else {
            checkBox.setVisibility(View.GONE);
        }
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Uses the same shifted index as the checkbox and loads through the full-size path rather
        // than a resized thumbnail.
        loadImage(imageView, images.get(imagePicker.showCamera ? position + 1 : position).path);
        return view;
    }


    /**
     * Passes the activity as the load context to the configured ImageLoader.
     */
    private void loadImage(ImageView imageView, String url) {
        imagePicker.imageLoader.loadImage(activity, imageView, url);
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return createPage(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void setOnImageSelectListener(ImageSelectListener l) {
        this.selectListener = l;
    }
}
