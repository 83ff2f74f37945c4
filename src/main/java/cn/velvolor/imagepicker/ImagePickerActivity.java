/*
 * Hosts the image list fragment and turns its pick events into a result for the caller. The
 * configuration and the running selection live in static fields of ImagePickerHolder; start() sets
 * the configuration before launch and onCreate reads it. A single pick either finishes at once or
 * first goes through the system crop activity under request code 5, and the cropped output path is
 * then added. In multi-select, paths accumulate until the confirm button is pressed.
 * finishWithResult posts a SelectionResult on RxBus, back posts an EmptyPlaceholder, and the
 * launcher's subscriptions react to those two events.
 */
package cn.velvolor.imagepicker;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvolor.util2.StatusBarUtils;
import cn.velvolor.fileprovider.FileProviderHelper;
import cn.velvolor.imagepicker.callback.EmptyPlaceholder;
import cn.velvolor.util2.RxBus;
import cn.velvolor.imagepicker.callback.SelectionResult;
import cn.velvolor.imagepicker.listener.ImagePickerHolder;
import cn.velvolor.imagepicker.listener.PickerCallback;
import cn.velvolor.util2.StorageUtil;

import java.io.File;
import java.util.ArrayList;

public class ImagePickerActivity extends FragmentActivity implements View.OnClickListener, PickerCallback {

    /**
     * Same object as ImagePickerHolder.config once onCreate runs, so the flags that handlers
     * change here (multiSelect, crop, showCamera) also change the holder's instance.
     */
    private ImagePickerConfig config;


    private ArrayList<String> imagePaths = new ArrayList<>();

    private Button confirmButton;

    /**
     * Absolute path of the cache file the cropper is asked to write. Each crop launcher sets it,
     * onSaveInstanceState saves it across recreation, and onActivityResult adds it to the
     * selection when request code 5 returns RESULT_OK.
     */
    private String cropOutputPath;

    private ImageView backButton;

    private RelativeLayout titleBar;

    private TextView titleText;

    private Fragment imageListFragment;

    /**
     * Static, so values persist across instances. Only startCrop assigns these four fields.
     */
    private static File cropInputFile;
    private static File cropOutputFile;

    private static Uri cropInputUri;
    private static Uri cropOutputUri;

    public static void start(Activity activity, ImagePickerConfig config){
        Intent intent = new Intent(activity, ImagePickerActivity.class);
        // The config travels through the static holder, not the intent, so it must be set before
        // the activity's onCreate reads it.
        ImagePickerHolder.config = config;
        activity.startActivity(intent);
    }

    public static void start(Fragment fragment, ImagePickerConfig config){
        Intent intent = new Intent(fragment.getActivity(), ImagePickerActivity.class);
        ImagePickerHolder.config = config;
        fragment.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_image_image_picker);
        config = ImagePickerHolder.config;
        // The holder can be null here because onDestroy clears it. In that case a config from
        // ImagePickerHolder.createConfig is used and stored back.
        if(config == null) {
            config = ImagePickerHolder.createConfig(this);
            ImagePickerHolder.config = config;
        }
        // Multi-select turns off crop and the camera tile, so onPathPicked then adds the path and
        // finishes instead of cropping.
        if (config.multiSelect) {
            config.crop = false;
            config.showCamera = false;
        }


