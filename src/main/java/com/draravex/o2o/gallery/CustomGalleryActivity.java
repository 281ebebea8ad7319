/*
 * Shows the device's images from MediaStore in a grid and returns the chosen paths to the caller,
 * or takes a new photo with the camera app and returns that. onCreate reads the intent action and
 * the "picCount" limit, restores the pending camera file and sets up the shared ImageLoader.
 * initViews then picks single or multiple pick mode from the action and wires the listeners. In
 * both modes grid cell 0 launches the camera and cell p maps to adapter file p - 1. Results go
 * back through setResult, followed by finish, as a String[] "all_path" (multiple pick or camera)
 * or a String "single_path" (single pick).
 */
package com.draravex.o2o.gallery;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.draravex.o2o.R;
import com.draravex.o2o.util.ToastUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

/**
 * 图片选择器
 */
public class CustomGalleryActivity extends Activity {

    /**
     * Request code that startCamera sends and onActivityResult checks, so results for other
     * request codes get no handling here.
     */
    private static final int REQUEST_CODE_CAMERA = 4;
    GridView gridGallery;
    Handler handler;
    GalleryAdapter adapter;

    ImageView noMediaView;
    Button okButton;
    TextView countText;
    String action;
    /**
     * Most images multiple pick lets the user select; read from the "picCount" extra, 9 when
     * absent, and shown as the denominator in countText.
     */
    int maxCount;

