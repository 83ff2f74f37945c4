/*
 * Reports picker results as a Uri, File or path, along with path additions, removals and changed
 * selection totals. Extending Serializable lets implementations be carried in serialized form.
 */
package cn.velvolor.imagepicker.listener;

import android.net.Uri;

import java.io.File;
import java.io.Serializable;

/**
 * 图片选择接口
 */
public interface PickerCallback extends Serializable {

    // 选择的总张数
    void onSelectionChanged(int selectedTotal, int totalImages, boolean fromAll);

    void onUriPicked(Uri uri);

    void onFilePicked(File imageFile);

    void onPathPicked(String imagePath);

    void onPathRemoved(String imagePath);

    void onPathAdded(String imagePath);
}
