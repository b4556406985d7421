// Stand-in for the Mobclix ad SDK (MobclixIABRectangleMAdView): the 300x250 rectangle ad view.
package com.mobclix.android.sdk;

import android.app.Activity;

public class MobclixIABRectangleMAdView extends MobclixAdView {

	public MobclixIABRectangleMAdView(Activity activity) {
		super(activity);
		setMinimumWidth(300);
		setMinimumHeight(250);
	}
}
