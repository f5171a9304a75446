/*
 * Shows the track at index mp3ID of AppConstant.MP3LIST and drives PlayerService by starting it
 * with intents that carry that index and a MSG code (play, pause or stop). Broadcasts carrying a
 * lyric index, a playback position and total, or a finished track's name update the views through
 * receivers that onResume registers and onPause removes. The seek bar broadcasts its position on
 * release, and a receiver here turns that broadcast into a seek on PlayerService.mediaPlayer.
 * Volume is set directly through AudioManager from a popup SoundView. mp3ID, some buttons, the
 * lyric view, the seek bar and the playlist popup are static, so they hold the views and index of
 * the latest created instance.
 */
package com.teltatia;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.teltatia.adapter.ListInPlayerAdapter;
import com.teltatia.ads.AdmobInst;
import com.teltatia.model.Mp3Info;
import com.teltatia.service.PlayerService;
import com.teltatia.utils.LrcView;

public class PlayerActivity extends Activity {

	/**
	 * Public and static so code outside this activity can reach them; onCreate overwrites them
	 * with the views of each new instance.
	 */
	public static ImageButton beginButton = null;
	public static ImageButton pauseButton = null;
	public ImageButton stopButton = null;
	public ImageButton backButton = null;
	ImageButton nextButton = null;
	ImageButton modelButton = null;
	ImageButton listButton = null;
	private Handler handler = new Handler();
	private boolean isPlaying = false;
	private IntentFilter intentFilter = null;
	private LrcMessageBroadcastReceiver lrcMessageReceiver = null;// 歌词信息接收器
	private SeekBarBroadcastReceiver seekBarReceiver = null;
	private MyProgressBroadCastReceiver progressReceiver = null;// 刷新进度条接收器
	private PlayCompletionReceiver playCompletionReceiver = null;// 播放完成时接受通知
	private PhoneStatReceiver phoneStatReceiver = null;// 电话状态接收器

	public static PopupWindow popWin = null;// 显示整个播放列表

	/**音量调节*/
	private SoundView mSoundView = null;
	private PopupWindow mSoundWindow = null;
	private AudioManager mAudioManager = null;
	/**
	 * Both counted in STREAM_MUSIC volume steps; currentVolume is changed only by updateVolume and
	 * read by findAlphaFromSound and the long-press handler.
	 */
	private int maxVolume = 0;
	private int currentVolume = 0;
	/**
	 * isSilent is true when the last volume applied was 0; isSoundShow records whether the last
	 * click on the sound button meant to show the popup.
	 */
	private boolean isSilent = false;
	private boolean isSoundShow = false;
	private ImageButton soundVolume_btn = null;

