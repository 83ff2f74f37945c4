/*
 * Tells a listener the index and Folder of the row just chosen.
 */
package cn.velvolor.imagepicker.listener;

import cn.velvolor.imagepicker.model.Folder;

/**
 * 图片选择-图片目录改变Listener
 */
public interface FolderListener {
    void onFolderSelected(int index, Folder folder);
}
