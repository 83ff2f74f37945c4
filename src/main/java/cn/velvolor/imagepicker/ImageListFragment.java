/*
 * Drives the picker's main screen. onCreateView wires the grid, folder list and preview pager to
 * shared lists, then loadImages queries MediaStore off the main thread and fills folders, with
 * folder 0 holding every image. Choosing a folder rebuilds images through showImages. A click
 * starts the camera, opens the preview at the tapped image, or reports a single pick. In
 * multi-select, the grid and the preview both toggle the selection held in
 * ImagePickerHolder.selectedPaths and report changes to the host activity, which must implement
 * PickerCallback.
 */
package cn.velvolor.imagepicker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvolor.fileprovider.FileProviderHelper;
import cn.velvolor.imagepicker.adapter.FolderAdapter;
import cn.velvolor.imagepicker.adapter.ImageAdapter;
import cn.velvolor.imagepicker.adapter.PreviewAdapter;
import cn.velvolor.imagepicker.listener.FolderListener;
import cn.velvolor.imagepicker.listener.ImagePickerHolder;
import cn.velvolor.imagepicker.listener.ImageSelectListener;
import cn.velvolor.imagepicker.listener.PickerCallback;
import cn.velvolor.imagepicker.model.Folder;
import cn.velvolor.imagepicker.model.Image;
import cn.velvolor.util.permission.PermissionCallback;
import cn.velvolor.util2.PermissionManager;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 图片选择-图片列表
 * <p>
 * Shows the images of the chosen folder in a grid, the folder list and, in multi-select, a
 * preview pager. Picks are reported to the host activity through {@link PickerCallback}.
 */
public class ImageListFragment extends Fragment implements ImageSelectListener, FolderListener {

    /**
     * Request code matched in onActivityResult to recognise the capture result.
     */
    private static final int REQUEST_CAMERA = 1;

    private ImagePickerConfig config;

    /**
     * Folder 0 is the all-images folder; the rest are the image directories.
     */
    private List<Folder> folders = new ArrayList<>();
    /**
     * The grid's data: the chosen folder's images, after the camera placeholder when it is shown.
     */
    private List<Image> images = new ArrayList<>();
    /**
     * Size of folder 0, reported as the total in onSelectionChanged. It stays 0 until loading
     * finishes, and also when no images exist.
     */
    private int allImagesCount;

    private ImageAdapter imageAdapter;
    private FolderAdapter folderAdapter;
    private PreviewAdapter previewAdapter;

    private RecyclerView imageList;
    private ListView folderList;
    private TextView categoryText;
    private ViewPager previewPager;

    /**
     * Target file of the pending capture. onActivityResult reads it, so it must still be set when
     * the camera returns.
     */
    private File cameraFile;
    /**
     * Kept so onDestroyView can stop a query that is still running, which stops its result from
     * reaching a destroyed view.
     */
    private Subscription loadSubscription;

    public static ImageListFragment newInstance() {
        return new ImageListFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_list_image_picker, container, false);
        // Reuses the shared config when one is set; otherwise builds one and stores it, so later
        // screens see the same object.
        config = ImagePickerHolder.config;
        if (config == null) {
            config = ImagePickerHolder.createConfig(getActivity());
            ImagePickerHolder.config = config;
        }

        imageList = view.findViewById(R.id.rvImageList);
        imageList.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        // The grid adapter and the preview adapter are given the same images list, so showImages
        // updates both by changing that list in place.
        imageAdapter = new ImageAdapter(getActivity(), images, config);
        imageAdapter.setShowCamera(config.showCamera);
        imageAdapter.setMultiSelect(config.multiSelect);
        imageAdapter.setOnImageSelectListener(this);
        imageList.setAdapter(imageAdapter);

        folderList = view.findViewById(R.id.lvFolderList);
        folderAdapter = new FolderAdapter(getActivity(), folders, config);
        folderAdapter.setOnFolderSelectedListener(this);
        folderList.setAdapter(folderAdapter);

