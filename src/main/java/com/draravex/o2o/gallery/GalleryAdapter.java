/*
 * Backs a grid of local images headed by a camera cell: adapter position 0 is the camera button
 * and positions 1 to n show files 0 to n-1. setFiles replaces the list, and getView chooses
 * createCameraView or bindItemView by view type. bindItemView loads each item's path through the
 * supplied ImageLoader into square cells a third of the screen wide. Selection lives in each
 * ImageItem's selected flag: toggleSelection flips it for one row, and the select-all and query
 * methods walk the whole list. Call setMultiplePick before rows are inflated, since a row's mark
 * visibility is fixed when it is created.
 */
package com.draravex.o2o.gallery;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.draravex.o2o.R;
import com.draravex.o2o.application.HaoMengApplication;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

public class GalleryAdapter extends BaseAdapter {

    /**
     * Selection state is kept on these ImageItem objects, not in the adapter; setFiles copies the
     * caller's items into this list, so later additions or removals in the caller's list are not
     * seen here.
     */
    private ArrayList<ImageItem> files = new ArrayList<ImageItem>();
    /**
     * Read in bindItemView when a row is first inflated and on each bind; rows already created
     * keep the mark visibility they got at inflation.
     */
    private boolean multiplePick;
    private LayoutInflater inflater;
    private Context context;
    ImageLoader imageLoader;

    /**
     * Adapter position p maps to file index p - 1, so position 3 returns files.get(2).
     */
    public Object getItem(int position) {
        // Position 0 is the camera button, which has no file.
        return position == 0 ? null : getFile(position - 1);
    }

    public GalleryAdapter(Context context, ImageLoader imageLoader) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.imageLoader = imageLoader;
    }

    /**
     * With 5 files this returns 6; an empty list still yields 1, the camera cell alone.
     */
    @Override
    public int getCount() {
        // 计数（含拍照按钮）
        return files.size() + 1;
    }

    /**
     * Must cover both values getItemViewType returns, 0 and 1, so the list recycles camera and
     * image rows separately.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // 第一个位置为拍照按钮
        return position == 0 ? 0 : 1;
    }

    /**
     * index is a position in files, not an adapter position. It throws when out of range.
     */
    public ImageItem getFile(int index) {
        //获取图片
        return files.get(index);
    }

    /**
     * The position serves as the id, so an item's id changes when it moves after setFiles.
     */
    public long getItemId(int position) {
        return position;
    }

    //设置图片多选
    public void setMultiplePick(boolean multiplePick) {
        this.multiplePick = multiplePick;
    }

    /**
     * Writes the flag onto every item, then notifies so that visible marks are redrawn; the camera
     * cell is unaffected.
     */
    public void setAllSelected(boolean allSelected) {
        //全选
        for (int i = 0; i < files.size(); i++) {
            files.get(i).selected = allSelected;
        }
        notifyDataSetChanged();
    }

    /**
     * Stops at the first unselected item; an empty list returns true.
     */
    public boolean isAllSelected() {
        boolean isAllSelected = true;

        for (int i = 0; i < files.size(); i++) {
            if (!files.get(i).selected) {
                isAllSelected = false;
                break;
            }
        }

        return isAllSelected;
    }

    /**
     * Stops at the first selected item; an empty list returns false.
     */
    public boolean hasSelection() {
        boolean isAnySelected = false;

        for (int i = 0; i < files.size(); i++) {
            if (files.get(i).selected) {
                isAnySelected = true;
                break;
            }
        }

        return isAnySelected;
    }

    /**
     * Returns the same ImageItem objects in list order, inside a new list.
     */
    public ArrayList<ImageItem> getSelectedFiles() {
        ArrayList<ImageItem> selectedFiles = new ArrayList<ImageItem>();

        for (int i = 0; i < files.size(); i++) {
            if (files.get(i).selected) {
                selectedFiles.add(files.get(i));
            }
        }

        return selectedFiles;
    }

    /**
     * If addAll throws, for example on a null newFiles, the exception is printed and the list
     * stays cleared, so after the notify the grid shows only the camera cell.
     */
    public void setFiles(ArrayList<ImageItem> newFiles)
    {
        try {
            files.clear();
            files.addAll(newFiles);
        } catch (Exception e) {
            e.printStackTrace();
        }
        notifyDataSetChanged();
    }

    /**
     * index is a file index, and child must be a row built by bindItemView so that its tag is a
     * ViewHolder; the mark is updated directly, without notifyDataSetChanged.
     */
    public void toggleSelection(View child, int index) {
        //选择
        if (files.get(index).selected) {
            files.get(index).selected = false;
        } else {
            files.get(index).selected = true;
        }
        ViewHolder vh = (ViewHolder) child.getTag();
        vh.selectedMark.setSelected(files.get(index).selected);
    }

    /**
     * The camera cell ignores convertView and is inflated anew on each call; image rows reuse
     * convertView when one is given.
     */
    public View getView(int position, View convertView, ViewGroup parent) {

        switch (getItemViewType(position)) {

            case 0:
                //拍照按钮
                convertView = createCameraView();
                break;
            case 1:
                //相册
                convertView = bindItemView(position - 1, convertView);
                break;
        }
        return convertView;
    }

    /**
     * Width and height are both screenWidth / 3, so 1080 gives a 360 by 360 cell, the same size as
     * the image rows.
     */
    private View createCameraView() {
        //构造拍照按钮视图
        View v = inflater.inflate(R.layout.camera_item_layout, null);
        FrameLayout pictureLay = (FrameLayout) v.findViewById(R.id.picture_lay);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) pictureLay.getLayoutParams();
        layoutParams.width = HaoMengApplication.screenWidth / 3;
        layoutParams.height = HaoMengApplication.screenWidth / 3;
        return v;
    }


    public class ViewHolder {
        ImageView image;
        ImageView selectedMark;
    }


    /**
     * index is a file index. A new row gets a ViewHolder stored as its tag, and a recycled row
     * reuses that holder, so any convertView passed in must come from this method.
     */
    @NonNull
    private View bindItemView(int index, View convertView) {
        final ViewHolder vh;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gallery_item, null);
            vh = new ViewHolder();
            vh.image = (ImageView) convertView.findViewById(R.id.imgQueue);
            vh.selectedMark = (ImageView) convertView.findViewById(R.id.imgQueueMultiSelected);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) vh.image
                    .getLayoutParams();
            layoutParams.width = HaoMengApplication.screenWidth / 3;
            layoutParams.height = HaoMengApplication.screenWidth / 3;

            if (multiplePick) {
                vh.selectedMark.setVisibility(View.VISIBLE);
            } else {
                vh.selectedMark.setVisibility(View.GONE);
            }

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // Records which file index this image view is currently showing.
        vh.image.setTag(index);

        try {
            imageLoader.displayImage("file://" + files.get(index).path, vh.image,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            vh.image.setImageResource(R.drawable.no_media);
                            super.onLoadingStarted(imageUri, view);
                        }
                    });

            if (multiplePick) {
                vh.selectedMark.setSelected(files.get(index).selected);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Clears both the disc cache and the memory cache of the loader passed to the constructor.
     */
    public void clearImageCache() {
        imageLoader.clearDiscCache();
        imageLoader.clearMemoryCache();
    }

    public void clear() {
        files.clear();
        notifyDataSetChanged();
    }

}
