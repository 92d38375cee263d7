/*
 * Lays out one page of the emotion picker as a grid of cells. Cells map to global emotion indices
 * starting at offset, the final cell is a back button, and positions past the end of
 * EmotionHelper.emotionResIds become empty cells. getItemViewType decides each cell's kind and
 * getView uses it to pick the image. getItem returns the global index, which a click handler can
 * use.
 */
package com.ixraren.jixue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixraren.jixue.AppResources;
import com.ixraren.jixue.util.EmotionHelper;

/**
 * 表情网格适配器
 */
public class EmotionGridAdapter extends BaseAdapter {
    /**
     * View type codes returned by getItemViewType; they must stay within 0..2 because
     * getViewTypeCount reports three types.
     */
    public static final int TYPE_EMOTION = 0;
    public static final int TYPE_BACK = 1;
    public static final int TYPE_EMPTY = 2;

    private Context context;
    private int offset;
    private int count;

    @Override
    public Object getItem(int i) {
        // Returns the boxed global index offset + i even for the back and empty cells, so a caller
        // needs the view type to tell them apart.
        return getEmotionIndex(i);
    }

    public EmotionGridAdapter(Context context, int offset, int lastIndex, int count) {
        this.context = context;
        this.offset = offset;
        this.count = count;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * Example with offset 100, count 21 and 105 emotions: position 20 is the back cell, positions
     * 0 to 4 map to indices 100..104 and are emotions, and positions 5 to 19 are empty. The back
     * check runs first, so the last cell is never an emotion even when an index exists for it.
     */
    @Override
    public int getItemViewType(int position) {
        if (position + 1 == count) {
            return TYPE_BACK;
        } else if (offset + position < EmotionHelper.emotionResIds.length) {
            return TYPE_EMOTION;
        } else {
            return TYPE_EMPTY;
        }
    }

    public Integer getEmotionIndex(int position) {
        return offset + position;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EmotionHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(AppResources.layout.emotion_gridview_item, null);
            holder = new EmotionHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (EmotionHolder) convertView.getTag();
        }
        // TYPE_EMPTY sets no image; recycling is per view type, so an empty cell only reuses
        // another empty cell and shows the layout's default image.
        switch (getItemViewType(position)) {
            case TYPE_BACK:
                holder.getImageView().setImageResource(AppResources.DrawableRes.emotion_back);
                break;
            case TYPE_EMOTION:
                holder.getImageView().setImageResource(EmotionHelper.emotionResIds[offset + position]);
                break;
        }
        return convertView;
    }

    private class EmotionHolder {
        private View itemView;
        private ImageView imageView;

        public EmotionHolder(View itemView) {
            this.itemView = itemView;
        }

        /**
         * Finds the image view on first use and caches it in the holder.
         */
        public ImageView getImageView() {
            if (imageView == null) {
                imageView = (ImageView) itemView.findViewById(AppResources.ViewIds.image);
            }
            return imageView;
        }
    }
}