	private Button playlist_return_btn;// 返回按钮
	private TextView playName_tv = null;// 显示歌曲名
	private TextView playedTime_tv;// 播放的时间
	private TextView totalTime_tv;// 歌曲的总时间
	/**
	 * Kept in a field so onResume can put the lyric view back on the same line.
	 */
	private int LrcIndex = 0;// LRC歌词下标
	private int mp3Src = 1;
	private int playerMsg = 1;
	private int mp3ListLength = 0;
	/**
	 * Index into AppConstant.MP3LIST shared by all button listeners and the phone receiver; next
	 * and back wrap it around the list.
	 */
	public static int mp3ID = 0;
	public static LrcView lrcTextView = null;// 自定义显示歌词组件
	public static SeekBar playProgressSeekBar = null;// 播放的进度条

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the display on while this window is visible.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.player);

		Intent intent = this.getIntent();
		// A missing ID extra means index 0; the list must already be filled and hold this index,
		// because mp3Info is used right away.
		mp3ID = intent.getIntExtra(AppConstant.ID, 0);
		playerMsg = intent.getIntExtra(AppConstant.MSG, AppConstant.PlayerMsg.PLAY_MSG);
		Mp3Info mp3Info = AppConstant.MP3LIST.get(mp3ID);
		// Captured once, so next and back wrap against the size the list had when this screen was
		// created.
		mp3ListLength = AppConstant.MP3LIST.size();

		System.out.println("playing mp3 url=======" + mp3Info.getMp3Url());

		beginButton = (ImageButton) findViewById(R.id.beginButton);
		pauseButton = (ImageButton) findViewById(R.id.pauseButton);
		stopButton = (ImageButton) findViewById(R.id.stopButton);
		backButton = (ImageButton) findViewById(R.id.backButton);
		nextButton = (ImageButton) findViewById(R.id.nextButton);
		modelButton = (ImageButton) findViewById(R.id.playModel);
		listButton = (ImageButton) findViewById(R.id.playlist);

		beginButton.setOnClickListener(new BeginButtonListener());
		pauseButton.setOnClickListener(new PauseButtonListener());
		stopButton.setOnClickListener(new StopButtonListener());
		backButton.setOnClickListener(new BackButtonListener());
		nextButton.setOnClickListener(new NextButtonListener());
		modelButton.setOnClickListener(new ModelButtonListener());
		listButton.setOnClickListener(new ListButtonListener());

		// The play mode is reset to sequential loop each time the screen is created, so the icon
		// picked below follows that reset value.
		AppConstant.PlayModel = AppConstant.SequentialLoop;
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.playeradsLayout);
		AdmobInst.GetInstance().Init(30000, this, layout, "YOUR_ADMOB_PUBLISHER_ID");
		AdmobInst.GetInstance().ShowAdmob();

		if (AppConstant.PlayModel == AppConstant.SimpleLoop
				|| AppConstant.PlayModel == "com.teltatia.PlayModel") {
			modelButton.setImageResource(R.drawable.model_one);
		} else if (AppConstant.PlayModel == AppConstant.SequentialLoop) {
			modelButton.setImageResource(R.drawable.model_all);
		} else {
			modelButton.setImageResource(R.drawable.model_rand);
		}

		lrcTextView = (LrcView) findViewById(R.id.lrcText);

		playName_tv = (TextView) findViewById(R.id.playName_tv);
		playName_tv.setText(mp3Info.getMp3Name());
		playedTime_tv = (TextView) findViewById(R.id.playedTime_tv);
		totalTime_tv = (TextView) findViewById(R.id.totaltime);
		playProgressSeekBar = (SeekBar) findViewById(R.id.seekBar1);

		soundVolume_btn = (ImageButton) findViewById(R.id.soundtButton);
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

		// Playback moves only when the thumb is released: the percentage is broadcast as
		// AppConstant.SeekBar, and SeekBarBroadcastReceiver in this activity seeks on it.
		playProgressSeekBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						playProgressSeekBar.setProgress(seekBar.getProgress());
						Intent intent = new Intent(AppConstant.SeekBar);
						intent.putExtra(AppConstant.SeekBarPosition, seekBar.getProgress());
						sendBroadcast(intent);
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar, int progress,
							boolean fromUser) {

					}
				});

		// The view reports a chosen index, which updateVolume applies to the music stream.
		mSoundView = new SoundView(this);
		mSoundView.setOnVolumeChangeListener(new SoundView.OnVolumeChangedListener() {
			@Override
			public void setYourVolume(int index) {
				updateVolume(index);
			}
		});

		mSoundWindow = new PopupWindow(mSoundView);
		/** 点击后显示或取消窗口 */
		soundVolume_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println(isSoundShow);
				// isSoundShow, not isShowing(), decides between dismissing and showing; update
				// places the window at x 15, y 0 with width 44 and height 163 pixels.
				if (isSoundShow) {
					mSoundWindow.dismiss();
				} else {
					if (mSoundWindow.isShowing()) {
						mSoundWindow.update(15, 0, 44, 163);
					} else {
						mSoundWindow.showAtLocation(soundVolume_btn, Gravity.CENTER, 0, 0);
						mSoundWindow.update(15, 0, 44, 163);
					}
				}
				// The flag flips after either branch, and the icon is refreshed from the last
				// applied volume.
				isSoundShow = !isSoundShow;
				if (isSilent) {
					soundVolume_btn.setImageResource(R.drawable.sounddisable);
				} else {
					soundVolume_btn.setImageResource(R.drawable.soundenable);
				}
			}

		});

		/** 长按按钮刷新音量图标并重新应用当前音量 */
		soundVolume_btn.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if (isSilent) {
					soundVolume_btn.setImageResource(R.drawable.sounddisable);
				} else {
					soundVolume_btn.setImageResource(R.drawable.soundenable);
				}
				// Re-applying the stored volume also recomputes the button's alpha.
				updateVolume(currentVolume);
				return true;
			}

		});

		// On a resume no new play request is sent and the flag is cleared only when a non-empty
		// IsPlayingMp3Url is recorded; otherwise the service is told to play mp3ID and the button
		// shows the pause icon.
		if (AppConstant.IsTingTingResume) {
			if (AppConstant.IsPlayingMp3Url != null
					&& !AppConstant.IsPlayingMp3Url.equals("")) {
				AppConstant.IsTingTingResume = false;
			}
		} else {
			Intent serviceIntent = new Intent();
			serviceIntent.putExtra(AppConstant.ID, mp3ID);
			serviceIntent.putExtra(AppConstant.MSG, AppConstant.PlayerMsg.PLAY_MSG);
			serviceIntent.setClass(PlayerActivity.this, PlayerService.class);
			startService(serviceIntent);
			pauseButton.setImageResource(R.drawable.pause);
		}
	}

	/** 更新音量条 传入的为需要修改的音量 */
	private void updateVolume(int index) {
		// Index 0 marks the stream as silent; any other index is applied as is and stored as
		// currentVolume.
		if (index == 0) {
			isSilent = true;
		} else {
			isSilent = false;
		}
		if (mAudioManager != null) {
			if (isSilent) {
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
			} else {
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						index, 0);
			}
			currentVolume = index;
			// Lower volumes make the button fainter; see findAlphaFromSound for the values.
			soundVolume_btn.setAlpha(findAlphaFromSound());
		}
	}

	/** 隐藏音量调节 */
	private void hideController() {
		// isSoundShow is cleared only when the popup was actually showing, so the next click on
		// the sound button shows it again.
		if (mSoundWindow.isShowing()) {
			mSoundWindow.dismiss();
			isSoundShow = false;
		}
	}

	class NextButtonListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			// With five tracks, index 4 wraps to 0; any other index moves up by one.
			if (mp3ID == mp3ListLength - 1) {
				mp3ID = 0;
			} else {
				mp3ID++;
			}
			intent.putExtra(AppConstant.ID, mp3ID);
			System.out.println("click mp3src" + mp3Src);
			// The service gets the new index with PLAY_MSG and starts that track.
			intent.putExtra(AppConstant.MSG, AppConstant.PlayerMsg.PLAY_MSG);
			intent.setClass(PlayerActivity.this, PlayerService.class);
			PlayerActivity.this.startService(intent);
		}

	}

	class BackButtonListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			// With five tracks, index 0 wraps to 4; any other index moves down by one.
			if (mp3ID == 0) {
				mp3ID = mp3ListLength - 1;
			} else {
				mp3ID--;
			}
			intent.putExtra(AppConstant.ID, mp3ID);
			System.out.println("click mp3src" + mp3Src);
			intent.putExtra(AppConstant.MSG, AppConstant.PlayerMsg.PLAY_MSG);
			intent.setClass(PlayerActivity.this, PlayerService.class);
			PlayerActivity.this.startService(intent);
		}

	}

	class ModelButtonListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Cycles simple, then sequential, then random, then back; any value that matches
			// neither of the first two constants goes to simple loop.
			if (AppConstant.PlayModel == AppConstant.SimpleLoop) {
				AppConstant.PlayModel = AppConstant.SequentialLoop;
				modelButton.setImageResource(R.drawable.model_all);
			} else if (AppConstant.PlayModel == AppConstant.SequentialLoop) {
				AppConstant.PlayModel = AppConstant.RandomLoop;
				modelButton.setImageResource(R.drawable.model_rand);
			} else {
				AppConstant.PlayModel = AppConstant.SimpleLoop;
				modelButton.setImageResource(R.drawable.model_one);
			}
		}

	}

	class BeginButtonListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Sends PLAY_MSG again for the index already shown.
			Intent intent = new Intent();
			intent.putExtra(AppConstant.ID, mp3ID);
			System.out.println("click mp3src" + mp3Src);
			intent.putExtra(AppConstant.MSG, AppConstant.PlayerMsg.PLAY_MSG);
			intent.setClass(PlayerActivity.this, PlayerService.class);
			PlayerActivity.this.startService(intent);
		}
	}

	class PauseButtonListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(PlayerActivity.this, PlayerService.class);

			intent.putExtra(AppConstant.ID, mp3ID);
			// The same PAUSE_MSG is sent by the phone receiver both when a call rings and when it
			// ends.
			intent.putExtra(AppConstant.MSG, AppConstant.PlayerMsg.PAUSE_MSG);
			PlayerActivity.this.startService(intent);
		}
	}

	class StopButtonListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(PlayerActivity.this, PlayerService.class);
			intent.putExtra(AppConstant.ID, mp3ID);
			intent.putExtra(AppConstant.MSG, AppConstant.PlayerMsg.STOP_MSG);
			PlayerActivity.this.startService(intent);
		}
	}

	class ListButtonListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// A new popup is built on each click and stored in the static popWin, replacing the
			// previous reference, so the return button and onDestroy can dismiss it.
			LayoutInflater inflater = LayoutInflater
					.from(PlayerActivity.this);
			View view = inflater.inflate(R.layout.playlist, null);

			ListView playListView = (ListView) view
					.findViewById(R.id.playlistListView);

			playlist_return_btn = (Button) view.findViewById(R.id.playlist_return_btn);
			playlist_return_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View button) {
					popWin.dismiss();
				}
			});

			if (AppConstant.MP3LIST == null) {
				System.out.println("AppConstant.MP3LIST==null");
			} else {
				System.out.println(AppConstant.MP3LIST);
			}
			ListInPlayerAdapter mp3ListAdapter = new ListInPlayerAdapter(
					PlayerActivity.this, AppConstant.MP3LIST);
			playListView.setAdapter(mp3ListAdapter);
			popWin = new PopupWindow(v.getContext());
			popWin.setContentView(view);
			popWin.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
			popWin.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			popWin.setTouchable(true);
			popWin.showAtLocation(v, Gravity.CENTER, 0, 0);

		}
	}

	class LrcMessageBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing or negative index becomes 0 before the lyric view is redrawn on that line.
			LrcIndex = Math.max(0, intent.getIntExtra(AppConstant.LrcIndex, 0));
			lrcTextView.SetIndex(LrcIndex);
			lrcTextView.invalidate();
		}
	}

	private class SeekBarBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			int seekBarPosition = intent.getIntExtra(AppConstant.SeekBarPosition, 0);
			// The position is a percentage clamped to 0..100; with a 200000 ms track and 25,
			// seekTo gets 50000 ms. start() then runs playback even if it was paused.
			// PlayerService.mediaPlayer must already exist.
			seekBarPosition = Math.max(0, Math.min(100, seekBarPosition));
			System.out.println("seekBarPosition--------" + seekBarPosition);
			PlayerService.mediaPlayer.seekTo(PlayerService.mediaPlayer
					.getDuration() * seekBarPosition / 100);
			System.out
					.println("PlayerService.mediaPlayer.getDuration()--------"
							+ PlayerService.mediaPlayer.getDuration());
			System.out
					.println("PlayerService.mediaPlayer.getCurrentPosition()--------"
							+ PlayerService.mediaPlayer.getCurrentPosition());

			PlayerService.mediaPlayer.start();

		}

	}

	private class MyProgressBroadCastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Position and total are in milliseconds; 30000 of 120000 gives 25 percent. The long
			// cast keeps position * 100 from overflowing int, and a total of 0 leaves the bar at
			// 0.
			int position = intent.getIntExtra(AppConstant.POSITION, 0);
			int total = intent.getIntExtra(AppConstant.TOTAL, 0);
			int percent = 0;
			if (total > 0) {
				percent = (int) Math.max(0L, Math.min(100L, (long) position * 100 / total));
			}
			playedTime_tv.setText(toTime(position));
			totalTime_tv.setText(toTime(total));
			playProgressSeekBar.setProgress(percent);
			playProgressSeekBar.invalidate();
		}
	}

	@Override
	protected void onPause() {
		// These four receivers are created and registered again in every onResume, so each pause
		// must remove them; the phone receiver stays registered until onDestroy.
		super.onPause();
		// 取消接收器
		unregisterReceiver(lrcMessageReceiver);
		unregisterReceiver(seekBarReceiver);
		unregisterReceiver(progressReceiver);
		unregisterReceiver(playCompletionReceiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The phone receiver stays registered from the first onResume until the activity is
		// destroyed, so calls are still handled while the screen is paused.
		unregisterReceiver(phoneStatReceiver); // 解除电话监视器
		// Open popups are closed with the screen, and the static one lets go of it.
		mSoundWindow.dismiss();
		if (popWin != null) {
			popWin.dismiss();
			popWin = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The lyric lines come from the static PlayerService.lrcList, and the saved index restores
		// the highlighted line.
		lrcTextView.SetIndex(LrcIndex);
		lrcTextView.setSentenceEntities(PlayerService.lrcList);
		// 重新绘制LRC
		lrcTextView.invalidate();
		// 开始接收器接收信息
		lrcMessageReceiver = new LrcMessageBroadcastReceiver();
		// getIntentFilter returns the same cached filter on every call after the first.
		registerReceiver(lrcMessageReceiver, getIntentFilter(AppConstant.LRC_MESSAGE_ACTION));
		// 开始接受拖动条改变信息
		seekBarReceiver = new SeekBarBroadcastReceiver();
		IntentFilter seekBarFilter = new IntentFilter(AppConstant.SeekBar);
		registerReceiver(seekBarReceiver,seekBarFilter);
		// 开始接收传来的广播
		progressReceiver = new MyProgressBroadCastReceiver();
		IntentFilter progressFilter = new IntentFilter(
				AppConstant.PlayProgress);
		registerReceiver(progressReceiver, progressFilter);

		// 开始接受播放完成后的信息
		playCompletionReceiver = new PlayCompletionReceiver();
		IntentFilter completionFilter = new IntentFilter(
				AppConstant.PlayCompletion);
		registerReceiver(playCompletionReceiver, completionFilter);

		// 开始接受电话状态，只注册一次，在onDestroy中解除
		if (phoneStatReceiver == null) {
			phoneStatReceiver = new PhoneStatReceiver();
			IntentFilter phoneFilter = new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
			registerReceiver(phoneStatReceiver, phoneFilter);
		}
	}

	private class PhoneStatReceiver extends BroadcastReceiver{
		/**
		 * incomingFlag is true from the pause sent on ringing until the matching resume sent on
		 * idle.
		 */
		private boolean incomingFlag = false;
		private String incoming_number=null;

		@Override
		public void onReceive(Context context, Intent intent) {
			// An outgoing-call action clears the flag; every other action reads the current call
			// state from TelephonyManager.
			if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
				incomingFlag = false;
			} else {
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				switch (tm.getCallState()) {
				// A ringing call sends MSG 2, the same message as the pause button, only while a
				// track plays; incomingFlag then marks the pause as the call's.
				case TelephonyManager.CALL_STATE_RINGING:
					if (incomingFlag || !AppConstant.IsPlaying) {
						break;
					}
					incomingFlag = true;
					incoming_number=intent.getStringExtra("incoming_number");
					System.out.println("暂停暂停=========================");
					Intent pauseIntent = new Intent();
					pauseIntent.setClass(PlayerActivity.this, PlayerService.class);

					pauseIntent.putExtra(AppConstant.ID, mp3ID);
					pauseIntent.putExtra(AppConstant.MSG, AppConstant.PlayerMsg.PAUSE_MSG);
					PlayerActivity.this.startService(pauseIntent);
					break;
				// Returning to idle sends MSG 2 again, which resumes, only after the ringing branch
				// paused; the end of any other call leaves playback alone.
				case TelephonyManager.CALL_STATE_IDLE:
					if (!incomingFlag) {
						break;
					}
					incomingFlag = false;
					System.out.println("播放b=========================");
					Intent resumeIntent = new Intent();
					resumeIntent.setClass(PlayerActivity.this, PlayerService.class);
					resumeIntent.putExtra(AppConstant.ID, mp3ID);
					resumeIntent.putExtra(AppConstant.MSG, AppConstant.PlayerMsg.PAUSE_MSG);
					PlayerActivity.this.startService(resumeIntent);
					break;
				default:
					break;
				}
			}
		}
	}

	private class PlayCompletionReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The completion broadcast carries the name of the track now playing, which replaces
			// the title shown.
			String mp3Name = intent.getStringExtra(AppConstant.Mp3Name);
			System.out.println("mp3Name--------------->" + mp3Name);
			playName_tv.setText(mp3Name);
		}

	}

	/**
	 * Built on the first call and returned unchanged afterwards, so the filter matches only the
	 * action passed the first time.
	 */
	private IntentFilter getIntentFilter(String filterAction) {
		if (intentFilter == null) {
			intentFilter = new IntentFilter();
			intentFilter.addAction(filterAction);
		}
		return intentFilter;
	}

	// 根据当前音量的值决定透明度
	private int findAlphaFromSound() {
		// Maps the volume onto alpha 85..204: with maxVolume 15, volume 0 gives 85, volume 7 gives
		// 85 + 833 / 15 = 140, and volume 15 gives 204; 204 is also returned when there is no
		// AudioManager.
		if (mAudioManager != null) {
			return 85 + (119 * currentVolume) / maxVolume;
		}
		return 204;
	}

	/**
	 * Milliseconds to mm:ss; 125000 ms is 125 seconds, so minute 2 and second 5 give "02:05". Only
	 * minutes within the hour and seconds are printed.
	 */
	public String toTime(int time) {
		time /= 1000;
		int minute = time / 60;
		int hour = minute / 60;
		int second = time % 60;
		minute %= 60;
		return String.format("%02d:%02d", minute, second);
	}

}
