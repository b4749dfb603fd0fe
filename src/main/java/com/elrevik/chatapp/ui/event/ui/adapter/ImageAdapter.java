/*
 * Pages through a list of image URLs, one full-size ImageView per page, loaded with Picasso. In
 * map mode, tapping an image opens a map at the event's location.
 */
package com.elrevik.chatapp.ui.event.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elrevik.chatapp.R;
import com.elrevik.chatapp.model.event.Event;
import com.elrevik.chatapp.utils.AppUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Image adapter to display event images in a pager.
 *
 */
public class ImageAdapter extends PagerAdapter {
    private Context context;
    private boolean isMap;
    private Event event;

    /**
     * Plain gallery: map mode is off and there is no event, so taps do nothing.
     */
    public ImageAdapter(Context context, List<String> imageList) {
        this.context = context;
        this.images = imageList;
        isMap = false;
    }

    /**
     * In map mode the event gives the coordinates and address used when an image is tapped.
     */
    public ImageAdapter(Context context, List<String> imageList, boolean isMap, Event event) {
        this.context = context;
        this.images = imageList;
        this.isMap = isMap;
        this.event = event;
    }

    private List<String> images;

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The object returned by instantiateItem is the ImageView itself, so a page matches its
        // key only when they are the same object.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        try {
            // The placeholder shows while loading and on failure, and any exception is ignored, so
            // a page is still added.
            Picasso.with(context).load(images.get(position)).placeholder(R.mipmap.placeholder_icon).error(R.mipmap.placeholder_icon).into(imageView);
        } catch (Exception e) {
            // No need to display error
        }
        container.addView(imageView, 0);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Map mode opens a map at the parsed latitude and longitude; if either does not
                // parse as a number, it opens a map by address only.
                if(isMap && event != null){
                    try {
                        AppUtils.openMap(context, Double.parseDouble(event.getLatitude()), Double.parseDouble(event.getLongitude()), event.getAddress());
                    }catch (Exception e){
                        AppUtils.openMap(context, event.getAddress());
                    }
                }
            }
        });
        return imageView;
    }
}
