/*
 * Holds picker settings copied from a Builder, whose constructor fills the defaults and creates a
 * camera directory. The activity reads these public fields and changes crop, showCamera and
 * multiSelect while it runs. Colors are ARGB ints, and a value of -1 in statusBarColor or backIcon
 * tells the activity to leave that item as it is.
 */
package cn.velvolor.imagepicker;

import android.content.Context;
import android.graphics.Color;
import android.os.Environment;

import cn.velvolor.imagepicker.loader.ImageLoader;
import cn.velvolor.util2.StorageUtil;

import java.io.Serializable;

public class ImagePickerConfig {

    /**
     * These initializers are replaced in the constructor, so callers get the Builder's defaults:
     * multi-select and keepSelected on, camera shown, 400 by 400 output.
     */
    public boolean crop = false;
    public boolean multiSelect = false;
    public boolean keepSelected = false;
    public int maxCount = 9;
    public boolean showCamera;
    public String title;
    public int titleBarColor;
    public int titleTextColor;
    public String confirmLabel;
    public int confirmBgColor;
    public int confirmTextColor;
    public String allImagesLabel;
    public String cameraDir;
    public ImageLoader imageLoader;
    /**
     * aspectX:aspectY is the crop ratio and outputX by outputY the pixel size passed to the crop
     * intent.
     */
    public int aspectX = 1;
    public int aspectY = 1;
    public int outputX = 500;
    public int outputY = 500;
    public int statusBarColor = -1;
    public int backIcon = -1;


    public ImagePickerConfig(Builder builder) {
        crop = builder.crop;
        multiSelect = builder.multiSelect;
        keepSelected = builder.keepSelected;
        maxCount = builder.maxCount;
        showCamera = builder.showCamera;
        statusBarColor = builder.statusBarColor;
        backIcon = builder.backIcon;
        title = builder.title;
        titleBarColor= builder.titleBarColor;
        titleTextColor = builder.titleTextColor;
        confirmLabel = builder.confirmLabel;
        confirmBgColor = builder.confirmBgColor;
        confirmTextColor = builder.confirmTextColor;
        allImagesLabel = builder.allImagesLabel;
        cameraDir = builder.cameraDir;
        imageLoader = builder.imageLoader;
        aspectX = builder.aspectX;
        aspectY = builder.aspectY;
        outputX = builder.outputX;
        outputY = builder.outputY;
    }

    /**
     * Only crop, multiSelect, maxCount, showCamera and statusBarColor have setters; the other
     * fields keep the values the constructor gives them.
     */
    public static class Builder implements Serializable{

        private boolean crop = false;
        private boolean multiSelect = true;
        private boolean keepSelected = true;
        private int maxCount = 9;
        private boolean showCamera = true;
        public int statusBarColor = -1;
        private int backIcon = -1;
        private int aspectX = 1;
        private int aspectY = 1;
        private int outputX = 400;
        private int outputY = 400;
        private String title;
        private int titleBarColor;
        private int titleTextColor;
        private String confirmLabel;
        private int confirmBgColor;
        private int confirmTextColor;
        private String allImagesLabel;
        private String cameraDir;
        private ImageLoader imageLoader;

        public Builder(Context context, ImageLoader imageLoader) {
            this.imageLoader = imageLoader;
            // Falls back to the app's own files dir when no SD card is available. Either way
            // "/Camera" is appended, and the directory is created here, so constructing a Builder
            // touches the filesystem.
            if(StorageUtil.isSdCardAvailable()) {
                cameraDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Camera";
            }else{
                cameraDir = context.getFilesDir().getAbsolutePath() + "/Camera";
            }

                // Default labels and colors: a white title bar with black text, and a transparent
                // confirm button with white text.
                title = "选择图片";
                titleBarColor = Color.parseColor("#ffffff");
                titleTextColor = Color.parseColor("#000000");
                confirmLabel = "确认";
                confirmBgColor = Color.TRANSPARENT;
                confirmTextColor = Color.parseColor("#ffffff");
                allImagesLabel = "全部图片";


            // The directory is created whichever base was chosen.
            StorageUtil.createDirectory(cameraDir);
        }
        public Builder crop(boolean crop){
            this.crop = crop;
            return this;
        }

        public Builder multiSelect(boolean multiSelect) {
            this.multiSelect = multiSelect;
            return this;
        }

        public Builder maxCount(int maxCount) {
            this.maxCount = maxCount;
            return this;
        }

        public Builder showCamera(boolean showCamera) {
            this.showCamera = showCamera;
            return this;
        }

        public Builder statusBarColor(int color){
            this.statusBarColor = color;
            return this;
        }

        public ImagePickerConfig build() {
            return new ImagePickerConfig(this);
        }
    }


}
