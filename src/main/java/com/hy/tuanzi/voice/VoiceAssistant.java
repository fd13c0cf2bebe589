/*
 * Plays and records voice clips through one static MediaPlayer and one static MediaRecorder.
 * startPlaying checks the file, stops any current player, prepares synchronously and starts; every
 * way a play ends, whether skipped, failed or completed, stores its file name, which callers poll
 * through ReturnPlayFinishFileName. Recording is a state machine over recorderStatus, REC_NULL to
 * REC_PREPAREING to REC_STAND_BY to REC_ROLLING and back to REC_NULL, so calls must come as
 * prepareRecording, startRecording, stopRecording; a call made in the wrong state returns without
 * acting.
 */
package com.hy.tuanzi.voice;

import android.media.MediaPlayer;
import android.media.MediaRecorder;

import com.hy.tuanzi.constants.Constants;
import com.hy.tuanzi.util.YyLog;

import java.io.File;

public class VoiceAssistant {
	private static final String TAG = "com.hy.tuanzi.voice.VoiceAssistant";
	private static MediaRecorder recorder = null;
	private static MediaPlayer player = null;
	
	private static final int REC_NULL = 1;
	private static final int REC_PREPAREING =2;
	private static final int REC_STAND_BY = 3;
	private static final int REC_ROLLING = 4;
	private static String VoiceFileName = null;
	private static int recorderStatus = REC_NULL;
	
	/**
	 * True only while stopPlaying runs; startPlaying checks it to skip a play request arriving
	 * during a stop.
	 */
	private static boolean isStopPlayInProcess = false;
	
	private static String curPlayFileName = null;
	/**
	 * Cleared at the start of each play and set when that play ends or is skipped, so null means
	 * the latest play has not finished.
	 */
	private static String playFinishFileName = null;
	
	
	
