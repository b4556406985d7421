// Stand-in for the Mobclix ad SDK (MobclixAdView): with no ad network, getAd answers at once,
// posting onSuccessfulLoad(this) to each listener on the main looper. It shows nothing.
package com.mobclix.android.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class MobclixAdView extends RelativeLayout {

	private final List<MobclixAdViewListener> listeners = new ArrayList<MobclixAdViewListener>();

	protected MobclixAdView(Activity activity) {
		super(activity);
	}

	public boolean addMobclixAdViewListener(MobclixAdViewListener listener) {
		if (listener == null || listeners.contains(listener)) return false;
		return listeners.add(listener);
	}

	public void getAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (MobclixAdViewListener l : new ArrayList<MobclixAdViewListener>(listeners)) l.onSuccessfulLoad(MobclixAdView.this);
			}
		});
	}
}