        categoryText = view.findViewById(R.id.tvCategory);
        categoryText.setText(config.allImagesLabel);
        categoryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the category label opens or closes the folder list.
                folderList.setVisibility(folderList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });

        previewPager = view.findViewById(R.id.vpPreview);
        previewAdapter = new PreviewAdapter(getActivity(), images, config);
        previewAdapter.setOnImageSelectListener(new ImageSelectListener() {
            @Override
            public void onImageClick(int index, Image image) {
                // Tapping a preview page closes the pager and returns to the grid.
                previewPager.setVisibility(View.GONE);
            }

            @Override
            public int onImageSelect(int index, Image image) {
                // The grid is refreshed after a toggle in the preview so that its check marks
                // match the shared selection.
                int result = toggleSelection(image);
                imageAdapter.notifyDataSetChanged();
                return result;
            }
        });

        // Shows an empty grid, holding only the camera placeholder when that is enabled, until the
        // query returns.
        showImages(new ArrayList<Image>());
        loadImages();
        return view;
    }

    @Override
    public void onDestroyView() {
        if (loadSubscription != null && !loadSubscription.isUnsubscribed()) {
            loadSubscription.unsubscribe();
        }
        super.onDestroyView();
    }

    private PickerCallback getPickerCallback() {
        // Casts the host activity. A host that does not implement PickerCallback fails here with a
        // ClassCastException.
        return (PickerCallback) getActivity();
    }

    /**
     * Reads the images from MediaStore on an io thread and groups them by directory.
     */
    private void loadImages() {
        // Fetched before subscribing, so the work on the io thread uses only this resolver.
        final ContentResolver resolver = getActivity().getApplicationContext().getContentResolver();
        loadSubscription = Observable
                .create(new Observable.OnSubscribe<List<Folder>>() {
                    @Override
                    public void call(Subscriber<? super List<Folder>> subscriber) {
                        subscriber.onNext(queryFolders(resolver));
                        subscriber.onCompleted();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<Folder>>() {
                    @Override
                    public void call(List<Folder> result) {
                        // Runs on the main thread. Replacing the list contents in place keeps the
                        // reference held by folderAdapter valid.
                        folders.clear();
                        folders.addAll(result);
                        // For example, with 120 readable images folder 0 holds all 120, so
                        // allImagesCount becomes 120.
                        allImagesCount = folders.isEmpty() ? 0 : folders.get(0).images.size();
                        folderAdapter.notifyDataSetChanged();
                        // With no images, nothing replaces the initial placeholder grid.
                        if (!folders.isEmpty()) {
                            showImages(folders.get(0).images);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Toast.makeText(getActivity(), "读取图片失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private List<Folder> queryFolders(ContentResolver resolver) {
        List<Folder> result = new ArrayList<>();
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATE_ADDED};
        // Sorted newest first, so each folder's first image, which becomes its cover, is its most
        // recent one.
        Cursor cursor = resolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return result;
        }
        List<Image> all = new ArrayList<>();
        Map<String, Folder> folderMap = new LinkedHashMap<>();
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows whose file is missing from disk are skipped, so the counts reflect only
                // files that exist.
                if (path == null || !new File(path).exists()) {
                    continue;
                }
                Image image = new Image(path, cursor.getString(1), cursor.getLong(2));
                all.add(image);
                File dir = new File(path).getParentFile();
                // Keyed by absolute directory path. LinkedHashMap keeps the folders in the order
                // in which their newest image appeared.
                Folder folder = folderMap.get(dir.getAbsolutePath());
                if (folder == null) {
                    folder = new Folder();
                    folder.name = dir.getName();
                    folder.path = dir.getAbsolutePath();
                    folder.cover = image;
                    folder.images = new ArrayList<>();
                    folderMap.put(folder.path, folder);
                }
                folder.images.add(image);
            }
        } finally {
            cursor.close();
        }
        // The all-images folder is added, first, only when something was found, so a device with
        // no images yields an empty list rather than one empty folder.
        if (!all.isEmpty()) {
            Folder allFolder = new Folder();
            allFolder.name = config.allImagesLabel;
            allFolder.path = "/";
            allFolder.cover = all.get(0);
            allFolder.images = all;
            result.add(allFolder);
            // For example, when the newest image is in Camera and older ones are in Download, the
            // result is [all, Camera, Download], each listing its images newest first.
            result.addAll(folderMap.values());
        }
        return result;
    }

    /**
     * Puts the folder's images in the grid, after the camera placeholder when it is shown.
     */
    private void showImages(List<Image> folderImages) {
        images.clear();
        if (config.showCamera) {
            // The placeholder Image takes position 0 and shifts every real image one position to
            // the right.
            images.add(new Image());
        }
        images.addAll(folderImages);
        imageAdapter.notifyDataSetChanged();
        // Scrolls back to the top so that a newly chosen folder starts at its first image.
        imageList.scrollToPosition(0);
    }

    @Override
    public void onFolderSelected(int index, Folder folder) {
        categoryText.setText(index == 0 ? config.allImagesLabel : folder.name);
        folderList.setVisibility(View.GONE);
        showImages(folder.images);
    }

    @Override
    public void onImageClick(int index, Image image) {
        // The camera placeholder is recognised by the image's camera flag, not by its position.
        if (image.camera) {
            requestCamera();
        } else if (config.multiSelect) {
            // The adapter is set again on each open, which rebuilds the pager's pages from the
            // current images list.
            previewPager.setAdapter(previewAdapter);
            // Subtracts one from the grid index when the camera placeholder is shown; for example,
            // grid index 5 opens page 4.
            previewPager.setCurrentItem(config.showCamera ? index - 1 : index, false);
            previewPager.setVisibility(View.VISIBLE);
        } else {
            // Single-select reports the path at once and keeps no shared selection.
            getPickerCallback().onPathPicked(image.path);
        }
    }

    @Override
    public int onImageSelect(int index, Image image) {
        return toggleSelection(image);
    }

    /**
     * Adds or removes the image in the shared selection, within config.maxCount.
     *
     * @return 1 when the selection changed, 0 when the limit was reached
     */
    private int toggleSelection(Image image) {
        ArrayList<String> selected = ImagePickerHolder.selectedPaths;
        // A path that is already selected is removed even when the limit has been reached, so
        // unchecking always works.
        if (selected.contains(image.path)) {
            selected.remove(image.path);
            getPickerCallback().onPathRemoved(image.path);
        } else {
            // For example, with maxCount 9 and 9 images picked, a tenth add shows a toast and
            // returns 0 without notifying the host.
            if (selected.size() >= config.maxCount) {
                Toast.makeText(getActivity(), "最多只能选择" + config.maxCount + "张图片", Toast.LENGTH_SHORT).show();
                return 0;
            }
            selected.add(image.path);
            getPickerCallback().onPathAdded(image.path);
        }
        // Reports the new count, the all-images total, and whether folder index 0 (all images) is
        // the one selected in the folder adapter.
        getPickerCallback().onSelectionChanged(selected.size(), allImagesCount, folderAdapter.getSelectedIndex() == 0);
        return 1;
    }

    private void requestCamera() {
        // The photo is taken only after camera permission is granted; a denial shows a toast.
        PermissionManager.requestCamera(getActivity(), new PermissionCallback() {
            @Override
            public void onRequestPermissionSuccess() {
                takePhoto();
            }

            @Override
            public void onRequestPermissionFailure() {
                Toast.makeText(getActivity(), "拍照需要开启相机权限", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The photo is written to config.cameraDir; the host activity forwards the result here.
     */
    private void takePhoto() {
        File dir = new File(config.cameraDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Names based on the millisecond timestamp keep successive captures from overwriting each
        // other.
        cameraFile = new File(dir, System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri photoUri;
        // From API 23 the file is shared through a content URI from FileProviderHelper, with read
        // and write grants. Older versions pass a file URI directly.
        if (Build.VERSION.SDK_INT >= 23) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            photoUri = FileProviderHelper.getUri(getActivity(), cameraFile);
        } else {
            photoUri = Uri.fromFile(cameraFile);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        try {
            // Started from the activity, so the result goes to the activity's onActivityResult
            // rather than straight to this fragment.
            getActivity().startActivityForResult(intent, REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            // Devices without a camera app end up here instead of crashing.
            Toast.makeText(getActivity(), "无法打开相机", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every condition must hold: the right request, a successful capture, and a file that
        // exists. A cancelled capture therefore reports nothing.
        if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK
                && cameraFile != null && cameraFile.exists()) {
            // Lets the gallery see the new photo, then hands it to the host.
            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(cameraFile)));
            getPickerCallback().onFilePicked(cameraFile);
        }
    }
}
