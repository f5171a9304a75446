/*
 * Checks the settings tab, which stores the download thread count, and the about tab, which shows
 * a notice and saves word lists from the stub server as text files on the SD path. The thread
 * count is checked against both the stored row and AppConstant.DownLoadThreadNum. Word-list
 * downloads run behind a dialog, so the tests wait for it to close before reading the toast and
 * the file. The last test captures what HttpDownLoader.main prints.
 */
package com.teltatia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.teltatia.db.SysSetInfoDaoImpl;
import com.teltatia.download.HttpDownLoader;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

public class SettingAndAboutTest extends AppTest {

	@Test
	public void settingsShowTheStoredThreadCountAndSaveANewOne() {
		MainActivity main = startApp();
		SettingActivity setting = openTab(main, 2, SettingActivity.class);
		EditText threadNum = (EditText) setting.findViewById(R.id.ThreadNum_editText);
		// 5 is the count stored at start.
		assertEquals("5", threadNum.getText().toString());
		threadNum.setText("3");
		setting.findViewById(R.id.ThreadNumsave_btn).performClick();
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertEquals(3, AppConstant.DownLoadThreadNum);
		// The static field is reset before a fresh launch, so reading 3 again shows that the value
		// comes from the stored row.
		AppConstant.DownLoadThreadNum = 5;
		SettingActivity reopened = openTab(startApp(), 2, SettingActivity.class);
		assertEquals("3", ((EditText) reopened.findViewById(R.id.ThreadNum_editText)).getText().toString());
		assertEquals(3, AppConstant.DownLoadThreadNum);
	}

	@Test
	public void settingsWithNoStoredRowRefuseANonNumberAndSaveANumber() {
		MainActivity main = startApp();
		SysSetInfoDaoImpl ssiDao = new SysSetInfoDaoImpl(main);
		// With the settings row deleted, the screen must cope with no stored value.
		ssiDao.deleteSysSetInfo();
		SettingActivity setting = openTab(main, 2, SettingActivity.class);
		EditText threadNum = (EditText) setting.findViewById(R.id.ThreadNum_editText);
		threadNum.setText("three");
		setting.findViewById(R.id.ThreadNumsave_btn).performClick();
		assertEquals("线程数必须是数字", ShadowToast.getTextOfLatestToast());
		// A non-number is refused before anything is written.
		assertTrue(ssiDao.getSysSetInfo().isEmpty());
		threadNum.setText("2");
		setting.findViewById(R.id.ThreadNumsave_btn).performClick();
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		// The first valid save creates the row.
		assertEquals(2, ssiDao.getSysSetInfo().get(0).getThreadNum());
	}

	@Test
	public void aboutShowsTheNoticeAndSavesAWordListBehindADialog() throws Exception {
		AboutActivity about = openTab(startApp(), 3, AboutActivity.class);
		TextView notice = (TextView) about.findViewById(R.id.gonggao);
		assertEquals(View.VISIBLE, notice.getVisibility());
		assertEquals("        欢迎使用听听，每周更新四六级听力。", notice.getText().toString());
		about.findViewById(R.id.sjdownload).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		File saved = new File(AppConstant.SDPath, "大学四级词汇.txt");
		// The dialog closes once the download ends; only then are the toast and the file checked.
		assertTrue(waitFor(() -> !dialog.isShowing()));
		assertEquals("词汇文件:" + saved.getPath() + ",保存成功！", ShadowToast.getTextOfLatestToast());
		// The saved file must match the stub's word list byte for byte.
		assertArrayEquals(Files.readAllBytes(new File("stubs/content/cihui/exam4.txt").toPath()), Files.readAllBytes(saved.toPath()));
	}

	@Test
	public void aboutWithTheServerStoppedToastsTheFailure() throws Exception {
		AboutActivity about = openTab(startApp(), 3, AboutActivity.class);
		// The server is stopped after the tab opens, so only the download fails.
		stopServer();
		about.findViewById(R.id.ljdownload).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(waitFor(() -> !dialog.isShowing()));
		assertEquals("词汇文件:" + new File(AppConstant.SDPath, "大学六级词汇.txt").getPath() + ",下载失败！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aboutWithNoNetworkToastsAndSavesNothing() {
		AboutActivity about = openTab(startApp(), 3, AboutActivity.class);
		ConnectivityManager manager = (ConnectivityManager) about.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both the active network and wifi are cleared, so the tab sees no connection and saves
		// nothing.
		shadowOf(manager).setActiveNetworkInfo(null);
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		about.findViewById(R.id.kydownload).performClick();
		assertEquals("没开启网络连接，不能下载在线词汇", ShadowToast.getTextOfLatestToast());
		assertFalse(new File(AppConstant.SDPath, "最新考研词汇.txt").exists());
	}

	@Test
	public void httpDownLoaderMainPrintsTheIndex() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Stdout goes to a UTF-8 buffer and is restored in finally, even if main throws, so later
		// output prints normally.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			HttpDownLoader.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString("UTF-8").contains("<typexmlfile>english.xml</typexmlfile>"));
	}
}
