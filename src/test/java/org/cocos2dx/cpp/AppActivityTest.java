/*
 * Robolectric tests that build AppActivity before each test, so Constants and its folders are
 * filled in. They then check the startup values, VoiceAssistant recording and playback, and the
 * Utility helpers. Recording is checked by writing the expected file by hand, because the shadowed
 * recorder writes nothing.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaRecorder;
import android.os.Looper;

import com.hy.tuanzi.constants.Constants;
import com.hy.tuanzi.util.Utility;
import com.hy.tuanzi.voice.VoiceAssistant;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
	@Before
	public void start() {
		Robolectric.buildActivity(AppActivity.class).setup();
	}

	/**
	 * Writes the low byte of each int, so the values 1, 2, 3 give a three-byte file.
	 */
	private static File write(File file, int... bytes) throws Exception {
		FileOutputStream out = new FileOutputStream(file);
		for(int b : bytes)
			out.write(b);
		out.close();
		return file;
	}

	@Test
	public void startSetsNameAndFolders() {
		// The expected name comes from R.string.app_name, read in onCreate.
		assertEquals("团子", Constants.appName);
		assertNotNull(Constants.NOTIFICATION_MANAGER);
		assertTrue(Constants.APK_PATH.isDirectory());
		assertTrue(Constants.VOICE_PATH.isDirectory());
	}

	@Test
	public void recordsVoiceAndEmptyRecordingGivesNothing() throws Exception {
		VoiceAssistant.prepareRecording(1);
		VoiceAssistant.startRecording();
		//模拟麦克风写入
		File voice = write(new File(Constants.VOICE_PATH, "Voice1.aac"), 1, 2, 3);
		assertEquals(voice.getAbsolutePath(), VoiceAssistant.stopRecording());

		VoiceAssistant.prepareRecording(2);
		VoiceAssistant.startRecording();
		// No Voice2.aac was written, so stopRecording gives an empty string instead of a path.
		assertEquals("", VoiceAssistant.stopRecording());
	}

	//录音太短时 stop 抛出异常
	@Implements(MediaRecorder.class)
	public static class ShadowShortRecorder extends ShadowMediaRecorder {
		@Implementation
		protected void stop() {
			// Makes every stop fail, as a too-short recording would on a device.
			throw new RuntimeException("stop failed");
		}
	}

	@Test
	@Config(shadows = ShadowShortRecorder.class)
	public void tooShortRecordingGivesNothingAndReleasesRecorder() {
		VoiceAssistant.prepareRecording(4);
		VoiceAssistant.startRecording();
		// The private static recorder is read before stopping so that its shadow state can be
		// checked afterwards.
		MediaRecorder recorder = ReflectionHelpers.getStaticField(VoiceAssistant.class, "recorder");
		assertEquals("", VoiceAssistant.stopRecording());
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, ((ShadowMediaRecorder) shadowOf(recorder)).getState());
	}

	@Test
	public void playsVoiceToTheEndAndSkipsMissingFile() throws Exception {
		File voice = write(new File(Constants.VOICE_PATH, "Voice3.aac"), 1, 2, 3);
		// Registers a 500 ms length for this file with ShadowMediaPlayer so that playback can run
		// to completion.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(500, 0));
		VoiceAssistant.startPlaying(voice.getAbsolutePath());
		// Playback has not finished yet, so no file name is reported.
		assertNull(VoiceAssistant.ReturnPlayFinishFileName());
		// Advancing the main looper 600 ms, past the 500 ms length, fires the completion callback.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals(voice.getAbsolutePath(), VoiceAssistant.ReturnPlayFinishFileName());
		assertFalse(ShadowLog.getLogsForTag("com.hy.tuanzi.voice.VoiceAssistant").isEmpty());

		String missing = new File(Constants.VOICE_PATH, "none.aac").getAbsolutePath();
		VoiceAssistant.startPlaying(missing);
		// A file that does not exist is reported as finished at once, so a caller waiting on
		// completion is not left hanging.
		assertEquals(missing, VoiceAssistant.ReturnPlayFinishFileName());
	}

	@Test
	public void utilityReadsFilesStreamsAndFixesUrls() throws Exception {
		File file = write(new File(Constants.APK_PATH, "data.bin"), 7, 8, 9);
		assertArrayEquals(new byte[] {7, 8, 9}, Utility.getBytesFromFile(file));
		// A missing file gives an empty array rather than an exception.
		assertEquals(0, Utility.getBytesFromFile(new File(Constants.APK_PATH, "none")).length);
		assertEquals("团子", Utility.getStringFromInputStream(new ByteArrayInputStream("团子".getBytes())));
		// Only the space is encoded; the rest of the URL is kept.
		assertEquals("http://a/b%20c.apk", Utility.replaceBlankForUrl("http://a/b c.apk"));
	}
}
