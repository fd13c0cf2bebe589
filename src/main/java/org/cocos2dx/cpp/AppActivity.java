/*
 * Sets up the shared Constants (app name, notification manager, apk and voice folders) when the
 * activity is created and exposes static entry points for the engine's native side. The static
 * methods use _instance and _downloadAssistor, which only onCreate assigns, so they throw
 * NullPointerException if called before any AppActivity is created.
 */
package org.cocos2dx.cpp;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.hy.squirrel.R;
import com.hy.tuanzi.constants.Constants;
import com.hy.tuanzi.update.DownloadAssistor;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * 游戏启动界面, 供引擎原生端静态调用
 */
public class AppActivity extends Cocos2dxActivity {
	private static AppActivity _instance;
	private static DownloadAssistor _downloadAssistor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_instance = this;
		Constants.appName = getString(R.string.app_name);
		Constants.NOTIFICATION_MANAGER = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		//本地目录
		Constants.APP_ROOT_FILE = new File(Constants.ROOT_PATH, getPackageName());
		Constants.APK_PATH = new File(Constants.APP_ROOT_FILE, "apk");
		Constants.VOICE_PATH = new File(Constants.APP_ROOT_FILE, "voice");
		// The apk folder must exist before any download, because YyDownloader opens client.apk
		// there without creating folders.
		Constants.APK_PATH.mkdirs();
		Constants.VOICE_PATH.mkdirs();
		_downloadAssistor = new DownloadAssistor(this);
	}
	/**
	 * 下载客户端更新包
	 */
	public static boolean downloadClient(String url) {
		return _downloadAssistor.downloadClient(url);
	}
	/**
	 * 获取更新包下载进度
	 */
	public static int getDownPercent() {
		return _downloadAssistor.getDownPercent();
	}
	/**
	 * 退出游戏, 可在任意线程调用
	 */
	public static void exitGame() {
		final AppActivity activity = _instance;
		// finish is posted to the UI thread so that a caller on an engine or worker thread does
		// not touch the activity directly.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.finish();
			}
		});
	}
}
