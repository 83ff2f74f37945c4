/*
 * Reports image taps and toggles; the adapters refresh check state only when onImageSelect returns
 * 1.
 */
package cn.velvolor.imagepicker.listener;

import cn.velvolor.imagepicker.model.Image;

public interface ImageSelectListener {
    void onImageClick(int index, Image image);
    int onImageSelect(int index, Image image);
}
