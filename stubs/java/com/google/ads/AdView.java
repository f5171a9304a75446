// Stand-in for the ad service's SDK (not served by any registry; ads are not rebuilt): a view that
// loads and shows no ad.
package com.google.ads;

import android.app.Activity;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout implements Ad {

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
	}

	public void setAdListener(AdListener adListener) {
	}

	/**
	 * Empty here, so no ad is fetched and no listener callback fires, unlike the SDK.
	 */
	public void loadAd(AdRequest adRequest) {
	}
}
