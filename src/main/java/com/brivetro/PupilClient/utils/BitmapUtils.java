/*
 * Decodes drawable resources into bitmaps and resizes bitmaps by separate horizontal and vertical
 * factors. The alias methods only delegate.
 */
package com.brivetro.PupilClient.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

/**
 * 读取资源图片并按比例缩放。
 */
public class BitmapUtils {

    public static Bitmap readBitmap(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    public static Bitmap decodeResource(Context context, int resId) {
        return readBitmap(context, resId);
    }

    /**
     * 宽乘以 scaleX、高乘以 scaleY，例如 0.7f, 0.7f 得到原图 70% 大小的新图。
     */
    public static Bitmap scaleBitmap(Bitmap source, float scaleX, float scaleY) {
        if (source == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        // createBitmap with this matrix returns a new filtered bitmap. For example, 200x100 scaled
        // by 0.5f and 2f becomes 100x200. A null source gives null.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    public static Bitmap scale(Bitmap source, float scaleX, float scaleY) {
        return scaleBitmap(source, scaleX, scaleY);
    }
}
