package com.syrator.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Chat image cache under <external storage>/Vee/Vee Images/, one "<name>.jpeg" per message.
 */
public class EbizMessageUtils {

    private static File imagesDir() {
        return new File(Environment.getExternalStorageDirectory(), EBizConstant.EBizAppMetaContent.EBIZ_FOLDER_NAME
                + "/" + EBizConstant.EBizAppMetaContent.EBIZ_IMAGES_FOLDER_NAME);
    }

    public static void makeDirImages() {
        imagesDir().mkdirs();
    }

    public static void writeBitmapToSdCard(Bitmap bitmap, String name) {
        makeDirImages();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(imagesDir(), name + ".jpeg"));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
