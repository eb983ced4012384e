/*
 * Feeds a GridView with one cell per bundled rose drawable: getView inflates or reuses a cell,
 * keeps its ImageView in a ViewHolder tag and passes it to load, which a subclass can replace to
 * show other pictures.
 */
package com.fenrario.tnine.alltimebestrose.ImageAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fenrario.tnine.alltimebestrose.R;

/**
 * Grid of the bundled rose drawables; RoseOfflineFullImages pages through the same roseImages.
 */
public class ImageAdapterOfflineRoses extends BaseAdapter {
    /**
     * Static, so the full-screen pager can index it by the same grid position; the order here is
     * the order of the cells.
     */
    public static int[] roseImages = {
            R.drawable.rose1, R.drawable.rose2, R.drawable.rose3, R.drawable.rose4
    };
    Context mContext;

    public ImageAdapterOfflineRoses(Context c) {
        mContext = c;
    }

    /**
     * Returns the position itself, boxed, not the drawable id.
     */
    public Object getItem(int position) {
        return position;
    }

    /**
     * Every cell reports id 0; the launcher's tap listener uses the position instead.
     */
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getCount() {
        return roseImages.length;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled cell already carries its ViewHolder, so the view lookup runs once per
        // inflated cell.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_grid_imageonline, null);
            viewHolder = new ViewHolder();
            viewHolder.imageView = convertView.findViewById(R.id.image);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Runs on every bind, new or recycled, so a reused cell gets the picture for its new
        // position.
        load(position, viewHolder.imageView);
        return convertView;
    }

    /** Shows the picture at position in a cell; ImageAdapterGifRose shows its GIF instead. */
    void load(int position, ImageView imageView) {
        Glide
                .with(mContext)
                .load(roseImages[position])
                .placeholder(R.drawable.place_holder)
                .into(imageView);
    }
}
