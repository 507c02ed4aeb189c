/*
 * Routes image loads through Universal Image Loader's shared ImageLoader, using one placeholder
 * for loading, empty URI and failure, with disk and memory caching on. getInstance lazily makes a
 * single shared wrapper.
 */
package com.brivalio.hdsec.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MyImageLoader {
	
	private static MyImageLoader instance;
	/**
	 * One builder shared by all calls; each displayImage resets its placeholders and cache flags
	 * before build, so every load gets options for its own defaultImg.
	 */
	private static DisplayImageOptions.Builder mBuilder;
	
	public MyImageLoader(){
		if(mBuilder==null){
			mBuilder = new DisplayImageOptions.Builder();
		}
	}
	
	public static MyImageLoader getInstance(){
		if(instance == null){
			instance = new MyImageLoader();
		}
		return instance;
	}
	
	public void displayImage(String uri, ImageView imageView, int defaultImg){
		ImageLoader.getInstance().displayImage(uri, imageView, 
				mBuilder
				.showImageOnLoading(defaultImg) // resource or drawable加载过程中显示的图片
				.showImageForEmptyUri(defaultImg) // resource or drawable
				.showImageOnFail(defaultImg) // resource or drawable
				.cacheOnDisk(true).cacheInMemory(true)
				.build()
		);
	}
	
	public void cancelDisplayTask(ImageView imageview){
		ImageLoader.getInstance().cancelDisplayTask(imageview);
	}
}
