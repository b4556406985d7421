// Stand-in for the Google AdMob SDK (com.google.ads.Ad): something that shows an ad.
package com.google.ads;

public interface Ad {
}
