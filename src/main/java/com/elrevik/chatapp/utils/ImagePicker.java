package com.elrevik.chatapp.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Picks an image from the gallery or the camera (result REQUEST_PICK), then "crops" it (result
 * REQUEST_CROP, the cropping itself is done when the result is read: a centred square).
 */
public class ImagePicker {

    public static final int REQUEST_PICK = 9162;
    public static final int REQUEST_CROP = 6709;

    public enum ResizeType {
        /** a square of size x size */
        FIXED_SIZE,
        /** the whole picture, its shorter side brought down to size */
        MIN_QUALITY
    }

    /** The file the camera writes its picture to. */
    public static File getTempFile(Context context) {
        return new File(context.getCacheDir(), "picked_image.jpg");
    }

    public static void pickImage(Activity activity) {
        File tempFile = getTempFile(activity);
        tempFile.delete();
        Intent gallery = new Intent(Intent.ACTION_GET_CONTENT);
        gallery.setType("image/*");
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        camera.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity,
                activity.getApplicationContext().getPackageName() + ".provider", tempFile));
        camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        Intent chooser = Intent.createChooser(gallery, null);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        activity.startActivityForResult(chooser, REQUEST_PICK);
    }

    /** Hands the picked image on as the result of REQUEST_CROP. */
    public static void beginCrop(Activity activity, int resultCode, Intent data) {
        Intent result = new Intent();
        result.setData(getSource(activity, data));
        try {
            activity.createPendingResult(REQUEST_CROP, result, PendingIntent.FLAG_ONE_SHOT)
                    .send(activity, resultCode, result);
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    /** The cropped (square) image, or null when nothing was picked. */
    public static Bitmap getImageCropped(Context context, int resultCode, Intent data, ResizeType type, int size) {
        if (resultCode != Activity.RESULT_OK) {
            return null;
        }
        Bitmap bitmap = decode(context, getSource(context, data), size);
        if (bitmap == null) {
            return null;
        }
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
        return resize(square, type, size);
    }

    /** The picked image (gallery, or else the camera's file), resized; null when there is none. */
    public static Bitmap getBitmap(Context context, int resultCode, Intent data, ResizeType type, int size) {
        if (resultCode != Activity.RESULT_OK) {
            return null;
        }
        Bitmap bitmap = decode(context, getSource(context, data), size);
        return bitmap == null ? null : resize(bitmap, type, size);
    }

    /** Saves the bitmap as a PNG file and returns its path. */
    public static String getFilePath(Context context, Bitmap bitmap) {
        File file = new File(context.getCacheDir(), "profile.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file.getAbsolutePath();
    }

    private static Uri getSource(Context context, Intent data) {
        if (data != null && data.getData() != null) {
            return data.getData();
        }
        return Uri.fromFile(getTempFile(context));
    }

    private static Bitmap decode(Context context, Uri uri, int size) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            options.inSampleSize = 1;
            while (Math.min(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= size) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            in = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Bitmap resize(Bitmap bitmap, ResizeType type, int size) {
        if (type == ResizeType.FIXED_SIZE) {
            return Bitmap.createScaledBitmap(bitmap, size, size, true);
        }
        int shorter = Math.min(bitmap.getWidth(), bitmap.getHeight());
        if (shorter <= size) {
            return bitmap;
        }
        float scale = (float) size / shorter;
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true);
    }
}
