/*
 * Process-wide mutable static state shared by the other classes: product and channel identifiers,
 * version numbers, storage directories, last known location, device details and system service
 * managers. Most fields start as null, -1, 0 or "Unknown" and must be assigned elsewhere before
 * classes such as DownloadAssistor and VoiceAssistant read them.
 */
package com.hy.tuanzi.constants;

import android.app.NotificationManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;

import java.io.File;

public class Constants {
	/**
	 * 全局key值
	 */
	public static String PRODUCT_ID = "hytuanzi";
	public static String CHANNEL_ID = "hysy";//渠道
	public static int versionCode = -1;//版本号
	public static String versionName = "";
	public static int highVersion = -1;//历史最高
	public static int lowVersion = -1;//最大低版
	
	/**
	 * 本地路径常量
	 */
	public static File ROOT_PATH = new File(Environment.getExternalStorageDirectory()
			.toString() + "/Android");
	/**
	 * These directories start null; VoiceAssistant builds recording paths from VOICE_PATH and
	 * DownloadAssistor empties APK_PATH after a failed download, so both must be set before those
	 * run.
	 */
	public static File APP_ROOT_FILE = null;
	public static File APP_FILES_DIR = null;
	public static File APK_PATH = null;
	public static File VOICE_PATH = null;

	/**
	 * 经纬度常量
	 */
	public static Location LOCATION = null;
	public static double LONGITUDE = 0;
	public static double LATITUDE = 0;

	/**
	 * 设备常量
	 */
	public static String appName = null;
	public static String DEVICE_ID = null;
	public static String ANDROID_ID = null;
	public static String MAC_ADDRESS = null;
	public static String DEVICE_MODEL = null;
	public static String NET_WORK_TYPE = "Unknown";
	/**
	 * 系统常量
	 */
	public static LocationManager LOCATION_MANAGER;
	/**
	 * DownloadAssistor wraps every call on NOTIFICATION_MANAGER in try/catch, so a manager left
	 * null only logs a stack trace there.
	 */
	public static NotificationManager NOTIFICATION_MANAGER;

	
}
