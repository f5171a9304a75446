/*
 * Shared base for the app's Robolectric tests. Before each test it starts the content server from
 * stubs/content if it is not running, resets the static AppConstant and PlayerService state the
 * app keeps across screens, and empties the SD card folder. This keeps tests from seeing one
 * another's results. The static helpers drive the app as a user would: they start the launcher,
 * open a tab from its intent, tap list rows, copy sample tracks and register them with
 * Robolectric's media shadows, and run the main looper for a time or until a condition holds.
 */
package com.teltatia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.ViewFlipper;

import com.teltatia.service.PlayerService;

import contentserver.ContentServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/** Starts the content-server stand-in, resets the app's shared state, and opens the app as a user does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	static ContentServer server;

	@Before
	public void resetApp() throws IOException {
		// The server stays up across tests; stopServer sets the field to null so the next test
		// starts a new one.
		if (server == null) {
			server = new ContentServer(new File("stubs/content")).start();
		}
		// The app reads these statics when screens and services start, so leftovers would change
		// what MainActivity loads or whether a play request resumes. The thread count of 5 is what
		// a first start stores as the setting.
		AppConstant.MP3LIST = null;
		AppConstant.IsPlayingMp3Id = -1;
		AppConstant.IsPlayingMp3Url = "";
		AppConstant.IsPlayingMp3Type = -1;
		AppConstant.IsPlaying = false;
		AppConstant.IsTingTingResume = false;
		AppConstant.GONGGAO = "";
		AppConstant.DownLoadThreadNum = 5;
		AppConstant.TingType = new ArrayList<String>();
		AppConstant.TingXmlFile = new ArrayList<String>();
		PlayerService.mediaPlayer = null;
		deleteTree(new File(AppConstant.SDPath));
	}

	/** The SD card's folder outlives a test, so each test starts with it empty. */
	private static void deleteTree(File file) {
		File[] children = file.listFiles();
		// listFiles returns null for a plain file or a missing path, which ends the recursion.
		// Children go first because File.delete only removes an empty folder.
		for (int i = 0; children != null && i < children.length; i++) {
			deleteTree(children[i]);
		}
		file.delete();
	}

	static void stopServer() {
		server.stop();
		server = null;
	}

	/** The launcher, as the app starts. */
	static MainActivity startApp() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Opens tab number index of the started app. */
	static <T extends Activity> T openTab(MainActivity main, int index, Class<T> activity) {
		TabHost tabHost = main.getTabHost();
		tabHost.setCurrentTab(index);
		// The tab's screen is built as its own activity from the intent that its tab spec holds.
		Intent intent = shadowOf(shadowOf(tabHost).getCurrentTabSpec()).getContentAsIntent();
		return Robolectric.buildActivity(activity, intent).setup().get();
	}

	/** Lets the main looper run for ms milliseconds. */
	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Copies a sample track and its lyrics from the stand-in's data into a folder of the SD card. */
	static File putLocalMp3(String folder, String sample, int durationMs) throws IOException {
		File dir = new File(AppConstant.SDPath, folder);
		dir.mkdirs();
		File mp3 = new File(dir, sample + ".mp3");
		Files.copy(new File("stubs/content/mp3/" + sample + ".mp3").toPath(), mp3.toPath(), StandardCopyOption.REPLACE_EXISTING);
		Files.copy(new File("stubs/content/mp3/" + sample + ".lrc").toPath(), new File(dir, sample + ".lrc").toPath(), StandardCopyOption.REPLACE_EXISTING);
		// Both shadows need the duration: the retriever so FileUtils reads one, and the player so
		// the path can be prepared and played.
		ShadowMediaMetadataRetriever.addMetadata(mp3.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
		addMediaInfo(mp3.getAbsolutePath(), durationMs);
		return mp3;
	}

	/** Lets Robolectric's MediaPlayer play pathOrUrl for durationMs. */
	static void addMediaInfo(String pathOrUrl, int durationMs) {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(pathOrUrl), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
	}

	static void clickItem(ListView listView, int position) {
		listView.performItemClick(listView.getAdapter().getView(position, null, listView), position, position);
	}

	/** Taps a row whose list is fetched on a worker thread, and waits for the flipper to show it. */
	static void clickAndWaitFor(ListView listView, int position, ViewFlipper flipper, int child) throws InterruptedException {
		clickItem(listView, position);
		org.junit.Assert.assertTrue(waitFor(() -> flipper.getDisplayedChild() == child));
	}

	static View latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Runs the main looper until condition holds, for ten seconds at most. */
	static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		// 200 rounds of 50 ms make the ten seconds. Sleeping lets worker threads progress, and
		// idling runs what they posted to the main looper.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return condition.getAsBoolean();
	}
}
