/*
 * Drives the first tab under Robolectric against a fixed set of files on the SD path: two tracks
 * in music, one in books/unit1, an empty folder, and a folder that holds only a text file. Each
 * test taps views on the one activity, then reads back the ViewFlipper child, adapter counts,
 * toasts and the DAO tables, so screen state and database state are checked together. The asserts
 * show which flipper child holds which view: 0 shows the lists, 1 recent tracks, 2 one list's
 * tracks, 3 the folders and 4 one folder's tracks. The helpers seed the default list and the
 * recent table directly and confirm the latest alert dialog.
 */
package com.teltatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.teltatia.db.LatelyMp3InfoDaoImpl;
import com.teltatia.db.Mp3InfoDaoImpl;
import com.teltatia.db.TingTingListDaoImpl;
import com.teltatia.db.TingTingListService;
import com.teltatia.model.LatelyMp3Info;
import com.teltatia.model.Mp3Info;
import com.teltatia.model.TingTingList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class MyTingTingActivityTest extends AppTest {

	private File part1;
	private MyTingTingActivity screen;
	private ViewFlipper flipper;

	@Before
	public void openMyListening() throws Exception {
		// The third argument comes back as the track time: 185000 is shown as 03:05, three minutes
		// and five seconds, as the first test asserts.
		part1 = putLocalMp3("music", "cet4_part1", 185000);
		putLocalMp3("music", "cet4_part2", 65000);
		putLocalMp3("books/unit1", "voa_news1", 30000);
		// The empty folder and the text-only folder give the folder scan two directories it has to
		// leave out.
		new File(AppConstant.SDPath, "empty").mkdirs();
		new File(AppConstant.SDPath, "docs").mkdirs();
		new File(AppConstant.SDPath, "docs/readme.txt").createNewFile();
		screen = openTab(startApp(), 0, MyTingTingActivity.class);
		flipper = (ViewFlipper) screen.findViewById(R.id.viewflipper);
	}

	@Test
	public void createAListAddALocalTrackOpenItRemoveItAndDeleteTheList() {
		screen.findViewById(R.id.createList_btn).performClick();
		View addList = latestPopup();
		((EditText) addList.findViewById(R.id.listname_editText)).setText("四级");
		addList.findViewById(R.id.save_btn).performClick();
		ListView lists = (ListView) screen.findViewById(R.id.tingtinglistView);
		// Two rows: the default list plus the new one.
		assertEquals(2, lists.getAdapter().getCount());

		// Folder 1 is music, because books/unit1 is listed first; track 0 there is cet4_part1, and
		// tapping it opens that track's popup.
		ListView track = openFolderTrack(1, 0);
		assertEquals("cet4_part1", ((TextView) track.getAdapter().getView(0, null, track).findViewById(R.id.mp3_name)).getText());
		assertEquals("03:05", ((TextView) track.getAdapter().getView(0, null, track).findViewById(R.id.mp3_time)).getText());
		// Row 1 of the popup's list picker is the new list; row 0 is the default one.
		clickItem((ListView) latestPopup().findViewById(R.id.tingtinglist), 1);
		assertEquals("加入到四级成功", ShadowToast.getTextOfLatestToast());

		// Back from the folder's tracks to the folder list at child 3, then back to the lists
		// before opening the new list.
		screen.findViewById(R.id.mp3inpath_return_btn).performClick();
		assertEquals(3, flipper.getDisplayedChild());
		screen.findViewById(R.id.mp3pathlist_return_btn).performClick();
		clickItem(lists, 1);
		assertEquals(2, flipper.getDisplayedChild());
		ListView inList = (ListView) screen.findViewById(R.id.mp3intingtinglistView);
		assertEquals(1, inList.getAdapter().getCount());
		// Removing a track from inside a list only drops the row that ties it to that list: the
		// file stays on disk and no Mp3Info row is left for its path.
		inList.getAdapter().getView(0, null, inList).performClick();
		latestPopup().findViewById(R.id.remove_btn).performClick();
		confirm();
		assertEquals(0, inList.getAdapter().getCount());
		assertTrue(part1.exists());
		assertTrue(new Mp3InfoDaoImpl(screen).queryMp3ByMp3Url(part1.getAbsolutePath()).isEmpty());

		screen.findViewById(R.id.mp3intingting_return_btn).performClick();
		// The long-click listener is called directly with a null view; true means it consumed the
		// event and raised the dialog that confirm presses below.
		assertTrue(lists.getOnItemLongClickListener().onItemLongClick(lists, null, 1, 1));
		confirm();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, lists.getAdapter().getCount());
		assertTrue(new TingTingListDaoImpl(screen).queryTingTingByName("四级").isEmpty());
	}

	@Test
	public void allListsOnlyTheFoldersThatHoldMp3s() {
		screen.findViewById(R.id.all_btn).performClick();
		assertEquals(3, flipper.getDisplayedChild());
		ListView folders = (ListView) screen.findViewById(R.id.mp3pathlist);
		// Only folders holding at least one mp3 appear, with books/unit1 before music; the empty
		// folder and the text-only folder are absent.
		assertEquals(Arrays.asList(new File(AppConstant.SDPath, "books/unit1").getAbsolutePath(),
				new File(AppConstant.SDPath, "music").getAbsolutePath()),
				Arrays.asList(folders.getAdapter().getItem(0), folders.getAdapter().getItem(1)));
		assertEquals(2, folders.getAdapter().getCount());
	}

	@Test
	public void removeFromAFolderDeletesTheFileItsLyricsAndItsRows() {
		// Seeding the default list and the recent table first shows that a delete from the folder
		// view also reaches both tables.
		Mp3Info mp3 = addToDefaultList(part1);
		addLately(mp3);
		ListView tracks = openFolderTrack(1, 0);
		latestPopup().findViewById(R.id.remove_btn).performClick();
		confirm();
		assertFalse(part1.exists());
		assertFalse(new File(mp3.getLrcUrl()).exists());
		// Only cet4_part2 is left in the music folder's track list.
		assertEquals(1, tracks.getAdapter().getCount());
		assertTrue(new Mp3InfoDaoImpl(screen).queryMp3ByMp3Url(part1.getAbsolutePath()).isEmpty());
		assertTrue(new LatelyMp3InfoDaoImpl(screen).queryMp3ByMp3Url(part1.getAbsolutePath()).isEmpty());
	}

	@Test
	public void removeFromRecentDeletesOnlyTheRecentRow() {
		// Unlike the folder delete, this keeps the file and its row in the default list; only the
		// recent row goes.
		Mp3Info mp3 = addToDefaultList(part1);
		addLately(mp3);
		screen.findViewById(R.id.lately_btn).performClick();
		assertEquals(1, flipper.getDisplayedChild());
		ListView lately = (ListView) screen.findViewById(R.id.lately_mp3listView);
		assertEquals(1, lately.getAdapter().getCount());
		lately.getAdapter().getView(0, null, lately).performClick();
		latestPopup().findViewById(R.id.remove_btn).performClick();
		confirm();
		assertTrue(part1.exists());
		assertTrue(new LatelyMp3InfoDaoImpl(screen).queryMp3ByMp3Url(part1.getAbsolutePath()).isEmpty());
		assertEquals(1, new Mp3InfoDaoImpl(screen).queryMp3ByMp3Url(part1.getAbsolutePath()).size());
	}

	@Test
	public void anEmptyListShowsItsToastAndTheDefaultListCannotBeDeleted() {
		ListView lists = (ListView) screen.findViewById(R.id.tingtinglistView);
		// The default list starts empty, so tapping it only shows a toast and the flipper stays on
		// child 0.
		clickItem(lists, 0);
		assertEquals("此列表中为空", ShadowToast.getTextOfLatestToast());
		assertEquals(0, flipper.getDisplayedChild());
		// A long click on row 0 raises no dialog at all, and the default list's row survives.
		lists.getOnItemLongClickListener().onItemLongClick(lists, null, 0, 0);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(1, new TingTingListDaoImpl(screen).queryTingTingByName(AppConstant.DefaultTingTingList).size());
	}

	@Test
	public void theRawSqlServiceCountsTheListsOfTheAppsDatabase() {
		// At start only the default list exists, so the count is 1.
		assertEquals(Integer.valueOf(1), new TingTingListService(screen).getCount());
	}

	/** Opens folder number folder under "all", then taps its track number track; returns the track list. */
	private ListView openFolderTrack(int folder, int track) {
		// The row view is fetched from the adapter and clicked, which opens the track's popup for
		// the caller to find with latestPopup; child 4 is asserted first, so a wrong folder index
		// fails here.
		screen.findViewById(R.id.all_btn).performClick();
		clickItem((ListView) screen.findViewById(R.id.mp3pathlist), folder);
		assertEquals(4, flipper.getDisplayedChild());
		ListView tracks = (ListView) screen.findViewById(R.id.mp3inpathlistView);
		tracks.getAdapter().getView(track, null, tracks).performClick();
		return tracks;
	}

	private Mp3Info addToDefaultList(File file) {
		// Builds the Mp3Info the scan yields for the file's folder and stores it under the default
		// list's id; get(0) is taken to be the given file, which in music is cet4_part1, the first
		// track there.
		Mp3Info mp3 = com.teltatia.utils.FileUtils.getMp3ListFromPath(screen, file.getParent(), false).get(0);
		List<TingTingList> lists = new TingTingListDaoImpl(screen).queryTingTingByName(AppConstant.DefaultTingTingList);
		mp3.setTtid(lists.get(0).getId());
		new Mp3InfoDaoImpl(screen).insert(mp3);
		return mp3;
	}

	private void addLately(Mp3Info mp3) {
		// Copies the track into the recent table with id 0; the source is set after construction
		// because the constructor does not take it.
		LatelyMp3Info lately = new LatelyMp3Info(0, mp3.getMp3Name(), mp3.getMp3Url(), mp3.getMp3Size(), mp3.getMp3Time(), mp3.getLrcUrl());
		lately.setMp3Src(mp3.getMp3Src());
		new LatelyMp3InfoDaoImpl(screen).insert(lately);
	}

	private static void confirm() {
		// With no alert dialog shown this lookup is null and the button call throws, so a missing
		// confirm step fails loudly.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
	}
}
