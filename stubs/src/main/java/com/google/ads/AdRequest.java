// Stand-in for the Google AdMob SDK (com.google.ads.AdRequest): a request for one ad.
package com.google.ads;

public class AdRequest {

	public enum ErrorCode {
		INVALID_REQUEST, NO_FILL, NETWORK_ERROR, INTERNAL_ERROR
	}
}
