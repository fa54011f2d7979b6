/*
 * Reads pictures from content URIs in two passes: the size first, then a subsampled decode. It can
 * turn them by their EXIF orientation and mirror them, and it writes bitmaps to a file path.
 */
package com.solterix.rds.library.util;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Pictures the user picks or takes: read at a bounded size, turned upright, saved.
 */
public class BitmapUtil {

    /** The picture, its longer side at most maxSize, or null when it can't be read. */
    public static Bitmap decodeFile(ContentResolver resolver, Uri uri, int maxSize) throws IOException {
        // The first pass decodes only the dimensions into outWidth and outHeight, with no pixels,
        // so its return value is not used.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = resolver.openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Doubles the sample size until the longer side fits. A 4000x3000 picture with maxSize
        // 1000 goes 1, 2, 4 and is read at 1000x750. When the size could not be read, the loop
        // ends at once.
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > maxSize) {
            options.inSampleSize *= 2;
        }
        // The stream is opened again because the first pass used up the last one.
        try (InputStream in = resolver.openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    /** As decodeFile, turned as the camera's EXIF orientation says, and mirrored when mirror is set. */
    public static Bitmap getCorrectBitmap(Uri uri, int maxSize, Context context, boolean mirror) throws IOException {
        Bitmap bitmap = decodeFile(context.getContentResolver(), uri, maxSize);
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        // The platform ExifInterface takes an InputStream only from Android N on. Before that no
        // rotation is applied, only the mirroring.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                int orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                // Any other orientation value, the flipped ones included, rotates by 0.
                matrix.postRotate(orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                        : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                        : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0);
            }
        }
        if (mirror) {
            // Applied after the rotation, so the picture is mirrored horizontally once it is
            // upright.
            matrix.postScale(-1, 1);
        }
        // With no rotation and no mirror the decoded bitmap is returned as it is; otherwise a new
        // filtered bitmap of the whole picture is made.
        return matrix.isIdentity() ? bitmap : Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static void saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format, int quality) throws IOException {
        // Replaces any file already at the path.
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(format, quality, out);
        }
    }
}
