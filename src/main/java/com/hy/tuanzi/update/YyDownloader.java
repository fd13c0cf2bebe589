/*
 * Downloads an update package from a URL into client.apk under Constants.APK_PATH on its own
 * thread and reports to the observer passed in. setUrl resets the counters and starts the thread,
 * and run streams the body in 4096-byte chunks. run notifies each time the whole percent rises,
 * then sets COMPLETE or ERROR and notifies once more. All notifications arrive on the worker
 * thread, and the volatile fields let other threads poll getProgress and getStatus.
 */
package com.hy.tuanzi.update;

import com.hy.tuanzi.constants.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Observable;
import java.util.Observer;

/**
 * 更新包下载器, 在独立线程中下载
 */
public class YyDownloader extends Observable implements Runnable {
	// 0: 下载中, 2: 下载完成, 4: 下载失败
	public static final int DOWNLOADING = 0;
	public static final int COMPLETE = 2;
	public static final int ERROR = 4;

	private URL _url;
	private volatile int _size;
	private volatile int _downloaded;
	private volatile int _status;

	public YyDownloader(Observer observer) {
		addObserver(observer);
	}
	/**
	 * 下载文件的绝对路径
	 */
	public String getFileName() {
		return new File(Constants.APK_PATH, "client.apk").getAbsolutePath();
	}
	/**
	 * 设置下载地址并开始下载
	 */
	public void setUrl(URL url) {
		_url = url;
		// -1 marks the length as unknown, so getProgress stays 0 until run reads it; a missing
		// Content-Length also gives -1 and keeps progress at 0.
		_size = -1;
		_downloaded = 0;
		_status = DOWNLOADING;
		new Thread(this).start();
	}
	/**
	 * 下载百分比 0-100
	 */
	public int getProgress() {
		// The long product avoids int overflow: 30,000,000 bytes times 100 would exceed
		// Integer.MAX_VALUE.
		return _size > 0 ? (int) (_downloaded * 100L / _size) : 0;
	}
	public int getStatus() {
		return _status;
	}
	@Override
	public void run() {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) _url.openConnection();
			if(connection.getResponseCode() == 200) {
				_size = connection.getContentLength();
				InputStream in = connection.getInputStream();
				FileOutputStream out = new FileOutputStream(getFileName());
				try {
					byte buff[] = new byte[4096];
					int len = 0;
					int percent = 0;
					while((len = in.read(buff)) != -1) {
						out.write(buff, 0, len);
						_downloaded += len;
						// For a 40000-byte file, the first 4096-byte chunk gives 10, so about ten
						// notifications rather than one per chunk.
						if(getProgress() > percent) {
							percent = getProgress();
							stateChanged();
						}
					}
				} finally {
					out.close();
					in.close();
				}
				_status = COMPLETE;
			} else {
				_status = ERROR;
			}
		} catch(Exception e) {
			e.printStackTrace();
			_status = ERROR;
		} finally {
			if(connection != null)
				connection.disconnect();
		}
		// Runs on success and on every failure, after _status is final, so the observer always
		// sees a last state.
		stateChanged();
	}
	private void stateChanged() {
		setChanged();
		notifyObservers();
	}
}
