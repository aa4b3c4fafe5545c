/*
 * Stand-in for the maker's utility library (com.mileno.libutil), which is not served: small working
 * replacements of the members the app calls, written from the app's callers.
 */
package com.mileno.libutil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Image helpers. */
public class ImageUtils {

    /**
     * Scales the picture so that its longer side is at most maxSize pixels and writes it as JPEG
     * beside the source ("compress_" + name). Returns the source itself when it can't be decoded.
     */
    public static File compressImage(File source, int maxSize) {
        Bitmap bitmap = BitmapFactory.decodeFile(source.getPath());
        if (bitmap == null) {
            return source;
        }
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer > maxSize) {
            float scale = (float) maxSize / longer;
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        File target = new File(source.getParentFile(), "compress_" + source.getName());
        try (FileOutputStream out = new FileOutputStream(target)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            return source;
        }
        return target;
    }
}