	public static void startPlaying(String dataSource) {
		playFinishFileName = null;
		curPlayFileName = dataSource;
		YyLog.d(TAG, "VoiceAssistant 准备开始播放语音");
		if(isStopPlayInProcess) {
			YyLog.d(TAG, "VoiceAssistant MediaPlayer 停止中，忽略本次播放");
			// A skipped play is still reported as finished, so a caller polling for its name sees
			// it end.
			onVoicePlayFinish(curPlayFileName);
			return;
		}
		//脏语音判断
		if(dataSource == null || dataSource.length() == 0) {//脏语音不播
			YyLog.d(TAG, "VoiceAssistant 语音文件格式有误，忽略本次播放");
			onVoicePlayFinish(curPlayFileName);
			return;
		}else {
			File VoiceFile = new File(dataSource);
			// A zero-length file is treated the same as a missing one.
			if(VoiceFile == null || VoiceFile.exists() == false || VoiceFile.length() == 0) {
				YyLog.d(TAG, "VoiceAssistant 语音文件不存在，忽略本次播放");
				onVoicePlayFinish(curPlayFileName);
				return;
			}
		}
		//停掉前一个语音
		if(player != null) {
			YyLog.d(TAG, "VoiceAssistant 停止上次语音播放");
			stopPlaying();
		}
		//准备多媒体播放器对象
		YyLog.d(TAG, "VoiceAssistant MediaPlayer 开始初始化");
		player = new MediaPlayer();
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				YyLog.d(TAG, "VoiceAssistant 语音播放中发生错误 what : "+what+"    extra : "+extra);
				if(player != null) {
					try{
						if(player.isPlaying())
							player.stop();
					}catch(Exception e) {
						e.printStackTrace();
					}
					try{
						if(player != null)
							player.release();
					}catch(Exception e) {
						e.printStackTrace();
					}
					player = null;
				}
				onVoicePlayFinish(curPlayFileName);
				// Returning false makes MediaPlayer also call the completion listener; player is
				// already null by then, so that listener only stores the same finished name again.
				return false;
			}
		});
		
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				YyLog.d(TAG, "VoiceAssistant 语音播放完毕");
				if(player != null) {
					try{
						player.release();
					}catch(Exception e) {
						e.printStackTrace();
					}
					player = null;
				}
				onVoicePlayFinish(curPlayFileName);
			}
		});
		try{
			player.setDataSource(dataSource);
			// prepare blocks until the player is ready; any failure releases it and reports the
			// play as finished.
			player.prepare();
		}catch(Exception e) {
			YyLog.d(TAG, "VoiceAssistant VoiceAssistant MediaPlayer 初始化发生异常，终止本次播放");
			e.printStackTrace();
			try{
				player.release();
			}catch(Exception mediae) {
				mediae.printStackTrace();
			}
			player = null;
			onVoicePlayFinish(curPlayFileName);
			return;
		}
		
		
		
		YyLog.d(TAG, "VoiceAssistant MediaPlayer 初始化完毕，开始播放语音文件 : "+dataSource);
		try{
			player.start();
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	public static void stopPlaying() {
		// The flag prevents re-entry while a stop is underway.
		if(isStopPlayInProcess == false) {
			isStopPlayInProcess = true;
			if(player != null) {
				try{
					if(player.isPlaying())
						player.stop();
				}catch(Exception e) {
					e.printStackTrace();
				}
				try{
					if(player != null)
						player.release();
				}catch(Exception e) {
					e.printStackTrace();
				}
				player = null;
			}
			isStopPlayInProcess = false;
		}
	}
	public static void prepareRecording(int VoiceIndex) {
		// Only allowed from REC_NULL, so a second prepare before stopRecording is ignored.
		if(recorderStatus != REC_NULL)
			return ;
		recorderStatus = REC_PREPAREING;
		
		//生成录音文件路径，删除旧文件
		try{
			// For VoiceIndex 3 the path is VOICE_PATH plus "/Voice3.aac"; an older file at that
			// path is deleted first. If VOICE_PATH is null the exception resets the state to
			// REC_NULL.
			VoiceFileName = Constants.VOICE_PATH.getAbsolutePath() + "/Voice" + VoiceIndex + ".aac";
			File outputfile = new File(VoiceFileName);
			if (outputfile.exists())
				outputfile.delete();
		}catch(Exception e) {
			e.printStackTrace();
			VoiceFileName = "";
			recorderStatus = REC_NULL;
			return;
		}
		//创建 MediaRecorder 对象
		try{
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			// MPEG-4 container with HE-AAC, one channel, written to the ".aac" path regardless of
			// container.
			recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.HE_AAC);
			recorder.setAudioChannels(1);
			recorder.setOutputFile(VoiceFileName);
			recorder.prepare();
		}catch(Exception e) {
			e.printStackTrace();
			recorder = null;
			VoiceFileName = "";
			recorderStatus = REC_NULL;
			return;
		}
		// A recorder error resets the state to REC_NULL and clears the path, so a later
		// stopRecording finds recorder null and returns "".
		recorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
			
			@Override
			public void onError(MediaRecorder mr, int what, int extra) {
				if(recorder != null) {
					try{
						recorder.release();
					}catch(Exception e) {
						e.printStackTrace();
					}
					recorder = null;
				}
				VoiceFileName = "";
				recorderStatus = REC_NULL;
			}
		});
		onRecDeviceReady();
		// REC_STAND_BY is set only after prepare and the listener succeed, so startRecording works
		// only on a fully prepared recorder.
		recorderStatus = REC_STAND_BY;
	}
	public static void startRecording() {
		if(recorderStatus != REC_STAND_BY)
			return ;
		if(recorder == null) return ;
		// The state changes before start; if start throws it stays REC_ROLLING and stopRecording
		// will still try to stop and release.
		recorderStatus = REC_ROLLING;
		//开始录音
		try{
			recorder.start();
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Returns the recorded file path, or "" when nothing usable was recorded, and always leaves
	 * the state at REC_NULL.
	 */
	public static String stopRecording() {
		String resultFileName = "";
		if(recorder == null){
			recorderStatus =REC_NULL;
			return resultFileName;
		}
		if(recorderStatus == REC_ROLLING) {
			try{
				recorder.stop();
			}catch(Exception e) {
				e.printStackTrace();
				// A failed stop clears the path so "" is returned.
				VoiceFileName = "";
			}
			try{
				recorder.release();
			}catch(Exception e) {
				e.printStackTrace();
			}
			// After release the file is checked; a missing or empty file also yields "".
			if (VoiceFileName.length() > 0) {
				File VoiceFile = new File(VoiceFileName);
				if (VoiceFile == null || VoiceFile.exists() == false || VoiceFile.length() == 0) {
					VoiceFileName = "";
				}
			}
			recorder = null;
			recorderStatus = REC_NULL;
			resultFileName = VoiceFileName;
		}else if((recorderStatus == REC_STAND_BY || recorderStatus == REC_PREPAREING)) {
			try{
				recorder.release();
			}catch(Exception e) {
				e.printStackTrace();
			}
			recorder = null;
			recorderStatus = REC_NULL;
		}else {
			// Any other state just drops the recorder reference without releasing it.
			recorder = null;
			recorderStatus = REC_NULL;
		}
		return resultFileName;
	}
	public static String ReturnPlayFinishFileName() {
		return playFinishFileName;
	}
	/**
	 * Empty hook called between a successful prepare and REC_STAND_BY.
	 */
	private static void onRecDeviceReady() {
	}
	
	private static void onVoicePlayFinish(String fileName) {
		playFinishFileName = fileName;
	}
}
