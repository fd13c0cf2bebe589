/*
 * Runs the client update end to end through AppActivity against a local HTTP server. Every handler
 * waits on _release, so a test can check the first 0% notification before any byte arrives. After
 * the release, waitForExit pumps the main looper until exitGame's posted finish runs. The tests
 * then check the saved file, the percent, the cleared notification and the install intent; on
 * failure, the apk folder must be emptied.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.hy.tuanzi.constants.Constants;
import com.hy.tuanzi.util.Utility;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.Random;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class DownloadClientTest {
	/**
	 * A fixed seed gives the same 40000 bytes each run, enough for about ten 4096-byte reads.
	 */
	private final byte[] _apk = new byte[40000];
	private final CountDownLatch _release = new CountDownLatch(1);
	private HttpServer _server;
	private Activity _activity;

	@Before
	public void start() throws Exception {
		new Random(1).nextBytes(_apk);
		// Port 0 lets the system choose a free port, which url reads back; backlog 0 uses the
		// system default.
		_server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		_server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) {
				try {
					_release.await();
					boolean found = exchange.getRequestURI().getPath().equals("/client.apk");
					// Length -1 sends no body for 404, while 200 declares the exact length so the
					// downloader can compute percentages.
					exchange.sendResponseHeaders(found ? 200 : 404, found ? _apk.length : -1);
					if(found)
						exchange.getResponseBody().write(_apk);
					exchange.close();
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		});
		_server.start();
		_activity = Robolectric.buildActivity(AppActivity.class).setup().get();
	}

	@After
	public void stop() {
		// Releasing the latch first frees any handler still waiting, so stopping the server is not
		// held up by a blocked exchange.
		_release.countDown();
		_server.stop(0);
	}

	private String url(String path) {
		return "http://127.0.0.1:" + _server.getAddress().getPort() + path;
	}

	private void waitForExit() throws Exception {
		// Waits at most about 10 seconds (1000 × 10 ms), idling the main looper each time so the
		// posted finish can run.
		for(int i = 0; i < 1000 && !_activity.isFinishing(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(_activity.isFinishing());
	}

	@Test
	public void downloadsInstallsAndExits() throws Exception {
		assertTrue(AppActivity.downloadClient(url("/client.apk")));
		ShadowNotificationManager notifications = shadowOf(Constants.NOTIFICATION_MANAGER);
		// The notification is already posted when downloadClient returns, and it shows 0% because
		// the server has not sent anything yet.
		assertEquals("已下载 0% 请稍候...", shadowOf(notifications.getNotification(9527)).getContentText());
		assertEquals("团子更新", shadowOf(notifications.getNotification(9527)).getContentTitle());
		_release.countDown();
		waitForExit();
		File apk = new File(Constants.APK_PATH, "client.apk");
		assertArrayEquals(_apk, Utility.getBytesFromFile(apk));
		assertEquals(100, AppActivity.getDownPercent());
		// The progress notification is cancelled once the download ends.
		assertNull(notifications.getNotification(9527));
		Intent install = shadowOf(_activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// The install intent points at client.apk through a file URI.
		assertEquals("file://" + apk.getAbsolutePath(), install.getData().toString());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void failedDownloadEmptiesApkPathAndExits() throws Exception {
		// An unrelated old file shows that a failed download clears the whole apk folder, not just
		// client.apk.
		new File(Constants.APK_PATH, "old.apk").createNewFile();
		assertTrue(AppActivity.downloadClient(url("/missing.apk")));
		_release.countDown();
		waitForExit();
		assertEquals(0, Constants.APK_PATH.listFiles().length);
		assertNull(shadowOf(Constants.NOTIFICATION_MANAGER).getNotification(9527));
	}

	@Test
	public void malformedUrlGivesFalse() {
		// A string that cannot be parsed as a URL gives false, and no request is sent.
		assertFalse(AppActivity.downloadClient("no url"));
	}
}
