package com.fenrario.tnine.alltimebestrose.ImageAdapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fenrario.tnine.alltimebestrose.R;

/**
 * Grid of the bundled rose GIFs (raw resources), with the same cells as ImageAdapterOfflineRoses;
 * OfflineGifFullImages pages through the same roseGifs.
 */
public class ImageAdapterGifRose extends ImageAdapterOfflineRoses {
    /**
     * Order matters: the GIF at grid position n is the one OfflineGifFullImages opens and shares
     * at "id" n, as the tests read roseGifs[1] after tapping cell 1.
     */
    public static int[] roseGifs = {
            R.raw.gif_rose1, R.raw.gif_rose2, R.raw.gif_rose3
    };

    public ImageAdapterGifRose(Context c) {
        super(c);
    }

    @Override
    public int getCount() {
        return roseGifs.length;
    }

    @Override
    void load(int position, ImageView imageView) {
        Glide
                .with(mContext)
                .load(roseGifs[position])
                .asGif()
                .placeholder(R.drawable.place_holder)
                .into(imageView);
    }
}
