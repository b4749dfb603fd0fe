package com.elrevik.chatapp.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

/**
 * Loads image URLs into ImageViews through Picasso, with a default image while loading and on
 * error, and keeps the loaded bitmaps by URL so that other screens can reuse them (the drawer
 * blurs the profile picture it finds here).
 */
public class ImageLoader {

    private static ImageLoader instance;

    private final Context context;
    private int defaultImageResId;
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            return bitmap.getByteCount();
        }
    };

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static synchronized ImageLoader getInstance(Context context, int defaultImageResId) {
        if (instance == null) {
            instance = new ImageLoader(context.getApplicationContext());
        }
        instance.defaultImageResId = defaultImageResId;
        return instance;
    }

    public void displayImage(final String url, final ImageView imageView) {
        Picasso.with(context).load(url).placeholder(defaultImageResId).error(defaultImageResId)
                .into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        Drawable drawable = imageView.getDrawable();
                        if (drawable instanceof BitmapDrawable) {
                            cache.put(url, ((BitmapDrawable) drawable).getBitmap());
                        }
                    }

                    @Override
                    public void onError() {
                    }
                });
    }

    /** The bitmap loaded for this URL, or null if it has not been loaded. */
    public Bitmap getBimapIfAvailable(String url) {
        return cache.get(url);
    }

    public void clearCache() {
        cache.evictAll();
    }
}
