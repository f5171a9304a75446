/*
 * Walks the second tab from channel to subject to track against a local stub server, and checks
 * the add, play and download actions in the track popup. Robolectric records a started
 * DownloadService but does not run it, so the download helper takes the intent the tap queued,
 * runs it by hand, and waits on the progress text. The asserts show which flipper child holds
 * which list: channels at 0, subjects at 2 and tracks at 1. Other tests check the byte ranges of a
 * multi-thread download, a failed download, the SAX handlers, and a server that stops answering.
 */
package com.teltatia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.teltatia.db.Mp3InfoDaoImpl;
import com.teltatia.db.TingTingListDaoImpl;
import com.teltatia.model.Mp3Info;
import com.teltatia.model.Subject;
import com.teltatia.service.DownloadService;
import com.teltatia.xml.Mp3ListContentHandler;
import com.teltatia.xml.SubjectListContentHandler;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

public class OnlineTingTingActivityTest extends AppTest {

	/**
	 * The file the stub serves, used as the expected bytes of every download.
	 */
	private static final File SERVED = new File("stubs/content/mp3/cet4_part1.mp3");
	private OnlineTingTingActivity screen;
	private ViewFlipper flipper;
	private ListView mp3s;

	@Before
	public void openOnlineListening() {
		screen = openTab(startApp(), 1, OnlineTingTingActivity.class);
		flipper = (ViewFlipper) screen.findViewById(R.id.onlineViewflipper);
		mp3s = (ListView) screen.findViewById(R.id.onlineMp3ListView);
		// Files from earlier downloads are removed so that the real download path runs instead of
		// the already-downloaded toast.
		new File(AppConstant.MP3DIR, "cet4_part1.mp3").delete();
		new File(AppConstant.MP3DIR, "cet4_part1.lrc").delete();
	}

