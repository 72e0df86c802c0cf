/*
 * Shares content to WeChat through a WeChatShare sender that is created on first use, and offers
 * helpers for the local share folder, saving bitmaps to the gallery and deleting files. share
 * sends an image file when a path is given and otherwise a webpage link with a bundled thumbnail.
 */
package com.brivetro.PupilClient.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.utils.share.WeChatShare;

import java.io.File;

/**
 * 分享管理器
 *
 */
public class ShareManager {

    private Context context;
    private WeChatShare shareSender;

    public ShareManager(Context context) {
        this.context = context;
    }

    /**
     * 分享图片文件，没有图片时分享网页链接
     */
    public void share(int scene, String title, String description, String shareUrl, String imagePath) {
        // The sender is built on the first share call and reused for later calls on this instance.
        if (shareSender == null) {
            shareSender = new WeChatShare(context);
        }
        // Any non-null path takes the image route without checking that the file exists, and
        // title, description and shareUrl are then not passed on.
        if (imagePath!=null){
            shareSender.shareImageFile(scene,imagePath);
        }else {
            Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_share);
            shareSender.shareWebpage(scene, shareUrl, title, description, thumb);
        }
    }

    public void onShareComplete(String shareType, String contentType, String title, final String uri) {
    }

    public String getShareDir() {
        return StorageUtils2.getRootPath(0L) + "share" + File.separator;
    }

    public boolean fileExists(String imagePath, String root) {
        // The second argument is resolved as a child of the first before the existence check.
        File file = new File(imagePath, root);
        return file.exists();
    }

    public void saveBitmap(Bitmap bitmap) {
        ImageSaver.saveBitmapToGallery(context, bitmap);
    }

    public void deleteRecursive(File fileOrDirectory) {
        if (!fileOrDirectory.exists())
            return;
        // Only plain files are deleted; directories are walked into so that the files beneath them
        // are removed, recursively.
        if (fileOrDirectory.isFile()) {
            fileOrDirectory.delete();
        } else if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);
        }
    }

    public void handleIntent(Intent intent) {
    }

}
