/*
 * Shows thumbnails of picked image files in a grid and adds a trailing add-image cell while fewer
 * than MAX_IMAGES paths are held. getCount decides whether that extra cell exists. getView draws
 * it at position imagePaths.size(), after the last thumbnail.
 */
package com.ixraren.jixue.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixraren.jixue.AppResources;
import com.ixraren.jixue.util.ImageUtils;

import java.util.ArrayList;

/**
 * 添加的图片缩略图网格适配器
 */
public class ImageGridAdapter extends BaseAdapter {
    private static final int MAX_IMAGES = 4;
    private Context context;
    private ArrayList<String> imagePaths;

    public ImageGridAdapter(Context context, ArrayList<String> imagePaths) {
        this.context = context;
        this.imagePaths = imagePaths;
    }

    @Override
    public int getCount() {
        // Example: 2 paths give 3 cells (two thumbnails and the add cell); 4 paths give 4 cells
        // and no add cell.
        return imagePaths.size() < MAX_IMAGES ? imagePaths.size() + 1 : imagePaths.size();
    }

    @Override
    public Object getItem(int position) {
        return imagePaths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        // The size check also covers an empty list, where position 0 is the add cell.
        if (imagePaths.size() == 0 || position == imagePaths.size()) {
            //显示添加按钮
            if (view == null) {
                view = LayoutInflater.from(context).inflate(AppResources.layout.grid_extra_image_item, null);
                // The add cell shows the add button as its background instead of a bitmap.
                view.findViewById(AppResources.ViewIds.issue_image).setBackgroundResource(AppResources.DrawableRes.submit_issue_add_image_btn);
            }
        } else {
            if (view == null) {
                view = LayoutInflater.from(context).inflate(AppResources.layout.grid_extra_image_item, null);
            }
            // The file is decoded on every bind, passing 70 by 70 as the size arguments to
            // ImageUtils.decodeSampledFile.
            Bitmap image = ImageUtils.decodeSampledFile(imagePaths.get(position), 70, 70);
            ImageView imageView = (ImageView) view.findViewById(AppResources.ViewIds.issue_image);
            imageView.setImageBitmap(image);
        }
        return view;
    }

}
