/*
 * Static file utilities for merging, deleting and measuring files and folders, and for hiding a
 * folder from media scanning. getFormattedSize totals bytes, recursing through getDirectorySize
 * and getFileLength, and formatSize scales the total to a bare number with no unit. mergeFiles
 * joins source files in array order into one target, and deleteFolder removes a tree depth-first
 * through deleteFile. Errors are printed rather than thrown, so callers see a failure only through
 * return values or the files left behind.
 */
package com.brivetro.PupilClient.utils;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.SequenceInputStream;
import java.text.DecimalFormat;
import java.util.Enumeration;
import java.util.Vector;

public class FileHelper
{

    // 格式化文件大小，不带单位
    private static String formatSize(long size) {
        String resSize = "";
        DecimalFormat df = new DecimalFormat("#.00");
        // Zero gives an empty string. Otherwise the size is divided by the largest fitting power
        // of 1024 and kept to two decimals, so 1536 gives "1.50" and 500 gives "500.00"; no unit
        // is added, so KB and MB cannot be told apart from the text.
        if (size == 0) {
            resSize = "";
        } else if (size < 1024) {
            resSize = df.format((double) size) + "";
        } else if (size < 1048576) {
            resSize = df.format((double) size / 1024) + "";
        } else if (size < 1073741824) {
            resSize = df.format((double) size / 1048576) + "";
        } else {
            resSize = df.format((double) size / 1073741824) + "";
        }
        return resSize;
    }

    public static void mergeFiles(String[] strFiles, String strTargetFile) {
        //先读取fs(源文件) 在写入到bs(目标文件)

        SequenceInputStream isq = null;
        BufferedOutputStream bos = null;
        try {
            //实例化一个序列流，可以将多个读取流读取到写入流中,需要vector

            Vector v = new Vector<FileInputStream>();
            for (int i = 0; i < strFiles.length; i++) {

                // Null or empty paths are skipped. A missing source file throws from
                // FileInputStream before the target is opened.
                if (!TextUtils.isEmpty(strFiles[i])) {
                    v.addElement(new FileInputStream(new File(strFiles[i])));
                }
            }
            Enumeration elements = v.elements();
            // SequenceInputStream reads each stream to its end, closes it and moves to the next,
            // so the target holds the sources back to back in array order; with no sources the
            // target is created empty.
            isq = new SequenceInputStream(elements);
            bos = new BufferedOutputStream(new FileOutputStream(new File(strTargetFile)));
            // Data is copied in 16 KB chunks, and each chunk is flushed to the file at once.
            byte[] b = new byte[16384];
            int ati;
            while ((ati = isq.read(b)) != -1) {
                bos.write(b, 0, ati);
                bos.flush();
            }

        } catch (Exception e) {
            e.printStackTrace();
            // A merge cut short leaves no partial target behind for a later play to take as whole.
            new File(strTargetFile).delete();
        } finally {
            try {
                if (isq != null) {
                    isq.close();//每次都要释放
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            try {

                if (bos != null) {
                    bos.close();//每次都要释放
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 确保.nomedia文件存在
     *
     * @param directory
     * @return 是否存在或创建成功
     */
    public static boolean ensureNoMediaFile(File directory) {
        // Creates the directory if it is missing; an empty .nomedia file inside tells the Android
        // media scanner to skip it. Returns true if the file existed or was just created, and
        // false if the directory or file could not be made.
        if (directory.exists() || directory.mkdirs()) {
            File noMediaFile = new File(directory, ".nomedia");
            if (noMediaFile.exists()) {
                return true;
            } else {
                try {
                    return noMediaFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return false;
            }
        }
        return false;
    }

    //删除文件
    public static void deleteFile(String targetFileFullPath) {
        Log.d("FileHelper", "deleteFolder targetFileFullPath-" + targetFileFullPath);
        // The result of delete is ignored, so a file that is missing or cannot be removed gives no
        // sign.
        File file = new File(targetFileFullPath);
        // 删除
        file.delete();
    }

    /**
     * 删除文件夹
     *
     * @param targetFolderFullPath
     */
    public static void deleteFolder(String targetFolderFullPath) {
        //删除完里面所有内容
        Log.d("FileHelper", "deleteFolder targetFolderFullPath-" + targetFolderFullPath);

        File myfilePath = new File(targetFolderFullPath);
        if (!myfilePath.exists()) {
            return;
        }
        String[] tempList = myfilePath.list();
        File temp;
        // list() gives null for a path that is not a directory or on an I/O error; only the final
        // delete then runs.
        if (tempList != null) {
            for (int i = 0; i < tempList.length; i++) {
                if (targetFolderFullPath.endsWith(File.separator)) {
                    temp = new File(targetFolderFullPath + tempList[i]);
                } else {
                    temp = new File(targetFolderFullPath + File.separator + tempList[i]);
                }

                // Files go to deleteFile and subfolders recurse first, because File.delete removes
                // a directory only when it is empty; the folder itself is deleted last, below.
                if (temp.isFile()) {
                    deleteFile(targetFolderFullPath + "/" + temp.getName().toString());
                }
                if (temp.isDirectory()) {
                    deleteFolder(targetFolderFullPath + "/" + tempList[i]);//递归删除子文件夹
                }
            }
        }
        myfilePath.delete();
    }

    /**
     * 获取某个文件的大小，自动格式化
     *
     * @param filePath 文件路径
     * @return 文件大小
     */
    public static String getFormattedSize(String filePath) {
        long blockSize = 0;
        File file = new File(filePath);
        try {

            // Any exception leaves blockSize at 0, which formatSize turns into an empty string,
            // the same result as an empty file.
            if (file.isDirectory()) {
                blockSize = getDirectorySize(file);
            } else {
                blockSize = getFileLength(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("获取文件大小", "");
        }
        return formatSize(blockSize);
    }


    /**
     * 获取某个文件的体积
     *
     * @param file 某个单独文件
     * @return 字节数
     */
    private static long getFileLength(File file) {
        long size = 0;
        if (file.exists()) {
            FileInputStream fis = null;

            try {
                fis = new FileInputStream(file);
                size = fis.available();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Log.e("获取文件大小", "");
        }

        return size;
    }


    /**
     * 获取某个文件夹的体积，如果另外一个文件夹在该文件夹内，将递归进去寻找所有的文件
     *
     * @param file 文件夹
     * @return 字节数
     */
    private static long getDirectorySize(File file) {

        long dirSize = 0;
        File[] files = file.listFiles();
        // Nested folders are counted in full through recursion; only file lengths add to the
        // total.
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                dirSize += getDirectorySize(files[i]);
            } else {
                dirSize += getFileLength(files[i]);
            }
        }
        return dirSize;
    }
}
