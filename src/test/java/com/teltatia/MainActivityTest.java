/*
 * Checks the launcher against the content server. A normal start fills channels, notice, default
 * list and settings, and shows four tabs. A start with the server stopped still shows the tabs,
 * with no channels. A second start keeps one default list and takes the stored thread count. Back
 * on each tab's screen opens the exit dialog, and its negative button leaves the screen open.
 */
package com.teltatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.TabHost;

import com.teltatia.db.SysSetInfoDaoImpl;
import com.teltatia.db.TingTingListDaoImpl;
import com.teltatia.model.SysSetInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainActivityTest extends AppTest {

	/**
	 * The labels are in tab order, and each position also picks the screen class at the same index
	 * in SCREENS.
	 */
	private static final List<String> TABS = Arrays.asList("我的听听", "在线听听", "设置", "关于");
	private static final List<Class<?>> SCREENS = Arrays.<Class<?>>asList(MyTingTingActivity.class,
			OnlineTingTingActivity.class, SettingActivity.class, AboutActivity.class);

	@Test
	public void startLoadsChannelsPreparesListAndSettingsAndShowsFourTabs() {
		MainActivity main = startApp();
		assertFourTabs(main.getTabHost());
		assertEquals(Arrays.asList("大学英语听力", "英语新闻"), AppConstant.TingType);
		assertEquals(Arrays.asList("english.xml", "news.xml"), AppConstant.TingXmlFile);
		assertEquals("欢迎使用听听，每周更新四六级听力。", AppConstant.GONGGAO);
		assertEquals(1, new TingTingListDaoImpl(main).queryTingTingByName(AppConstant.DefaultTingTingList).size());
		List<SysSetInfo> settings = new SysSetInfoDaoImpl(main).getSysSetInfo();
		assertEquals(1, settings.size());
		assertEquals(5, settings.get(0).getThreadNum());
	}

	@Test
	public void startWithServerStoppedStillOpensWithNoChannels() {
		stopServer();
		MainActivity main = startApp();
		assertFourTabs(main.getTabHost());
		assertTrue(AppConstant.TingType.isEmpty());
		assertTrue(AppConstant.TingXmlFile.isEmpty());
		assertEquals("", AppConstant.GONGGAO);
	}

	@Test
	public void restartKeepsOneDefaultListAndTakesTheStoredThreadCount() {
		MainActivity main = startApp();
		SysSetInfoDaoImpl ssiDao = new SysSetInfoDaoImpl(main);
		// Replacing the stored row with 3 while the static stays 5 shows that the second start
		// copies the stored value instead of keeping the static one.
		ssiDao.deleteSysSetInfo();
		SysSetInfo ssi = new SysSetInfo();
		ssi.setThreadNum(3);
		ssiDao.insert(ssi);
		AppConstant.DownLoadThreadNum = 5;
		startApp();
		assertEquals(3, AppConstant.DownLoadThreadNum);
		// Both counts stay 1 after the second start, since the default list and the settings row
		// are inserted only when missing.
		assertEquals(1, new TingTingListDaoImpl(main).queryTingTingByName(AppConstant.DefaultTingTingList).size());
		assertEquals(1, ssiDao.getSysSetInfo().size());
	}

	@Test
	public void eachScreensBackOpensItsOwnExitDialog() {
		MainActivity main = startApp();
		for (int i = 0; i < SCREENS.size(); i++) {
			Activity screen = openTab(main, i, SCREENS.get(i).asSubclass(Activity.class));
			assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(dialog.isShowing());
			assertEquals("确实要退出听听吗？", shadowOf(dialog).getMessage().toString());
			// The negative button must leave the screen running. The volume key that follows is
			// not taken, so onKeyDown returns false for it.
			dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			idle(0);
			assertFalse(screen.isFinishing());
			assertFalse(screen.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		}
	}

	/** Prints what the started app shows: the README's start command runs the two start tests. */
	private static void assertFourTabs(TabHost tabHost) {
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < TABS.size(); i++) {
			// Tabs are found by tag, which MainActivity sets to the label, and each tab's intent
			// must target the matching screen class.
			TabHost.TabSpec spec = shadowOf(tabHost).getSpecByTag(TABS.get(i));
			labels.add(shadowOf(spec).getIndicatorLabel());
			assertEquals(SCREENS.get(i).getName(), shadowOf(spec).getContentAsIntent().getComponent().getClassName());
		}
		System.out.println("Tabs: " + labels);
		System.out.println("Channels: " + AppConstant.TingType + " " + AppConstant.TingXmlFile);
		System.out.println("Notice: " + AppConstant.GONGGAO);
		assertEquals(TABS, labels);
	}
}
