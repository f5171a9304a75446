/*
 * Plays entries of the shared AppConstant.MP3LIST through one static MediaPlayer and keeps the
 * shared playing state, the player screen's pause button and its lyric view in step.
 * onStartCommand dispatches on MSG: play either resumes the same paused track or prepares a new
 * one, pause toggles, and stop halts. Starting a track loads its lyrics, records it as recent,
 * then resumes. Resuming restarts a half-second task on the main looper that broadcasts position
 * and lyric index while playing. When a track ends, onCompletion picks the next index by play mode
 * and plays it.
 */
package com.teltatia.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.teltatia.AppConstant;
import com.teltatia.PlayerActivity;
import com.teltatia.R;
import com.teltatia.db.LatelyMp3InfoDaoImpl;
import com.teltatia.download.HttpDownLoader;
import com.teltatia.lrc.LrcProcessor;
import com.teltatia.model.LatelyMp3Info;
import com.teltatia.model.Mp3Info;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 播放AppConstant.MP3LIST中的MP3：MSG 1播放，2暂停或继续，3停止
 */
public class PlayerService extends Service implements MediaPlayer.OnCompletionListener {

	/**
	 * These fields are public and static, so the player and lyrics outlive one service instance
	 * and other classes can read them.
	 */
	public static MediaPlayer mediaPlayer = null;
	public static List<LrcProcessor.LrcContent> lrcList = new ArrayList<LrcProcessor.LrcContent>();
	private static boolean isPause = false;
	/**
	 * Posting to the main looper keeps the progress task on the UI thread, whatever thread calls
	 * resume.
	 */
	private static Handler handler = new Handler(Looper.getMainLooper());
	private static Random random = new Random();

	/** 播放时每半秒广播进度和歌词下标 */
	private Runnable progressTask = new Runnable() {
		@Override
		public void run() {
			// The task reposts itself only while playing, so pausing or stopping ends the loop
			// without removing it.
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				int position = mediaPlayer.getCurrentPosition();
				Intent progress = new Intent(AppConstant.PlayProgress);
				progress.putExtra(AppConstant.POSITION, position);
				progress.putExtra(AppConstant.TOTAL, mediaPlayer.getDuration());
				sendBroadcast(progress);
				Intent lrc = new Intent(AppConstant.LRC_MESSAGE_ACTION);
				lrc.putExtra(AppConstant.LrcIndex, lrcIndex(position));
				sendBroadcast(lrc);
				handler.postDelayed(this, 500);
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		int id = intent.getIntExtra(AppConstant.ID, 0);
		switch (intent.getIntExtra(AppConstant.MSG, 0)) {
		case AppConstant.PlayerMsg.PLAY_MSG:
			// Resuming happens only when the request names the paused track by both index and URL.
			// This way, a list replaced since then cannot make the same index resume the wrong
			// file.
			if (isPause && mediaPlayer != null && id == AppConstant.IsPlayingMp3Id
					&& AppConstant.MP3LIST.get(id).getMp3Url().equals(AppConstant.IsPlayingMp3Url)) {
				resume();
			} else {
				play(id);
			}
			break;
		case AppConstant.PlayerMsg.PAUSE_MSG:
			if (mediaPlayer == null) {
				break;
			}
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				isPause = true;
				AppConstant.IsPlaying = false;
				setPauseImage(R.drawable.play);
			} else if (isPause) {
				resume();
			}
			break;
		case AppConstant.PlayerMsg.STOP_MSG:
			// stop is called only on a player that is playing or paused.
			if (mediaPlayer != null && (mediaPlayer.isPlaying() || isPause)) {
				mediaPlayer.stop();
			}
			isPause = false;
			AppConstant.IsPlaying = false;
			setPauseImage(R.drawable.play);
			break;
		default:
			break;
		}
		return START_NOT_STICKY;
	}

