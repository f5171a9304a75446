/*
 * Plays two local tracks in the music folder, 4000 and 3000 ms long, and one online track through
 * PlayerActivity and PlayerService under Robolectric. Each control tap only queues a PlayerService
 * start. runService builds a fresh service for that intent and runs one start command. The asserts
 * read static state that outlives each instance, such as PlayerService.mediaPlayer,
 * AppConstant.IsPlayingMp3Url and PlayerActivity.mp3ID. Simulated time moved by idle drives
 * progress, lyric lines and track completion, so the order of taps, runService calls and idle
 * calls matters.
 */
package com.teltatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.teltatia.ads.AdmobInst;
import com.teltatia.lrc.LrcProcessor;

import com.teltatia.db.LatelyMp3InfoDaoImpl;
import com.teltatia.service.PlayerService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PlayerActivityTest extends AppTest {

	private Application app;
	private File part1;
	private File part2;

	@Before
	public void putTracks() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// In the folder, index 0 is part1 and index 1 is part2, as the next-and-back test shows.
		part1 = putLocalMp3("music", "cet4_part1", 4000);
		part2 = putLocalMp3("music", "cet4_part2", 3000);
	}

	@Test
	public void playingALocalTrackFromItsFolderShowsProgressLyricsAndRecent() {
		// Index 1 plays part2, 3000 ms long, which is why the total time reads 00:03.
		PlayerActivity player = playFromFolder(1);
		assertTrue(PlayerService.mediaPlayer.isPlaying());
		assertTrue(AppConstant.IsPlaying);
		assertEquals(part2.getAbsolutePath(), AppConstant.IsPlayingMp3Url);
		assertEquals("cet4_part2.mp3", ((TextView) player.findViewById(R.id.playName_tv)).getText());
		// 1500 of 3000 ms shows as 00:01, so seconds are cut down rather than rounded, and puts
		// the seek bar at 50, half of 100.
		idle(1500);
		assertEquals("00:01", ((TextView) player.findViewById(R.id.playedTime_tv)).getText());
		assertEquals("00:03", ((TextView) player.findViewById(R.id.totaltime)).getText());
		SeekBar seekBar = (SeekBar) player.findViewById(R.id.seekBar1);
		assertEquals(50, seekBar.getProgress());
		// The seek takes effect on release: 90 of 100 times 3000 ms gives 2700.
		seekBar.setProgress(90);
		shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
		idle(0);
		assertEquals(2700, PlayerService.mediaPlayer.getCurrentPosition());
		assertEquals(3, PlayerService.lrcList.size());
		assertEquals("Where are you going this weekend?", PlayerService.lrcList.get(1).getLrc());

		// Playing added the track to the recent table, which a second launch lists with its 00:03
		// time.
		MyTingTingActivity mine = openTab(startApp(), 0, MyTingTingActivity.class);
		mine.findViewById(R.id.lately_btn).performClick();
		ListView lately = (ListView) mine.findViewById(R.id.lately_mp3listView);
		assertEquals(1, lately.getAdapter().getCount());
		assertEquals("00:03", ((TextView) lately.getAdapter().getView(0, null, lately).findViewById(R.id.mp3_time)).getText());

		View nowPlaying = mine.findViewById(R.id.isplaying_btn);
		assertEquals(View.VISIBLE, nowPlaying.getVisibility());
		// The now-playing button reopens the player for the same track without starting a service,
		// so playback goes on untouched.
		nowPlaying.performClick();
		Robolectric.buildActivity(PlayerActivity.class, shadowOf(app).getNextStartedActivity()).setup();
		assertNull(shadowOf(app).getNextStartedService());
		assertTrue(PlayerService.mediaPlayer.isPlaying());
	}

	@Test
	public void anOnlineTrackPlaysFromItsUrlWithItsLyrics() throws Exception {
		// ShadowMediaPlayer needs media info registered for a data source before it will play it;
		// 2600 ms here.
		addMediaInfo("http://www.listen.example/mp3/voa_news1.mp3", 2600);
		OnlineTingTingActivity online = openTab(startApp(), 1, OnlineTingTingActivity.class);
		ViewFlipper flipper = (ViewFlipper) online.findViewById(R.id.onlineViewflipper);
		// Channel 1, subject 0, track 0 is the track whose URL was registered above.
		clickAndWaitFor((ListView) online.findViewById(R.id.onlinetingtypelistview), 1, flipper, 2);
		clickAndWaitFor((ListView) online.findViewById(R.id.onlineSubjectListView), 0, flipper, 1);
		clickItem((ListView) online.findViewById(R.id.onlineMp3ListView), 0);
		latestPopup().findViewById(R.id.online_play_btn).performClick();
		// The service start that openPlayer runs plays the URL and loads its lyrics, whose first
		// line is checked below.
		openPlayer();
		assertTrue(PlayerService.mediaPlayer.isPlaying());
		assertEquals(AppConstant.NETMP3, AppConstant.IsPlayingMp3Type);
		assertEquals("This is VOA Special English.", PlayerService.lrcList.get(0).getLrc());
	}

	@Test
	public void pauseTogglesStopStopsAndARingingCallPausesUntilIdle() {
		PlayerActivity player = playFromFolder(0);
		ImageButton pause = (ImageButton) player.findViewById(R.id.pauseButton);
		// The tap only queues a service start, so runService must follow before the player state
		// changes.
		pause.performClick();
		runService();
		assertFalse(PlayerService.mediaPlayer.isPlaying());
		assertEquals(R.drawable.play, shadowOf(pause.getDrawable()).getCreatedFromResId());
		pause.performClick();
		runService();
		assertTrue(PlayerService.mediaPlayer.isPlaying());
		assertEquals(R.drawable.pause, shadowOf(pause.getDrawable()).getCreatedFromResId());

		TelephonyManager tm = (TelephonyManager) app.getSystemService(android.content.Context.TELEPHONY_SERVICE);
		// Setting the call state and then broadcasting the phone-state intent imitates an incoming
		// call; the screen answers with a service start that pauses playback.
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		idle(0);
		runService();
		assertFalse(PlayerService.mediaPlayer.isPlaying());
		// Going back to idle after a ring resumes playback.
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		idle(0);
		runService();
		assertTrue(PlayerService.mediaPlayer.isPlaying());
		// The end of a call that did not ring, or a ring while paused, leaves playback alone.
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		idle(0);
		assertNull(shadowOf(app).getNextStartedService());
		// Playback is paused by hand first, so the ring that follows finds nothing to pause.
		pause.performClick();
		runService();
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		idle(0);
		assertNull(shadowOf(app).getNextStartedService());

		// Stop clears IsPlaying as well as halting the player.
		player.findViewById(R.id.stopButton).performClick();
		runService();
		assertFalse(PlayerService.mediaPlayer.isPlaying());
		assertFalse(AppConstant.IsPlaying);
	}

	@Test
	public void nextOnTheLastWrapsToTheFirstAndBackOnTheFirstToTheLast() {
		PlayerActivity player = playFromFolder(1);
		// part2 is the last of two tracks, so next wraps to part1, and back on the first wraps to
		// part2 at index 1.
		player.findViewById(R.id.nextButton).performClick();
		runService();
		assertEquals(part1.getAbsolutePath(), AppConstant.IsPlayingMp3Url);
		player.findViewById(R.id.backButton).performClick();
		runService();
		assertEquals(part2.getAbsolutePath(), AppConstant.IsPlayingMp3Url);
		assertEquals(1, PlayerActivity.mp3ID);
	}

	@Test
	public void completionFollowsThePlayModeAndTheNameLabelFollows() {
		PlayerActivity player = playFromFolder(1);
		TextView name = (TextView) player.findViewById(R.id.playName_tv);
		// Sequential loop is the mode at start; 3600 ms passes the end of the 3000 ms part2 and
		// wraps to part1, and the name label follows.
		assertEquals(AppConstant.SequentialLoop, AppConstant.PlayModel);
		idle(3600);
		assertEquals(part1.getAbsolutePath(), AppConstant.IsPlayingMp3Url);
		assertEquals("cet4_part1.mp3", name.getText());

		ImageButton model = (ImageButton) player.findViewById(R.id.playModel);
		// Taps step the mode from sequential to random, then to single loop.
		model.performClick();
		assertEquals(AppConstant.RandomLoop, AppConstant.PlayModel);
		assertEquals(R.drawable.model_rand, shadowOf(model.getDrawable()).getCreatedFromResId());
		Set<String> played = new HashSet<String>();
		// Each 4100 ms step is longer than either track, so every round finishes at least one
		// track; across 12 rounds both URLs must come up.
		for (int i = 0; i < 12; i++) {
			idle(4100);
			played.add(AppConstant.IsPlayingMp3Url);
		}
		assertEquals(2, played.size());

		model.performClick();
		assertEquals(AppConstant.SimpleLoop, AppConstant.PlayModel);
		String current = AppConstant.IsPlayingMp3Url;
		// In single loop the same track restarts after its end and keeps playing.
		idle(4100);
		assertEquals(current, AppConstant.IsPlayingMp3Url);
		assertTrue(PlayerService.mediaPlayer.isPlaying());
	}

	@Test
	public void theLyricIndexIsTheLastLineWhoseTimeHasPassed() {
		// part1 plays; the receiver stores the lyric index carried by each broadcast.
		PlayerActivity player = playFromFolder(0);
		int[] index = new int[1];
		player.registerReceiver(new android.content.BroadcastReceiver() {
			@Override
			public void onReceive(android.content.Context context, Intent intent) {
				index[0] = intent.getIntExtra(AppConstant.LrcIndex, -1);
			}
		}, new android.content.IntentFilter(AppConstant.LRC_MESSAGE_ACTION));
		// The clock reaches 1000, 2000 and then 3500 ms, and each time the index must be that of
		// the last line whose time has passed.
		idle(1000);
		assertEquals(0, index[0]);
		idle(1000);
		assertEquals(1, index[0]);
		idle(1500);
		assertEquals(2, index[0]);
	}

	@Test
	public void lyricLinesWithSeveralTimesOrNoFractionAreAllKeptInTimeOrder() {
		LrcProcessor lrc = new LrcProcessor();
		// The title tag yields no line; a line with two stamps yields one entry per stamp; [00:02]
		// without a fraction is 2000 ms; and the entries come out sorted by time. For example,
		// [00:01.50] is 1 s plus 50 hundredths, or 1500 ms.
		lrc.readLRC(new ByteArrayInputStream("[ti:Test]\n[00:03.00][00:01.50]Chorus\n[00:02]Verse\n[00:04.20]End\n".getBytes()));
		List<String> lines = new ArrayList<String>();
		for (LrcProcessor.LrcContent line : lrc.getLrcContent()) {
			lines.add(line.getLrc_time() + " " + line.getLrc());
		}
		assertEquals(Arrays.asList("1500 Chorus", "2000 Verse", "3000 Chorus", "4200 End"), lines);
	}

	@Test
	public void showingTheAdAgainKeepsOneRefreshLoop() throws Exception {
		playFromFolder(0);
		// Hiding and then showing twice must not leave a second refresh thread running.
		AdmobInst.GetInstance().HideAdmob();
		AdmobInst.GetInstance().ShowAdmob();
		AdmobInst.GetInstance().ShowAdmob();
		// Threads are counted by whether their class is declared inside AdmobInst, and the wait
		// passes once exactly one is alive.
		assertTrue(waitFor(() -> Thread.getAllStackTraces().keySet().stream()
				.filter(thread -> thread.getClass().getEnclosingClass() == AdmobInst.class).count() == 1));
	}

	@Test
	public void theRecentTableKeepsOneRowPerUrl() {
		PlayerActivity player = playFromFolder(0);
		// part1, then part2, then part1 again gives three plays but only two rows, because
		// replaying a URL reuses its row; the replayed part1 comes first.
		player.findViewById(R.id.nextButton).performClick();
		runService();
		player.findViewById(R.id.backButton).performClick();
		runService();
		LatelyMp3InfoDaoImpl dao = new LatelyMp3InfoDaoImpl(player);
		assertEquals(2, dao.queryTop10Mp3ByTTIDForModel().size());
		assertEquals(part1.getAbsolutePath(), dao.queryTop10Mp3ByTTIDForModel().get(0).getMp3Url());
		assertEquals(AppConstant.LOCALMP3, dao.queryTop10Mp3ByTTIDForModel().get(0).getMp3Src());
	}

	@Test
	public void thePlaylistPlaysTheTappedTrackAndTheVolumePopupSetsTheVolume() {
		PlayerActivity player = playFromFolder(0);
		player.findViewById(R.id.playlist).performClick();
		// The playlist popup is the static PlayerActivity.popWin; tapping row 1 plays part2 and
		// closes the popup.
		ListView playlist = (ListView) PlayerActivity.popWin.getContentView().findViewById(R.id.playlistListView);
		playlist.getAdapter().getView(1, null, playlist).performClick();
		runService();
		assertEquals(part2.getAbsolutePath(), AppConstant.IsPlayingMp3Url);
		assertFalse(PlayerActivity.popWin.isShowing());

		player.findViewById(R.id.soundtButton).performClick();
		PopupWindow soundWindow = shadowOf(app).getLatestPopupWindow();
		assertTrue(soundWindow.isShowing());
		SoundView soundView = (SoundView) soundWindow.getContentView();
		// The view is laid out by hand at 44 by 163, so touch heights map onto the volume range.
		soundView.layout(0, 0, 44, 163);
		long now = SystemClock.uptimeMillis();
		// A touch at the bottom edge, y 163, sets volume 0; one at the top edge, y 0, sets the
		// stream's maximum.
		soundView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 163, 0));
		AudioManager audio = (AudioManager) app.getSystemService(android.content.Context.AUDIO_SERVICE);
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		soundView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 0, 0));
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	/** Opens "all", the music folder, taps track number track and plays it from its popup. */
	private PlayerActivity playFromFolder(int track) {
		// The music folder is the only one put here, so it is row 0.
		MyTingTingActivity mine = openTab(startApp(), 0, MyTingTingActivity.class);
		mine.findViewById(R.id.all_btn).performClick();
		clickItem((ListView) mine.findViewById(R.id.mp3pathlist), 0);
		ListView tracks = (ListView) mine.findViewById(R.id.mp3inpathlistView);
		tracks.getAdapter().getView(track, null, tracks).performClick();
		latestPopup().findViewById(R.id.play_btn).performClick();
		return openPlayer();
	}

	private PlayerActivity openPlayer() {
		// Robolectric records the started activity without creating it, so the intent is built
		// into a PlayerActivity and set up, and then the service start it asked for is run.
		Intent intent = shadowOf(app).getNextStartedActivity();
		PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
		runService();
		return player;
	}

	/** Runs the PlayerService start that the screen asked for last. */
	private void runService() {
		Intent intent = shadowOf(app).getNextStartedService();
		// Each call creates a new service instance and runs onCreate, then one onStartCommand with
		// start id 1.
		Robolectric.buildService(PlayerService.class, intent).create().startCommand(0, 1);
	}
}