        // The list fragment is added only once write permission is held. Otherwise it is added
        // from onRequestPermissionsResult under request code 6. A recreated activity keeps the
        // fragment the manager restored.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    6);
        }else if (getSupportFragmentManager().findFragmentById(R.id.fmImageList) == null) {
            imageListFragment = ImageListFragment.newInstance();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fmImageList, imageListFragment, null).commit();
        }

        // Runs even while the permission request is pending, so the title bar and confirm button
        // are ready before the fragment exists.
        initViews();


        // Only warns; the picker still opens without an SD card.
        if (!StorageUtil.isSdCardAvailable())
            Toast.makeText(this, getString(R.string.sd_disable), Toast.LENGTH_SHORT).show();


    }


    /**
     * Binds the title bar and buttons and applies the config colors. In multi-select, a selection
     * from a previous session survives only when keepSelected is true, and the confirm text is
     * built by confirm_format from the label, the selected count and maxCount, e.g. 2 of 9. In
     * single-select, the selection is cleared and the button hidden because a pick finishes at
     * once.
     */
    private void initViews() {
        titleBar = (RelativeLayout) findViewById(R.id.rlTitleBar);
        titleText = (TextView) findViewById(R.id.tvTitle);

        confirmButton = (Button) findViewById(R.id.btnConfirm);
        confirmButton.setOnClickListener(this);
        backButton = (ImageView) findViewById(R.id.ivBack);
        backButton.setOnClickListener(this);
        if (config == null) {
            return;
        } else {
            if(config.backIcon != -1) {
                backButton.setImageResource(config.backIcon);
            }
            // Any value other than -1 enables tinting. On API 23 and up a white light status bar
            // is used; below that the configured color is applied.
            if(config.statusBarColor != -1) {
                if (Build.VERSION.SDK_INT >= 23) {
                    StatusBarUtils.setLightStatusBarColor(this, ContextCompat.getColor(this, R.color.common_color_white));
                }else {
                    StatusBarUtils.setStatusBarColor(this, config.statusBarColor);
                }
            }
            titleBar.setBackgroundColor(config.titleBarColor);
            titleText.setTextColor(config.titleTextColor);
            titleText.setText(config.title);

            confirmButton.setBackgroundColor(config.confirmBgColor);
            confirmButton.setTextColor(config.confirmTextColor);
            if (config.multiSelect) {
                if (!config.keepSelected) {
                    ImagePickerHolder.selectedPaths.clear();
                }
                confirmButton.setText(String.format(getString(R.string.confirm_format), config.confirmLabel, ImagePickerHolder.selectedPaths.size(), config.maxCount));
            } else {
                ImagePickerHolder.selectedPaths.clear();
                confirmButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Confirm with a null or empty selection only shows a toast; otherwise the current paths
        // are returned.
        if (viewId == R.id.btnConfirm) {
            if (ImagePickerHolder.selectedPaths == null || ImagePickerHolder.selectedPaths.isEmpty())
                Toast.makeText(this, getString(R.string.minnum), Toast.LENGTH_SHORT).show();
            else
                finishWithResult();
        } else if (viewId == R.id.ivBack) {
            // Goes through onBackPressed so the cancellation event is posted here too.
            onBackPressed();
        }
    }

    @Override
    public void onPathPicked(String path) {
        // Single pick from the list: it crops when config.crop is set, otherwise it adds the path
        // and finishes at once.
        if (config.crop) {
            cropImage(path);
        } else {
            ImagePickerHolder.selectedPaths.add(path);
            finishWithResult();
        }
    }

    @Override
    public void onPathRemoved(String path) {
        // Does not change selectedPaths itself. It only redraws the counter from the list's
        // current size, so the list must already be updated.
        confirmButton.setText(String.format(getString(R.string.confirm_format), config.confirmLabel, ImagePickerHolder.selectedPaths.size(), config.maxCount));
    }

    @Override
    public void onPathAdded(String path) {
        confirmButton.setText(String.format(getString(R.string.confirm_format), config.confirmLabel, ImagePickerHolder.selectedPaths.size(), config.maxCount));
    }

    @Override
    public void onFilePicked(File file) {
        // A null file is ignored. In multi-select the file is added and the counter refreshed
        // without finishing; otherwise it is cropped through startCropForFile or returned
        // directly.
        if (file != null) {
            if (config.multiSelect) {
                ImagePickerHolder.selectedPaths.add(file.getAbsolutePath());
                confirmButton.setText(String.format(getString(R.string.confirm_format), config.confirmLabel, ImagePickerHolder.selectedPaths.size(), config.maxCount));
            } else if (config.crop) {
                startCropForFile(file);
            } else {
                ImagePickerHolder.selectedPaths.add(file.getAbsolutePath());
                finishWithResult();
            }
        }
    }

    /**
     * Same three-way choice as onFilePicked, but for a camera Uri. The stored path is the Uri's
     * path component, and cropping goes through startCrop, which resolves the Uri to a file path.
     */
    public void onCameraShot(Uri photoUri) {
        if (photoUri != null) {
            if (config.multiSelect) {
                ImagePickerHolder.selectedPaths.add(photoUri.getPath());
                confirmButton.setText(String.format(getString(R.string.confirm_format), config.confirmLabel, ImagePickerHolder.selectedPaths.size(), config.maxCount));
            } else if (config.crop) {
                startCrop(photoUri);
            } else {
                ImagePickerHolder.selectedPaths.add(photoUri.getPath());
                finishWithResult();
            }
        }
    }

    @Override
    public void onUriPicked(Uri uri) {
        ImagePickerHolder.selectedPaths.add(uri.getPath());
        // Clearing multiSelect first makes finishWithResult flag the result as not original and
        // clear the selection afterwards.
        config.multiSelect = false;
        finishWithResult();
    }

    @Override
    public void onSelectionChanged(int pickedCount, int allImagesCount, boolean fromAll) {
        // With fromAll the title shows the counts, e.g. 3 picked of 120 gives "3/120"; otherwise
        // it returns to the configured title.
        if(fromAll){
            titleText.setText(String.valueOf(pickedCount) + "/" + String.valueOf(allImagesCount));
        }else{
            titleText.setText(config.title);
        }
    }

    /**
     * Crop launcher for a camera shot. The output file is named by System.currentTimeMillis() plus
     * ".jpg" in the cache directory. Unlike the other two launchers it passes return-data true;
     * the result arrives under request code 5.
     */
    private void startCrop(Uri cameraUri) {
            cropOutputPath = new File(StorageUtil.getCacheDirectory(this) + "/" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
            cropOutputFile = new File(cropOutputPath);

        Intent intent = new Intent("com.android.camera.action.CROP");
        if (cameraUri != null) {
            String cameraImagePath = StorageUtil.getPathFromUri(this,  cameraUri);

            cropInputFile = new File(cameraImagePath);

        }

        // From API 23 both Uris come from FileProviderHelper, and the cropper is granted reading
        // and writing them (the output through the clip data); below that they are plain file:
        // Uris.
        if(Build.VERSION.SDK_INT >= 23){
            cropInputUri = FileProviderHelper.getUri(this, cropInputFile);
            cropOutputUri = FileProviderHelper.getUri(this, cropOutputFile);
            intent.setClipData(ClipData.newRawUri(null, cropOutputUri));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }else {
            cropInputUri = Uri.fromFile(cropInputFile);
            cropOutputUri = Uri.fromFile(cropOutputFile);
        }
        intent.setDataAndType(cropInputUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", config.aspectX);
        intent.putExtra("aspectY", config.aspectY);
        intent.putExtra("outputX", config.outputX);
        intent.putExtra("outputY", config.outputY);
        intent.putExtra("return-data", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropOutputUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, 5);
    }

    /**
     * Crop launcher for a picked file. The output goes to a new time-named cache file, and its
     * path is kept in cropOutputPath for onActivityResult.
     */
    private void startCropForFile(File file) {
            File outputFile = new File(StorageUtil.getCacheDirectory(this) + "/" + System.currentTimeMillis() + ".jpg");
            cropOutputPath = outputFile.getAbsolutePath();
            Intent intent = new Intent("com.android.camera.action.CROP");

        Uri fileUri, outputUri;

        if(Build.VERSION.SDK_INT >= 23){
            // The grants are added only on the FileProvider path, where the cropper needs them to
            // open the input and write the output (given through the clip data) content Uris.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            fileUri = FileProviderHelper.getUri(this, file);
            outputUri = FileProviderHelper.getUri(this, outputFile);
            intent.setClipData(ClipData.newRawUri(null, outputUri));
        }else{
            fileUri = Uri.fromFile(file);
            outputUri = Uri.fromFile(outputFile);
        }
        intent.setDataAndType(fileUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", config.aspectX);
        intent.putExtra("aspectY", config.aspectY);
        intent.putExtra("outputX", config.outputX);
        intent.putExtra("outputY", config.outputY);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, 5);
    }

    /**
     * Crop launcher for a list path. The input is a MediaStore content Uri from toMediaStoreUri
     * and the output a file Uri. Any exception while building or starting the intent falls back to
     * returning the uncropped path as a single result.
     */
    private void cropImage(String path) {
        try {
            File outputFile = new File(StorageUtil.getCacheDirectory(this) + "/" + System.currentTimeMillis() + ".jpg");
            cropOutputPath = outputFile.getAbsolutePath();
            Intent intent = new Intent("com.android.camera.action.CROP");

            intent.setDataAndType(toMediaStoreUri(new File(path)), "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", config.aspectX);
            intent.putExtra("aspectY", config.aspectY);
            intent.putExtra("outputX", config.outputX);
            intent.putExtra("outputY", config.outputY);
            intent.putExtra("scale", true);
            intent.putExtra("return-data", false);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outputFile));
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("noFaceDetection", true);
            startActivityForResult(intent, 5);
        } catch (Exception e) {
            ImagePickerHolder.selectedPaths.add(path);
            config.multiSelect = false;
            finishWithResult();
        }
    }


    public Uri toMediaStoreUri(File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns._ID}, MediaStore.Images.ImageColumns.DATA + "=? ", new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri uri = Uri.parse("content://media/external/images/media");
            cursor.close();
            return Uri.withAppendedPath(uri, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.ImageColumns.DATA, filePath);
                return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            } else {
                return null;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent mData) {
        // Every result goes to the list fragment first, so it can handle its own request codes.
        if(imageListFragment != null) {
            imageListFragment.onActivityResult(requestCode, resultCode, mData);
        }
        // Only a successful crop adds cropOutputPath and finishes; a cancelled crop leaves the
        // picker open.
        if (requestCode == 5 && resultCode == Activity.RESULT_OK) {
            ImagePickerHolder.selectedPaths.add(cropOutputPath);
            config.multiSelect = false;
            finishWithResult();

        }
        super.onActivityResult(requestCode, resultCode, mData);
    }





    /**
     * Posts the selection with original set to the current multiSelect flag. The list is kept only
     * when multiSelect and keepSelected are both true, so a later session can resume it; finish()
     * follows in either case.
     */
    public void finishWithResult() {
        SelectionResult selectionResult = new SelectionResult();
        selectionResult.setOriginal(config.multiSelect);
        selectionResult.addPaths(ImagePickerHolder.selectedPaths) ;

        RxBus.getInstance().post(selectionResult);
        if(!config.multiSelect || !config.keepSelected)
            ImagePickerHolder.selectedPaths.clear();
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 6) {
            // The fragment is created and added only on grant.
            // commitAllowingStateLoss avoids the exception a plain commit throws if state was
            // already saved.
            if(grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                imageListFragment = ImageListFragment.newInstance();
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.fmImageList, imageListFragment, null).commitAllowingStateLoss();

            }else{
                Toast.makeText(this, getString(R.string.permission_storage_denied), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // notify cancellation and clean all the previous selected paths
        RxBus.getInstance().post(new EmptyPlaceholder());
        ImagePickerHolder.selectedPaths.clear();
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared config so the next launch does not inherit this session's settings or
        // the flags changed during it.
        ImagePickerHolder.config = null;
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The fragment reference and the crop output path are stored so that a crop result
        // arriving after recreation can still be handled.
        super.onSaveInstanceState(outState);
        if(imageListFragment != null) {
            getSupportFragmentManager().putFragment(outState, "fragment", imageListFragment);
        }
        outState.putString("crop_output_path", cropOutputPath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Reads back what onSaveInstanceState stored under "fragment" and "crop_output_path".
        imageListFragment = getSupportFragmentManager().getFragment(savedInstanceState, "fragment");
        cropOutputPath = savedInstanceState.getString("crop_output_path");
        if(config == null) {
            config = ImagePickerHolder.createConfig(this);
            ImagePickerHolder.config = config;
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }
}
