// Stand-in for the ad service's SDK (not served by any registry; ads are not rebuilt): an ad.
package com.google.ads;

public interface Ad {
}
