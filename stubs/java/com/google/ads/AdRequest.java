// Stand-in for the ad service's SDK (not served by any registry; ads are not rebuilt): an ad request.
package com.google.ads;

public class AdRequest {
	public enum ErrorCode {
		NO_FILL, NETWORK_ERROR, INTERNAL_ERROR, INVALID_REQUEST
	}
}
