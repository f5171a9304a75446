package com.teltatia.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

/**
 * Lazily created singleton. GetInstance has no locking, so its first call should come from a
 * single thread.
 */
public class AdmobInst {
	static private AdmobInst _mInstanceAdmobInst = null;

	private int _mRefreshTime = 30 * 1000;
	private Activity _mContextActivity = null;
	private String _mAdmobId = null;
	private AdView _mAdView = null;
	private volatile boolean _mShowSwitch = true;
	private Thread _mRefreshThread = null;

	static public AdmobInst GetInstance() {
		if (null == _mInstanceAdmobInst) {
			_mInstanceAdmobInst = new AdmobInst();
		}
		return _mInstanceAdmobInst;
	}

	/**
	 * refreshTime is in milliseconds and is handed straight to Thread.sleep. Init must run before
	 * ShowAdmob, which relies on _mAdView.
	 */
	public void Init(int refreshTime, Activity showActivity,
			RelativeLayout layout, String admobId) {
		_mRefreshTime = refreshTime;
		_mContextActivity = showActivity;
		_mAdmobId = admobId;

		_mAdView = new AdView(_mContextActivity, AdSize.BANNER, _mAdmobId);

		_mAdView.setAdListener(new AdListener() {
			@Override
			// 接收到广告
			public void onReceiveAd(Ad ad) {
			}

			@Override
			// 接收广告失败
			public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error) {
			}

			@Override
			// 点击广告后即将弹出全屏广告页
			public void onPresentScreen(Ad ad) {
			}

			@Override
			// 全屏广告页将要关闭
			public void onDismissScreen(Ad ad) {
			}

			@Override
			// 用户点击了会启动新应用程序的广告，比如应用商店或浏览器
			public void onLeaveApplication(Ad ad) {
			}
		});

		layout.addView(_mAdView);

	}

	// 显示广告
	public void ShowAdmob() {
		// The loop of an earlier call is stopped first, so only one loop thread runs.
		HideAdmob();
		_mShowSwitch = true;
		// One refresh right away, then one per interval from a worker thread.
		mHandler.sendEmptyMessage(0);

		_mRefreshThread = new Thread() {
			@Override
			public void run() {
				try {
					// 按刷新间隔循环通知刷新广告
					while (_mShowSwitch) {
						sleep(_mRefreshTime);
						mHandler.sendEmptyMessage(0);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};
		_mRefreshThread.start();
	}

	// 隐藏广告
	public void HideAdmob() {
		// The running loop is interrupted, which ends it at its sleep.
		_mShowSwitch = false;
		if (_mRefreshThread != null) {
			_mRefreshThread.interrupt();
		}
	}

	private void RefreshAdmob() {
		_mAdView.loadAd(new AdRequest());
	}

	/**
	 * Built together with the instance, so the first GetInstance must run on a thread with a
	 * Looper. loadAd then runs on that thread.
	 */
	private Handler mHandler = new Handler() {
		// 接收message，刷新广告
		@Override
		public void handleMessage(Message msg) {
			RefreshAdmob();
		};
	};
}
