/*
 * Plays one audio URL through a MediaPlayer and mirrors it on a SeekBar. The constructor starts
 * asynchronous preparation and a once-a-second refresh task on the main looper. onPrepared starts
 * playback unless a pause was asked for before then. The flags pause, pausedByCall, prepared and
 * released are shared by the listener callbacks and the public controls. Each control and getter
 * checks released before touching the player, so calls after stop() leave it alone.
 */
package com.mimelio.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.widget.SeekBar;

/**
 * 音频播放：用 MediaPlayer 播放网络音频，准备好后自动开始，播放时每秒刷新进度条。
 * 须在主线程创建和使用。
 */
public class Player implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener {

	public MediaPlayer mediaPlayer;
	/** 是否处于暂停状态（由用户暂停） */
	public boolean pause = false;

	private SeekBar skbProgress;
	private boolean prepared = false;
	private boolean released = false;
	/** 来电时是否由我们暂停了播放 */
	private boolean pausedByCall = false;
	private Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Reposts itself every second until stop() removes it. Ticks before preparation or while
	 * paused only reschedule, and a bar the user is dragging is left alone.
	 */
	private Runnable updateProgress = new Runnable() {
		@Override
		public void run() {
			if (released) {
				return;
			}
			if (prepared && mediaPlayer.isPlaying() && !skbProgress.isPressed()) {
				int duration = mediaPlayer.getDuration();
				if (duration > 0) {
					int position = mediaPlayer.getCurrentPosition();
					// Long math keeps max × position from overflowing int on long audio. Example:
					// max 100, position 5000 ms and duration 200000 ms give 100 × 5000 / 200000 =
					// 2.
					skbProgress.setProgress((int) ((long) skbProgress.getMax() * position / duration));
				}
			}
			handler.postDelayed(this, 1000);
		}
	};

	public Player(String url, SeekBar skbProgress) {
		this.skbProgress = skbProgress;
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnBufferingUpdateListener(this);
		// If setDataSource or prepareAsync throws, the error is only printed. prepared stays
		// false, so nothing plays and the getters return 0.
		try {
			mediaPlayer.setDataSource(url);
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
		}
		handler.post(updateProgress);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		if (released) {
			return;
		}
		prepared = true;
		if (!pause && !pausedByCall) {
			mp.start();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// The end counts as a pause, so callIsDown won't restart the track, and the next
		// playOrPause starts it again.
		pause = true;
		skbProgress.setProgress(skbProgress.getMax());
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		skbProgress.setSecondaryProgress(skbProgress.getMax() * percent / 100);
	}

	/**
	 * 播放/暂停切换
	 * 
	 * @return 切换后是否处于暂停
	 */
	public boolean playOrPause() {
		if (released) {
			return true;
		}
		if (prepared) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				pause = true;
			} else {
				mediaPlayer.start();
				pause = false;
			}
		} else {
			// 还没准备好：记下意图，准备好后按此决定是否开始
			pause = !pause;
		}
		return pause;
	}

	/** 来电：正在播放则暂停 */
	public void callIsComing() {
		if (!released && prepared && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			pausedByCall = true;
		}
	}

	/** 挂断：恢复来电前的播放 */
	public void callIsDown() {
		if (pausedByCall) {
			pausedByCall = false;
			if (!released && prepared && !pause) {
				mediaPlayer.start();
			}
		}
	}

	/** 停止并释放，可重复调用 */
	public void stop() {
		handler.removeCallbacks(updateProgress);
		if (released) {
			return;
		}
		released = true;
		try {
			if (prepared && mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();
		} catch (Exception e) {
			e.printStackTrace();
		}
		prepared = false;
	}

	/** 总时长（毫秒），未准备好时为 0 */
	public int getDuration() {
		if (prepared && !released) {
			return Math.max(0, mediaPlayer.getDuration());
		}
		return 0;
	}

	/** 当前位置（毫秒），未准备好时为 0 */
	public int getCurrentPosition() {
		if (prepared && !released) {
			return mediaPlayer.getCurrentPosition();
		}
		return 0;
	}
}
