/*
 * Keeps app-wide static settings: folder paths under the external storage root, resource type
 * names and size constants, plus a shared Context and cached drawables. getPackageName reads the
 * running app's package name through PackageManager, using the context from setContext or else the
 * one from Apis.
 */
package com.norvavel.rendabex;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.norvavel.rendabex.apis.Apis;

public class Tool {
	/**
	 * Evaluated once at class load, and HEADER_DIR and DOWNLOAD_DIR are built from it then, so
	 * reassigning fileDir later leaves them unchanged.
	 */
	public static String fileDir = Environment.getExternalStorageDirectory()+"/RendaBex";
	public static String HEADER_DIR = fileDir + "/header";
	public static String DOWNLOAD_DIR = fileDir + "/download";
	public static final String RES_LAYOUT = "layout";
	public static final String RES_DRAWABLE = "drawable";
	public static final String RES_ID = "id";
	public static final String RES_STYLR = "style";
	public static final String MTIME = "0";

	public static final int KB = 1024;
	private static final int FREE_SPACE_NEEDED_TO_CACHE = 10;
	/**
	 * 1024 × 1024 = 1048576 bytes.
	 */
	private static final int MB = 1048576;
	private static final int QUALITY = 100;
	private static final int PRO_QUALITY = 2;
	public static boolean myObserver = false;
	
	private static String rClassName;
	/**
	 * Copies HEADER_DIR's value at class initialization.
	 */
	private static final String ROOT_DIR = HEADER_DIR;
	private static Context context;
/**背景填充图*/
	private static Drawable bgDrawable;
	//头像占位图
	private static Drawable iconMan;
	private static Drawable iconWoman;
	//决斗游戏图
	private static Drawable iconGame;
	//分割线
	private static Drawable line;
	//列表被按压时的图
	private static Drawable listviewPressed;
	private static ColorStateList textColors;
	public static void setContext(Context c){
		context = c;
	}

	public static String getPackageName(){
		String tPackageName = null;
		try {
			if(context == null){
				// The fetched context is kept in the static field, so later calls skip this
				// lookup.
				context = Apis.getInstance().getContext();
			}
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			tPackageName = info.packageName;
		} catch (NameNotFoundException e) {
			// The method then returns null.
			e.printStackTrace();
		}
		
		return tPackageName;
	}

}
