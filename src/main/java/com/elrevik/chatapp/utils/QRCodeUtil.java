/*
 * Encodes strings as QR codes with ZXing and paints each module of the resulting matrix as a black
 * or white pixel in an ARGB bitmap. createQrCode prefixes the user id, renders at 480x480 and
 * saves the image as a JPEG file. createEventUserQrCode encodes the bare id at 200x200 with UTF-8
 * and a one-module margin, and returns the bitmap instead. A single lazily created instance is
 * shared, and it holds no state between calls.
 */
package com.elrevik.chatapp.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.io.File;
import java.io.FileOutputStream;
import java.util.EnumMap;
import java.util.Map;

public class QRCodeUtil {

    /**
     * Set on the first getInstance call and reused afterwards.
     */
    private static QRCodeUtil mInstance = null;

    private QRCodeUtil() {

    }

    public static QRCodeUtil getInstance() {
        if (mInstance == null) {
            mInstance = new QRCodeUtil();
        }
        return mInstance;
    }

    /**
     * The payload is the fixed prefix, a '#', and the id, so user "42" encodes
     * "com.elrevik.rmall#42". An IllegalArgumentException from encoding returns without writing a
     * file, while a WriterException reaches the caller.
     */
    public void createQrCode(String userId) throws WriterException {
        String id = "com.elrevik.rmall" + "#" + userId;

        BitMatrix bitMatrix = null;

        try {
            // No hints are passed, so ZXing's default quiet zone and character set apply.
            bitMatrix = new MultiFormatWriter().encode(id, BarcodeFormat.QR_CODE, 480, 480, null);

        } catch (IllegalArgumentException e) {
            // Unsupported format
            return;
        }
        // The loops and the bitmap take their size from the returned matrix, not from the
        // requested size.
        int width = bitMatrix.getWidth();
        int height = bitMatrix.getHeight();
        int[] pixels = new int[width * height];
        // Fills the array row by row, so module (x, y) lands at index y * width + x.
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        // Copies the array into the bitmap from its top-left corner, reading rows 480 entries
        // apart.
        bitmap.setPixels(pixels, 0, 480, 0, 0, width, height);
        SaveImage(bitmap, userId);
    }

    /**
     * Writes the bitmap at JPEG quality 90 to AGWorld/<userId>.jpg under the external storage
     * root. Any failure is printed and not thrown, so the caller cannot tell whether the file was
     * written.
     */
    private void SaveImage(Bitmap finalBitmap, String userId) {

        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root + "/AGWorld");
        // Creates the folder and any missing parents, and does nothing if it already exists.
        myDir.mkdirs();
        String fname = userId + ".jpg";
        File file = new File(myDir, fname);
        // Removes an earlier image for the same user, so each call leaves one file per id.
        if (file.exists()) file.delete();
        // try-with-resources closes the stream even when compress throws.
        try (FileOutputStream out = new FileOutputStream(file)) {
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike createQrCode, this encodes the id without a prefix and saves nothing. It returns null
     * when encoding raises IllegalArgumentException.
     */
    public Bitmap createEventUserQrCode(String userId) throws WriterException {
        BitMatrix bitMatrix = null;
        Bitmap bitmap = null;
        try {
            Map<EncodeHintType, Object> hintMap = new EnumMap<>(EncodeHintType.class);
            hintMap.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            // A margin of 1 keeps a one-module quiet zone around the code.
            hintMap.put(EncodeHintType.MARGIN, 1);
            bitMatrix = new MultiFormatWriter().encode(userId, BarcodeFormat.QR_CODE, 200, 200, hintMap);
        } catch (IllegalArgumentException e) {
            // Unsupported format
            return bitmap;
        }
        int width = bitMatrix.getWidth();
        int height = bitMatrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, 200, 0, 0, width, height);

        return bitmap;
    }


}
