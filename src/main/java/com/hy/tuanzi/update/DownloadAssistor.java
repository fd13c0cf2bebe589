/*
 * Downloads an update package while showing its progress in a persistent notification, then hands
 * the finished file to the package installer. The constructor builds the YyDownloader (with this
 * object as its observer) and the notification, so it must run before downloadClient.
 * downloadClient removes any file already at the download path, passes the URL to the downloader
 * and posts a 0% notification. The downloader then calls update, which repaints the notification
 * as the percentage rises, and on completion or error cancels it and exits the game.
 */
package com.hy.tuanzi.update;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;

import com.hy.squirrel.R;
import com.hy.tuanzi.constants.Constants;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Observable;
import java.util.Observer;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * 游戏主体文件下载助手
 */
public class DownloadAssistor implements Observer {
	
	private Cocos2dxActivity _activity;
	private YyDownloader _clientDownloader;
	/**
	 * Last percentage shown in the notification; downloadClient resets it to 0 so update reposts
	 * only on a rise, e.g. going from 5 to 5 posts nothing, from 5 to 6 posts once.
	 */
	private int _currentPercent;
	/**
	 * 通知栏对象
	 */
	private Notification _downNotification;
	/**
	 * 通知栏延迟对象
	 */
	private PendingIntent _pendingIntent;
	public DownloadAssistor(Cocos2dxActivity activity) {
		_activity = activity;
		_clientDownloader = new YyDownloader(this);
		// An empty Intent is used as the notification's content intent, so tapping the
		// notification starts no particular screen.
		_pendingIntent = PendingIntent.getActivity(activity, 0, new Intent(), 0);
		_downNotification = new Notification();
		_downNotification.icon = R.mipmap.ic_launcher;
		// Ongoing and no-clear flags keep the notification from being swiped away; only the cancel
		// calls in update remove it.
		_downNotification.flags |= Notification.FLAG_ONGOING_EVENT;
		_downNotification.flags |= Notification.FLAG_NO_CLEAR;
	}
	/**
	 * 开始下载主体文件
	 */
	public boolean downloadClient(String url) {
		// Only a malformed URL makes the result false; notification failures are logged and leave
		// it true.
		boolean bSuccess = true;
		File oldApkFile = new File(_clientDownloader.getFileName());
		if(oldApkFile.exists()) {
			oldApkFile.delete();
		}
		try {
			_clientDownloader.setUrl(new URL(url));
			_downNotification.setLatestEventInfo(_activity, Constants.appName+"更新", "已下载 0% 请稍候...", _pendingIntent);
			try {
				// The id 9527 must match the cancel calls in update, or the progress notification
				// would stay behind.
				Constants.NOTIFICATION_MANAGER.notify(9527, _downNotification);
			}catch(Exception e) {
				e.printStackTrace();
			}
			_currentPercent = 0;
		} catch (MalformedURLException e) {
			bSuccess = false;
		}
		return bSuccess;
	}
	/**
	 * This constructor leaves every field null, so downloadClient, getDownPercent and update need
	 * the one-argument constructor.
	 */
	public DownloadAssistor() {}
	/**
	 * 获取当前下载进度
	 */
	public int getDownPercent() {
		return _clientDownloader.getProgress();
	}
	/**
	 * 下载监听
	 */
	@Override
	public void update(Observable observable, Object data) {
		// 0: 下载中, 2: 下载完成, 4: 下载失败
		if(_clientDownloader.getStatus() == YyDownloader.DOWNLOADING) {
			int nCurrentPercent = _clientDownloader.getProgress();
			// Reposting only when progress increases keeps repeated callbacks at the same
			// percentage from flooding the notification manager.
			if(nCurrentPercent > _currentPercent) {
				_downNotification.setLatestEventInfo(_activity, Constants.appName+"更新", "已下载 "+nCurrentPercent+"% 请稍候...", _pendingIntent);
				try {
					Constants.NOTIFICATION_MANAGER.notify(9527, _downNotification);
				}catch(Exception e) {
					e.printStackTrace();
				}
				_currentPercent = nCurrentPercent;
			}
		}else if(_clientDownloader.getStatus() == YyDownloader.COMPLETE) {
			try {
				Constants.NOTIFICATION_MANAGER.cancel(9527);
			}catch(Exception e) {
				e.printStackTrace();
			}
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			String filePathName = "file://"+_clientDownloader.getFileName();
			intent.setDataAndType(Uri.parse(filePathName), "application/vnd.android.package-archive");
			_activity.startActivity(intent);
			// The game exits right after the installer is launched.
			AppActivity.exitGame();
		}else if(_clientDownloader.getStatus() == YyDownloader.ERROR){
			try {
				Constants.NOTIFICATION_MANAGER.cancel(9527);
			}catch(Exception e) {
				e.printStackTrace();
			}
			// On error every file in APK_PATH is deleted, not just this download; listFiles
			// returns null when the path is not a readable directory, hence the check.
			File[] apkFiles = Constants.APK_PATH.listFiles();
			if (apkFiles != null) {
				for (int i = 0; i < apkFiles.length; i++) {
					apkFiles[i].delete();
				}
			}
			AppActivity.exitGame();
		}
	}
	

}
