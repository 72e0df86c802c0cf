/*
 * Builds the mp4 resource folder path under the storage chosen by StorageUtils2 and measures
 * files.
 */
package com.brivetro.PupilClient.utils;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;

public class MediaFileUtils {
	public static String getMp4Dir() {
		String dir=StorageUtils2.getStoragePath(0L);
		// Either sentinel result gives null.
		if("NO_PATH".equals(dir) || "TOO_SMART".equals(dir)) {
			return null;
		}
		if(!dir.endsWith(File.separator)) {
			dir+=File.separator;
		}
		// Example: "/sdcard" becomes "/sdcard/Resource/mp4/".
		dir+="Resource"+File.separator+"mp4"+File.separator;
		File file=new File(dir);
		if(!file.exists()) {
			file.mkdir();
		}
		Log.d("CommonUtils", "getFilePath: "+file.exists()+"..."+file.isDirectory()+">>"+file.getAbsolutePath());
		return dir;
	}
	
	/**
	 * A missing file gives 0; otherwise the result is available() on a stream that
	 * try-with-resources closes.
	 */
	public static long getFileLength(File file)throws Exception{
		if(file.exists()){
			try (FileInputStream fis=new FileInputStream(file)) {
				return fis.available();
			}
		}else{
			return 0;
		}
	}
}