	@Test
	public void browseChannelSubjectAndMp3ThenPlayAddAndDownload() throws Exception {
		openFirstMp3();
		assertEquals("61.1KB", ((TextView) mp3s.getAdapter().getView(0, null, mp3s).findViewById(R.id.mp3_size)).getText());

		// openFirstMp3 left row 0's popup open; row 0 of its list picker is the default list.
		clickItem((ListView) latestPopup().findViewById(R.id.tingtinglist), 0);
		assertEquals("加入到" + AppConstant.DefaultTingTingList + "成功", ShadowToast.getTextOfLatestToast());
		int defaultId = new TingTingListDaoImpl(screen).queryTingTingByName(AppConstant.DefaultTingTingList).get(0).getId();
		// The stored row keeps the remote URL rather than a local path.
		assertEquals("http://www.listen.example/mp3/cet4_part1.mp3",
				new Mp3InfoDaoImpl(screen).queryMp3ByTTIDForModel(defaultId).get(0).getMp3Url());

		clickItem(mp3s, 0);
		latestPopup().findViewById(R.id.online_play_btn).performClick();
		// Play opens PlayerActivity at index 0 and fills the shared AppConstant.MP3LIST, whose
		// first entry is the tapped track.
		Intent player = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
		assertEquals(0, player.getIntExtra("ID", -1));
		assertEquals("cet4_part1.mp3", AppConstant.MP3LIST.get(0).getMp3Name());

		clickItem(mp3s, 0);
		download();
		ProgressBar bar = (ProgressBar) screen.findViewById(R.id.downloadProgressBar);
		// After 100% the bar is hidden but keeps its last progress value.
		assertEquals(View.GONE, bar.getVisibility());
		assertEquals(100, bar.getProgress());
		assertArrayEquals(Files.readAllBytes(SERVED.toPath()), Files.readAllBytes(new File(AppConstant.MP3DIR, "cet4_part1.mp3").toPath()));
		assertArrayEquals(Files.readAllBytes(new File("stubs/content/mp3/cet4_part1.lrc").toPath()),
				Files.readAllBytes(new File(AppConstant.MP3DIR, "cet4_part1.lrc").toPath()));
		// The download folder now holds an mp3, so the folder scan lists it.
		assertTrue(com.teltatia.utils.FileUtils.getPathListForMp3(screen, AppConstant.SDPath)
				.contains(new File(AppConstant.MP3DIR).getAbsolutePath()));

		clickItem(mp3s, 0);
		// A second download of a file already on disk only shows a toast and starts no service.
		latestPopup().findViewById(R.id.download_btn).performClick();
		assertEquals("此听力已下载！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}

	@Test
	public void theRangesOfADownloadCoverTheFileExactlyOnePerThread() throws Exception {
		// For each thread count the requested ranges must tile the file: sorted by start, each
		// range begins one past the previous end, and the last ends at length - 1. For example, a
		// 10-byte file split three ways as 0-3, 4-7 and 8-9 passes, and next ends at 10.
		long length = SERVED.length();
		for (int threads : new int[] { 1, 3, 7 }) {
			new File(AppConstant.MP3DIR, "cet4_part1.mp3").delete();
			new File(AppConstant.MP3DIR, "cet4_part1.lrc").delete();
			// The download reads its thread count from this static field, so the field is set here
			// directly rather than through the settings screen.
			AppConstant.DownLoadThreadNum = threads;
			// Cleared each round so that only this round's Range headers are counted.
			server.ranges.clear();
			openFirstMp3();
			download();
			assertEquals(threads, server.ranges.size());
			List<long[]> ranges = new ArrayList<long[]>();
			for (String range : server.ranges) {
				// Each header has the form bytes=start-end with both ends inclusive, which is why
				// next is end + 1.
				String[] bounds = range.substring("bytes=".length()).split("-");
				ranges.add(new long[] { Long.parseLong(bounds[0]), Long.parseLong(bounds[1]) });
			}
			ranges.sort((a, b) -> Long.compare(a[0], b[0]));
			long next = 0;
			for (long[] range : ranges) {
				assertEquals(next, range[0]);
				next = range[1] + 1;
			}
			assertEquals(length, next);
			assertArrayEquals(Files.readAllBytes(SERVED.toPath()), Files.readAllBytes(new File(AppConstant.MP3DIR, "cet4_part1.mp3").toPath()));
		}
	}

	@Test
	public void aFailedDownloadIsBroadcastAndLeavesNoFile() throws Exception {
		Mp3Info missing = new Mp3Info(0, "missing.mp3", "http://www.listen.example/mp3/missing.mp3", "1KB", "00:01",
				AppConstant.NETMP3, "http://www.listen.example/mp3/missing.lrc");
		Intent intent = new Intent(screen, DownloadService.class).putExtra(AppConstant.Mp3Info, missing);
		// The service is started directly with a hand-built intent, bypassing the popup.
		Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
		TextView message = (TextView) screen.findViewById(R.id.progressMessage);
		// The failure text is waited for and must then be visible on the screen's progress
		// message.
		assertTrue(waitFor(() -> "missing.mp3 下载失败".equals(message.getText().toString())));
		assertEquals(View.VISIBLE, message.getVisibility());
		// No partial file is left in the download folder.
		assertFalse(new File(AppConstant.MP3DIR, "missing.mp3").exists());
	}

	@Test
	public void theHandlersMapEachElementToItsFieldAndJoinSplitText() throws Exception {
		List<Subject> subs = new ArrayList<Subject>();
		// The &amp; makes the parser report the element text in several chunks, so each field must
		// join every characters callback rather than keep only the last one.
		parse("<subjects><subject><subname>A &amp; B</subname><subfileurl>http://x/a.xml</subfileurl></subject>"
				+ "<subject><subname>C</subname><subfileurl>http://x/c.xml</subfileurl></subject></subjects>",
				new SubjectListContentHandler(subs));
		assertEquals(2, subs.size());
		assertEquals("A & B", subs.get(0).getSubname());
		assertEquals("http://x/c.xml", subs.get(1).getSubfileurl());

		List<Mp3Info> infos = new ArrayList<Mp3Info>();
		parse("<mp3s><mp3><mp3name>a&amp;b.mp3</mp3name><mp3url>http://x/a.mp3</mp3url><mp3size>1KB</mp3size>"
				+ "<mp3Time>03:10</mp3Time><lrcurl>http://x/a.lrc</lrcurl></mp3></mp3s>", new Mp3ListContentHandler(infos));
		Mp3Info mp3 = infos.get(0);
		assertEquals(Arrays.asList("a&b.mp3", "http://x/a.mp3", "1KB", "03:10", "http://x/a.lrc"),
				Arrays.asList(mp3.getMp3Name(), mp3.getMp3Url(), mp3.getMp3Size(), mp3.getMp3Time(), mp3.getLrcUrl()));
		// The feed has no source element, yet the parsed track is marked as a network one.
		assertEquals(AppConstant.NETMP3, mp3.getMp3Src());
	}

	@Test
	public void aListThatCannotBeFetchedToastsAndKeepsTheScreen() throws Exception {
		ListView types = (ListView) screen.findViewById(R.id.onlinetingtypelistview);
		// The subject list is reached first; the server is stopped only afterwards, so only the
		// later fetches fail.
		clickAndWaitFor(types, 0, flipper, 2);
		stopServer();
		clickItem((ListView) screen.findViewById(R.id.onlineSubjectListView), 0);
		assertTrue(waitFor(() -> "获取听力列表失败".equals(ShadowToast.getTextOfLatestToast())));
		// A failed track fetch leaves the subject list showing at child 2.
		assertEquals(2, flipper.getDisplayedChild());
		// The subject list's return button goes back to the channels at child 0, where the failed
		// subject fetch leaves it.
		screen.findViewById(R.id.onlineSubjectReturn_btn).performClick();
		clickItem(types, 1);
		assertTrue(waitFor(() -> "获取主题列表失败".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(0, flipper.getDisplayedChild());
	}

	/** First channel, first subject, then taps the first mp3 to open its popup. */
	private void openFirstMp3() throws InterruptedException {
		int before = flipper.getDisplayedChild();
		clickItem((ListView) screen.findViewById(R.id.onlinetingtypelistview), 0);
		// The tap returns before the list is fetched.
		assertEquals(before, flipper.getDisplayedChild());
		// The subject list at child 2 appears only once the fetch completes.
		assertTrue(waitFor(() -> flipper.getDisplayedChild() == 2));
		ListView subjects = (ListView) screen.findViewById(R.id.onlineSubjectListView);
		assertEquals(2, subjects.getAdapter().getCount());
		// The first subject's two tracks show at child 1; the last tap opens row 0's popup, which
		// the callers then use.
		clickAndWaitFor(subjects, 0, flipper, 1);
		assertEquals(2, mp3s.getAdapter().getCount());
		clickItem(mp3s, 0);
	}

	/** Taps download in the open popup, runs the service it starts and waits for 100. */
	private void download() throws InterruptedException {
		TextView message = (TextView) screen.findViewById(R.id.progressMessage);
		// Cleared so that a 100% left from an earlier round cannot satisfy the wait below.
		message.setText("");
		latestPopup().findViewById(R.id.download_btn).performClick();
		// The queued intent is built into a service and given one start command, with flags 0 and
		// start id 1.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
		assertTrue(waitFor(() -> message.getText().toString().endsWith("100%")));
	}

	private static void parse(String xml, org.xml.sax.ContentHandler handler) throws Exception {
		// A plain SAX reader, so the handlers see exactly the callbacks a parser sends.
		XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
		reader.setContentHandler(handler);
		reader.parse(new InputSource(new StringReader(xml)));
	}
}