	private void play(int id) {
		Mp3Info mp3Info = AppConstant.MP3LIST.get(id);
		try {
			if (mediaPlayer == null) {
				mediaPlayer = new MediaPlayer();
			} else {
				// reset returns a reused player to the idle state that setDataSource requires.
				mediaPlayer.reset();
			}
			mediaPlayer.setDataSource(mp3Info.getMp3Url());
			mediaPlayer.prepare();
			mediaPlayer.setOnCompletionListener(this);
		} catch (Exception e) {
			e.printStackTrace();
			// After a failed prepare, none of the shared playing state changes, and no lyrics or
			// recent entry are written.
			return;
		}
		AppConstant.IsPlayingMp3Id = id;
		AppConstant.IsPlayingMp3Url = mp3Info.getMp3Url();
		AppConstant.IsPlayingMp3Type = mp3Info.getMp3Src();
		PlayerActivity.mp3ID = id;
		readLrc(mp3Info);
		saveLately(mp3Info);
		resume();
	}

	private void resume() {
		mediaPlayer.start();
		isPause = false;
		AppConstant.IsPlaying = true;
		setPauseImage(R.drawable.pause);
		// Removing the task before posting it keeps only one copy queued after repeated resumes.
		handler.removeCallbacks(progressTask);
		handler.post(progressTask);
	}

	private void setPauseImage(int resId) {
		if (PlayerActivity.pauseButton != null) {
			PlayerActivity.pauseButton.setImageResource(resId);
		}
	}

	/** 读取本地或在线的歌词，交给歌词组件 */
	private void readLrc(Mp3Info mp3Info) {
		LrcProcessor lrcProcessor = new LrcProcessor();
		try {
			// Online tracks fetch lyrics over HTTP, while local ones open lrcUrl as a file path.
			// After a failure, lrcList still takes whatever the processor holds.
			InputStream input = mp3Info.getMp3Src() == AppConstant.NETMP3
					? new HttpDownLoader().getInputStreamFromUrl(mp3Info.getLrcUrl())
					: new FileInputStream(mp3Info.getLrcUrl());
			lrcProcessor.readLRC(input);
		} catch (Exception e) {
			e.printStackTrace();
		}
		lrcList = lrcProcessor.getLrcContent();
		if (PlayerActivity.lrcTextView != null) {
			PlayerActivity.lrcTextView.setSentenceEntities(lrcList);
			PlayerActivity.lrcTextView.SetIndex(0);
			PlayerActivity.lrcTextView.invalidate();
		}
	}

	/** 最后一句时间已到的歌词下标 */
	private int lrcIndex(int position) {
		// Keeps the highest index whose time is at or before position. With times 0, 5000 and 9000
		// and a position of 6000, it returns 1. With no lyrics, or before the first timed line, it
		// returns 0.
		int index = 0;
		for (int i = 0; i < lrcList.size(); i++) {
			if (lrcList.get(i).getLrc_time() <= position) {
				index = i;
			}
		}
		return index;
	}

	/** 加入最近播放，同一地址只留最新的一条 */
	private void saveLately(Mp3Info mp3Info) {
		LatelyMp3InfoDaoImpl latelyMp3Dao = new LatelyMp3InfoDaoImpl(this);
		// Deleting by URL first keeps one row per track; deleteNotInTop10 runs after the insert.
		latelyMp3Dao.deleteMp3ByMp3Url(mp3Info.getMp3Url());
		LatelyMp3Info latelyMp3Info = new LatelyMp3Info(mp3Info.getTtid(), mp3Info.getMp3Name(),
				mp3Info.getMp3Url(), mp3Info.getMp3Size(), mp3Info.getMp3Time(), mp3Info.getLrcUrl());
		latelyMp3Info.setMp3Src(mp3Info.getMp3Src());
		latelyMp3Dao.insert(latelyMp3Info);
		latelyMp3Dao.deleteNotInTop10();
	}

	/** 播放完成后按播放模式选下一首 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		// For sequential play with 4 tracks, index 3 wraps to 0. Random play may pick the current
		// track again, and any other mode keeps the current index, replaying the track.
		int size = AppConstant.MP3LIST.size();
		int next = AppConstant.IsPlayingMp3Id;
		if (AppConstant.RandomLoop.equals(AppConstant.PlayModel)) {
			next = random.nextInt(size);
		} else if (AppConstant.SequentialLoop.equals(AppConstant.PlayModel)) {
			next = (next + 1) % size;
		}
		play(next);
		Intent intent = new Intent(AppConstant.PlayCompletion);
		intent.putExtra(AppConstant.Mp3Name, AppConstant.MP3LIST.get(next).getMp3Name());
		sendBroadcast(intent);
	}
}
