/*
 * Offers file helpers through a lazily created singleton: creating a file or directory tree by
 * path, checking existence, and copying an InputStream into a file. write2SDFromInput uses the
 * first two helpers in order, then streams through a 1 KB buffer and closes both streams whatever
 * happens.
 */
package com.brivalio.hdsec.utils;

import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件操作类
 */
public class FileUtils {
	
	/**
	 * Computed once at class load, with a trailing slash so that file names can be appended
	 * directly.
	 */
	public static String SDPATH = Environment.getExternalStorageDirectory() + "/";
	public static int TOAST_SHOW_TIME = 500 ;
	
	private FileUtils() {
		
	}
	
	public static FileUtils getInstance() {
		return FileUtilsHolder.instance;
	}
	
	private static class FileUtilsHolder {
		/**
		 * Created the first time getInstance touches the holder class; class initialisation
		 * guarantees this happens only once.
		 */
		private static FileUtils instance = new FileUtils();
	}

	/**
	 * 在SD卡上创建文件
	 */
	public File creatSDFile(String fileName) throws IOException {
		File file = new File(fileName);
		// The boolean result is ignored, so an existing file is returned as it is, and
		// write2SDFromInput then overwrites it.
		file.createNewFile();
		return file;
	}

	/**
	 * 在SD卡上创建目录
	 */
	public File creatSDDir(String dirName) {
		File dir = new File(dirName);
		dir.mkdirs();
		return dir;
	}

	/**
	 * 判断文件是否存在
	 */
	public boolean isFileExist(String fileName){
		File file = new File(fileName);
		return file.exists();
	}

	/**
	 * 将一个InputStream里面的数据写入到SD卡中
	 */
	public File write2SDFromInput(String SDpath,String fileName,InputStream input){
		File file = null;
		BufferedInputStream inputStream = new BufferedInputStream(input);
		BufferedOutputStream outputStream = null;
		try {
			creatSDDir(SDpath);
			// The two parts are joined directly, so SDpath must end with a separator, as in
			// "/sdcard/img/" + "a.png".
			file = creatSDFile(SDpath + fileName);
			outputStream = new BufferedOutputStream(new FileOutputStream(file));
			byte buffer[] = new byte[1024];
			int len = 0;
			while ((len = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, len);
			}
			outputStream.flush();
		} catch (Exception e) {
			// Any failure is printed and null is returned; a partly written file is removed.
			e.printStackTrace();
			if (file != null) {
				file.delete();
				file = null;
			}
		} finally {
			try {
				if (outputStream != null)
					outputStream.close();
				// The caller's stream is closed here as well.
				if (inputStream != null)
					inputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return file;
	}
}
