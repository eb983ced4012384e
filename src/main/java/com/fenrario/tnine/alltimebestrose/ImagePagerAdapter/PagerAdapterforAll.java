/*
 * Turns a list of prebuilt ImageViews into ViewPager pages. instantiateItem attaches the view at a
 * position and returns that same view as the page key, so isViewFromObject compares by identity;
 * destroyItem detaches it, and getImageView hands out the instance shown on that page.
 */
package com.fenrario.tnine.alltimebestrose.ImagePagerAdapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class PagerAdapterforAll extends PagerAdapter {

    private List<ImageView> images;

    ImageView imageView;
    public PagerAdapterforAll(List<ImageView> images){
        this.images = images;
    }
    @Override
    public int getCount() {
        return images.size();
    }

    public ImageView getImageView(int position){
        imageView = images.get(position);
        return imageView;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    public Object instantiateItem(ViewGroup container, int position) {

        imageView = images.get(position);

        container.addView(imageView);

        return imageView;

    }

    @Override

    public void destroyItem(ViewGroup container, int position, Object object) {

        // Detaching the view lets it be added again when its page comes back into range.
        container.removeView(images.get(position));

    }
}