    private ImageLoader imageLoader;
    /**
     * File the camera app is told to write into; null until startCamera runs, and carried across
     * recreation through the saved instance state.
     */
    private File tempFile;
    // The looper of the thread started in initViews, quit in onDestroy.
    private volatile Looper loaderLooper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.gallery);

        action = getIntent().getAction();
        maxCount = getIntent().getIntExtra("picCount", 9);
        // initViews calls action.equalsIgnoreCase, so an intent without an action must end here,
        // before that runs.
        if (action == null) {
            finish();
            return;
        }
        if (savedInstanceState != null) {
            tempFile = (File) savedInstanceState.getSerializable("tempFile");
        }
        // The loader must exist before initViews, which hands it to the adapter and to the scroll
        // listener.
        initImageLoader();
        initViews();

    }

    /**
     * Builds one configuration for the ImageLoader singleton. It uses a disk cache in a
     * ".temp_tmp" folder at the external storage root and a memory cache of weak references.
     * Images are scaled exactly to the target size and decoded as RGB_565, which takes 2 bytes per
     * pixel instead of 4 and has no alpha.
     */
    private void initImageLoader() {
        try {
            String cacheDirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.temp_tmp";
            new File(cacheDirPath).mkdirs();//创建目录

            File cacheDir = StorageUtils.getOwnCacheDirectory(getBaseContext(),cacheDirPath);
            DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                    .cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
            ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
                    getBaseContext())
                    .defaultDisplayImageOptions(defaultOptions)
                    .discCache(new UnlimitedDiskCache(cacheDir))
                    .memoryCache(new WeakMemoryCache());
            ImageLoaderConfiguration config = builder.build();
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(config);
        } catch (Exception e) {
        }
    }

    private void initViews() {
        // Created on the main thread, since initViews runs from onCreate; anything posted to it
        // runs there.
        handler = new Handler();
        gridGallery = (GridView) findViewById(R.id.gridGallery);
        findViewById(R.id.bt_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        countText = (TextView) findViewById(R.id.imageCount);
        // With the default limit the label starts as "(0/9)"; the multiple pick listener rewrites
        // it after each toggle.
        countText.setText("(0/"+maxCount+")");
        gridGallery.setFastScrollEnabled(true);
        adapter = new GalleryAdapter(getApplicationContext(), imageLoader);
        // Image loading pauses while the grid scrolls and while it flings.
        gridGallery.setOnScrollListener(new PauseOnScrollListener(imageLoader, true, true));

        // The action picks the mode, ignoring case. An action matching neither constant gets no
        // item click listener and sets no mode on the adapter, but the OK button is still wired.
        if (action.equalsIgnoreCase(GalleryActions.ACTION_MULTIPLE_PICK)) {
            findViewById(R.id.llBottomContainer).setVisibility(View.VISIBLE);
            gridGallery.setOnItemClickListener(multiPickListener);
            adapter.setMultiplePick(true);
        } else if (action.equalsIgnoreCase(GalleryActions.ACTION_PICK)) {
            findViewById(R.id.llBottomContainer).setVisibility(View.GONE);
            gridGallery.setOnItemClickListener(singlePickListener);
            adapter.setMultiplePick(false);
        }

        gridGallery.setAdapter(adapter);
        noMediaView = (ImageView) findViewById(R.id.imgNoMedia);
        okButton = (Button) findViewById(R.id.btnGalleryOk);
        okButton.setOnClickListener(onOkClickListener);
        // The thread prepares a Looper, publishes it in loaderLooper so onDestroy can quit it, and
        // then blocks in Looper.loop. The loading Runnable is posted to handler, not to this
        // thread's looper, so loadImages and updateEmptyView run on the main thread.
        new Thread() {

            @Override
            public void run() {
                Looper.prepare();
                loaderLooper = Looper.myLooper();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setFiles(loadImages());
                        updateEmptyView();
                    }
                });
                Looper.loop();
            }

        }.start();
    }

    /**
     * Runs after setFiles so the placeholder matches the list just loaded; an empty MediaStore
     * result shows noMediaView.
     */
    private void updateEmptyView() {
        if (adapter.isEmpty()) {
            noMediaView.setVisibility(View.VISIBLE);
        } else {
            noMediaView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the selected items' paths, in the order getSelectedFiles gives them, as the
     * "all_path" array. With nothing selected the array is empty and the result is still
     * RESULT_OK.
     */
    View.OnClickListener onOkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ArrayList<ImageItem> selected = adapter.getSelectedFiles();
            String[] allPath = new String[selected.size()];
            for (int i = 0; i < allPath.length; i++) {
                allPath[i] = selected.get(i).path;
            }
            Intent data = new Intent().putExtra("all_path", allPath);
            setResult(RESULT_OK, data);
            finish();
        }

    };

    /**
     * Cell 0 opens the camera and cell p toggles file p - 1. At the limit only a deselection is
     * allowed. With maxCount 9 and 9 selected, tapping a selected image toggles it and the label
     * becomes "(8/9)". Tapping an unselected one shows a toast and changes nothing.
     */
    AdapterView.OnItemClickListener multiPickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position,
                                long id) {
            if (position == 0) { // 第一项启动拍照功能
                startCamera();
            } else {
                //当选中...（最大数量）张的时候，再次选择时...提示
                int size = adapter.getSelectedFiles().size();
                if (size == maxCount) {
                    if (adapter.getFile(position - 1).selected) {
                        //当已经选中...（最大数量）张的时候，取消最后一张不提示也可选中
                        adapter.toggleSelection(v, position - 1);
                        int sizeAfter = adapter.getSelectedFiles().size();
                        countText.setText("("+sizeAfter+"/"+ maxCount+")");
                    } else
                        ToastUtils.show2(CustomGalleryActivity.this, "最多只能选择" + maxCount + "张图片哦～");
                } else {
                    adapter.toggleSelection(v, position - 1);
                    int sizeAfter = adapter.getSelectedFiles().size();
                    countText.setText("("+sizeAfter+"/"+ maxCount+")");
                }
            }
        }
    };

    AdapterView.OnItemClickListener singlePickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position,
                                long id) {
            // Cell 0 is the camera here too, so cell p is file p - 1.
            if (position == 0) {
                startCamera();
                return;
            }
            ImageItem item = adapter.getFile(position - 1);
            Intent data = new Intent().putExtra("single_path", item.path);
            setResult(RESULT_OK, data);
            finish();
        }
    };

    /**
     * Reads the DATA column (the file path) of every external image, ordered by ascending _ID,
     * then reverses the list so the highest _ID comes first. For example, IDs 3, 7, 9 come back as
     * the paths for 9, 7, 3. A failed query or one with no rows gives an empty list, and an
     * exception part way through keeps the rows read so far.
     */
    private ArrayList<ImageItem> loadImages() {
        ArrayList<ImageItem> galleryList = new ArrayList<ImageItem>();

        try {
            final String[] columns = {MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media._ID};
            final String orderBy = MediaStore.Images.Media._ID;

            // managedQuery ties the cursor to this activity's lifecycle, so the code here does not
            // close it.
            Cursor imagecursor = managedQuery(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null,
                    null, orderBy);

            if (imagecursor != null && imagecursor.getCount() > 0) {

                while (imagecursor.moveToNext()) {
                    ImageItem item = new ImageItem();

                    int dataColumnIndex = imagecursor
                            .getColumnIndex(MediaStore.Images.Media.DATA);

                    item.path = imagecursor.getString(dataColumnIndex);

                    galleryList.add(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //图片逆序
        Collections.reverse(galleryList);
        // show newest photo at beginning of the list

        return galleryList;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera app may be in front while this activity is recreated.
        outState.putSerializable("tempFile", tempFile);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when onCreate ended early or the thread has not yet reached Looper.myLooper;
        // quitting ends Looper.loop so the thread can exit.
        if (loaderLooper != null) {
            loaderLooper.quit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The photo is returned as a one-element "all_path" array, the same extra that multiple
        // pick uses. tempFile was set in startCamera, or restored in onCreate after a recreation.
        if (requestCode == REQUEST_CODE_CAMERA && resultCode == Activity.RESULT_OK) {
            // EXTRA_OUTPUT made the camera app write the photo to this file, so its path is the
            // result; the data intent is not read.
            String[] allPath = {tempFile.getAbsolutePath()};
            Intent intent = new Intent().putExtra("all_path", allPath);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * 启动摄像头
     */
    protected void startCamera() {
        // createImageFile returns null only when external storage is not mounted; then a toast is
        // shown instead of starting the camera.
        tempFile = createImageFile();
        if (tempFile == null) {
            ToastUtils.show2(this, getString(R.string.SDcardUnexist));
        } else {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(tempFile));
            startActivityForResult(intent, REQUEST_CODE_CAMERA);
        }
    }


    /**
     * 创建一个存有相机文件的对象
     */
    protected File createImageFile() {
        // Makes an empty file in the public DCIM directory named after the current time in
        // milliseconds, so a time of 12345 gives "12345.png". If createNewFile fails, the error is
        // printed and the File is still returned. A non-null result therefore only means storage
        // was mounted.
        String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            return null;
        }
        File image = null;
        File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        String currentTime = System.currentTimeMillis() + "";
        image = new File(file, currentTime + ".png");
        if (!image.exists()) {
            try {
                image.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return image;
    }
}
