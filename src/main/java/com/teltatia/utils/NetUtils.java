/*
 * Checks connectivity through ConnectivityManager and saves a URL's body to a file. getContext
 * streams the HttpDownLoader response into FileUtils.write2SDFromInput, which creates the parent
 * folder. The stream is closed whatever the write does.
 */
package com.teltatia.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.teltatia.download.HttpDownLoader;

import java.io.File;
import java.io.InputStream;

/**
 * 网络状态与在线文件保存
 */
public class NetUtils {

	/**
	 * 是否有可用的网络连接
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * WIFI是否已连接
	 */
	public static boolean isWiFiActive(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return info != null && info.isConnected();
	}

	/**
	 * 获取url的内容，原样保存到saveFileName；保存成功时返回true
	 */
	public static boolean getContext(String url, String saveFileName) {
		File file = new File(saveFileName);
		try {
			InputStream input = new HttpDownLoader().getInputStreamFromUrl(url);
			try {
				// write2SDFromInput reports its own failure as null, which becomes false here;
				// exceptions from opening the connection are caught below and also give false.
				return new FileUtils().write2SDFromInput(file.getParent(), file.getName(), input) != null;
			} finally {
				input.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
