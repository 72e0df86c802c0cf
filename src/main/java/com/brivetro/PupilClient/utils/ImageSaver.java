/*
 * Writes a Bitmap to disk as a JPEG at quality 100. saveBitmap stores it under a directory and
 * name chosen by the caller and returns the resulting absolute path. saveBitmapToGallery stores it
 * in a fixed folder, asks the media scanner to index the file so gallery apps can list it, and
 * confirms with a toast showing the path.
 */
package com.brivetro.PupilClient.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片保存工具
 */
public class ImageSaver{

    /**
     * 保存图片
     *
     * @param bm 图片的bitmap
     * @param dirName 目录路径，如：/storage/sdcard0/test_image
     * @param imageName 保存的图片名
     * @return 返回图片的绝对路径
     */
    public static String saveBitmap(Bitmap bm, String dirName,String imageName) {

        File dirFile = new File(dirName);
        // 检测目录是否存在
        if (!dirFile.exists()) {
            // mkdirs also creates missing parent directories; its result is not checked, so a
            // failure shows up as an exception from the stream below.
            dirFile.mkdirs();  // 目录不存在，则创建目录
        }

        if(TextUtils.isEmpty(imageName)){
            // A null or empty name becomes the current millisecond time plus .jpg, e.g. 12345.jpg
            // when the clock reads 12345 ms.
            imageName = System.currentTimeMillis() + ".jpg";
        }

        File myCaptureFile = new File(dirFile, imageName);
        FileOutputStream bos = null;
        try {
            bos = new FileOutputStream(myCaptureFile);
            bm.compress(Bitmap.CompressFormat.JPEG, 100, bos); //转化为文件
        } catch (Exception e) {
            // Errors are only printed here; the method still goes on to return the path.
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.flush();
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The path is built from dirFile and imageName alone, so it is returned whether or not the
        // bytes were written.
        return myCaptureFile.getAbsolutePath();
    }

    /**
     * 保存bitmap到系统图库，并更新图片集
     */
    public static void saveBitmapToGallery(Context context, Bitmap bmp) {
        // This is a fixed "brivetro" folder under the external storage root, and every save gets a
        // new timestamp name.
        File outDir = new File(Environment.getExternalStorageDirectory(), "brivetro");
        if (!outDir.exists()) {
            outDir.mkdirs();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        File outFile = new File(outDir, fileName);
        FileOutputStream outStream = null;
        try {
            outStream = new FileOutputStream(outFile);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Without an output file there is nothing to scan or announce, so the method ends
            // before the media scan and the toast; the finally block still runs.
            return;
        } finally {
            if (outStream != null) {
                try {
                    outStream.flush();
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // From KitKat on, the file is indexed through MediaScannerConnection; older releases get a
        // broadcast instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            MediaScannerConnection.scanFile(context, new String[]{outFile.getAbsolutePath()}, null, null);
        } else {
            Intent intent;
            if (outFile.isDirectory()) {
                // For a directory, the whole external storage root is rescanned through the media
                // provider's receiver; for a single file, only that file is scanned.
                intent = new Intent(Intent.ACTION_MEDIA_MOUNTED);
                intent.setClassName("com.android.providers.media", "com.android.providers.media.MediaScannerReceiver");
                intent.setData(Uri.fromFile(Environment.getExternalStorageDirectory()));
            } else {
                intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(outFile));
            }
            context.sendBroadcast(intent);
        }
        Toast.makeText(context, "保存成功!" + outFile.getAbsolutePath(), Toast.LENGTH_SHORT).show();
    }

}
