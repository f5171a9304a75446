// Stand-in for the ad service's SDK (not served by any registry; ads are not rebuilt): a banner size.
package com.google.ads;

public class AdSize {
	/**
	 * Holds no width or height, while the SDK's BANNER is 320 by 50.
	 */
	public static final AdSize BANNER = new AdSize();
}
