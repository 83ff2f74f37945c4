/*
 * Holds static state shared across the picker: the active config and the selected-path list that
 * the adapters read to mark images. createConfig builds a default single-select setup with Glide,
 * no crop, a camera entry and a limit of one. It returns that config but does not store it in the
 * config field.
 */
package cn.velvolor.imagepicker.listener;

import android.content.Context;

import cn.velvolor.imagepicker.ImagePickerConfig;
import cn.velvolor.imagepicker.loader.glide.GlideImageLoader;

import java.util.ArrayList;

/**
 * 图片选择配置管理
 */
public class ImagePickerHolder {
    public static ImagePickerConfig config;
    public static ArrayList<String> selectedPaths = new ArrayList<>();

    public static ImagePickerConfig createConfig(Context context) {
        return new ImagePickerConfig.Builder(context, new GlideImageLoader())
                .multiSelect(false)
                .crop(false) // crop mode criteria
                .showCamera(true) // show camera or not
                .maxCount(1) // max images can be selected
                .build();
    }
}
