/*
 * Prepares the app at launch and then shows its four tabs. onCreate first downloads and parses the
 * online index into the shared AppConstant channel lists and notice. It then makes sure the
 * default listening list and a single settings row exist, and only then builds the tabs, because
 * the tab screens read these shared values. A failed download or parse leaves the channel lists
 * empty instead of stopping the launch.
 */
package com.teltatia;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.teltatia.db.SysSetInfoDaoImpl;
import com.teltatia.db.TingTingListDaoImpl;
import com.teltatia.download.HttpDownLoader;
import com.teltatia.model.SysSetInfo;
import com.teltatia.model.TingTingList;
import com.teltatia.model.WebInfo;
import com.teltatia.xml.WebInfoContentHandler;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * 启动界面：读取在线听听索引，准备默认列表和设置，显示四个标签页
 */
public class MainActivity extends TabActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadWebInfo();
		TingTingListDaoImpl ttlDao = new TingTingListDaoImpl(this);
		// The default list is inserted only when a query by its name finds none, so a relaunch
		// never adds a second copy.
		if (ttlDao.queryTingTingByName(AppConstant.DefaultTingTingList).size() == 0) {
			ttlDao.insert(new TingTingList(AppConstant.DefaultTingTingList));
		}
		SysSetInfoDaoImpl ssiDao = new SysSetInfoDaoImpl(this);
		List<SysSetInfo> ssiList = ssiDao.getSysSetInfo();
		// A first launch stores the current AppConstant.DownLoadThreadNum as the setting. Later
		// launches do the reverse and copy the first stored row back into AppConstant, so a value
		// saved earlier wins over the built-in one.
		if (ssiList.size() == 0) {
			SysSetInfo ssi = new SysSetInfo();
			ssi.setThreadNum(AppConstant.DownLoadThreadNum);
			ssiDao.insert(ssi);
		} else {
			AppConstant.DownLoadThreadNum = ssiList.get(0).getThreadNum();
		}
		TabHost tabHost = getTabHost();
		addTab(tabHost, R.string.category_mytingting, MyTingTingActivity.class);
		addTab(tabHost, R.string.category_onlinetingting, OnlineTingTingActivity.class);
		addTab(tabHost, R.string.category_setting, SettingActivity.class);
		addTab(tabHost, R.string.category_about, AboutActivity.class);
	}

	private void addTab(TabHost tabHost, int labelId, Class<?> activity) {
		String label = getString(labelId);
		// The label also serves as the tab's tag, which is how the tests look tabs up.
		tabHost.addTab(tabHost.newTabSpec(label).setIndicator(label).setContent(new Intent(this, activity)));
	}

	/**
	 * 读取tingting.xml中的频道和公告；服务器不可用时频道为空
	 */
	private void loadWebInfo() {
		// Fresh lists are assigned before the download, so a failure leaves them empty instead of
		// keeping channels from an earlier launch.
		AppConstant.TingType = new ArrayList<String>();
		AppConstant.TingXmlFile = new ArrayList<String>();
		List<WebInfo> webInfos = new ArrayList<WebInfo>();
		try {
			String xmlStr = new HttpDownLoader().downloadString(AppConstant.tingtingxml);
			XMLReader xmlReader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
			xmlReader.setContentHandler(new WebInfoContentHandler(webInfos));
			xmlReader.parse(new InputSource(new StringReader(xmlStr)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Each webinfo adds one name and one xml file at the same position, which keeps the two
		// lists index-aligned. A notice is taken only when it is non-empty, and a later one
		// replaces an earlier one.
		for (WebInfo webInfo : webInfos) {
			AppConstant.TingType.add(webInfo.getTypename());
			AppConstant.TingXmlFile.add(webInfo.getTypexmlfile());
			if (webInfo.getGonggao() != null && !webInfo.getGonggao().equals("")) {
				AppConstant.GONGGAO = webInfo.getGonggao();
			}
		}
	}
}
