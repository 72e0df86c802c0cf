/*
 * Glide transformation that redraws each image with rounded corners. The constructor turns the
 * radius from density-independent units into pixels using the system display density. transform
 * draws the source through a clamped BitmapShader onto a same-size ARGB_8888 bitmap, taken from
 * Glide's BitmapPool when one is free, using drawRoundRect. The disk cache key, equals and
 * hashCode all include the radius, so each radius is cached separately.
 */
package com.brivetro.PupilClient.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.util.Util;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class RoundedCornersTransformation extends BitmapTransformation {

    private static final String ID = "com. bumptech.glide.transformations.FillSpace";
    private final byte[] idBytes = ID.getBytes(Key.CHARSET);

    private float radius;

    /**
     * Example: radius 8 on a device with density 2.0 gives 16 px.
     */
    public RoundedCornersTransformation(Context context, int radius) {
        // 根据像素密度转换成实际像素
        this.radius = radius * Resources.getSystem().getDisplayMetrics().density;
    }

    private Bitmap roundBitmap(BitmapPool pool, Bitmap source) {
        if (source == null) return null;

        // 可用 pool 重用提高效率
        Bitmap bitmap = pool.get(source.getWidth(), source.getHeight(),Bitmap.Config.ARGB_8888);
        // 如果没复用到，新建
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);

        // The rectangle covers the whole source, so only the four corners turn transparent and the
        // output keeps the source's size.
        RectF rect = new RectF(0, 0, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rect, radius, radius, paint);

        return bitmap;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // 写入变换ID，用于区分缓存
        messageDigest.update(idBytes);

        // 写入半径参数，确保不同半径生成不同缓存key
        byte[] radiusBytes = ByteBuffer.allocate(4).putInt((int) radius).array();
        messageDigest.update(radiusBytes);

        // 再次写入半径参数
        messageDigest.update(radiusBytes);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // 调用上面写的圆角处理函数
        return roundBitmap(pool, toTransform);
    }

    /**
     * Two instances are equal only when their pixel radii are exactly the same float.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedCornersTransformation &&
                ((RoundedCornersTransformation) o).radius == radius;
    }

    @Override
    public int hashCode() {
        // The radius hash is combined with a fixed constant so that equal radii give equal hash
        // codes, matching equals.
        return Util.hashCode(-853012345, Util.hashCode(radius));
    }
}
