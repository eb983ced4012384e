/*
 * Fills a grid with images downloaded from the addresses in Main2Activity.onlineImageList.
 * getCount fixes the grid at 96 cells, and getView builds a cell or reuses a recycled one, then
 * has Glide load the list entry at that same position.
 */
package com.fenrario.tnine.alltimebestrose.ImageAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bumptech.glide.Glide;
import com.fenrario.tnine.alltimebestrose.Main2Activity;
import com.fenrario.tnine.alltimebestrose.R;

public class ImageAdapterOnlineRose extends BaseAdapter {
    private Context mContext;

    public ImageAdapterOnlineRose(Context c) {
        mContext = c;
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getCount() {
        return 96;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Only a new cell is inflated and given a holder; a recycled cell brings its holder back
        // through getTag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_grid_imageonline, null);
            viewHolder = new ViewHolder();
            viewHolder.imageView = convertView.findViewById(R.id.image);
            viewHolder.imageView.setMaxHeight(80);
            viewHolder.imageView.setMaxWidth(80);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();


        }
        // The placeholder stays until the download arrives; the list needs at least 96 entries,
        // since positions 0 to 95 index it directly.
        Glide
                .with(mContext)
                .load(Main2Activity.onlineImageList.get(position))
                .placeholder(R.drawable.place_holder)
                .into(viewHolder.imageView);
        return convertView;
    }
}
