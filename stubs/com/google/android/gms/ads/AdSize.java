// Stand-in for AdMob's AdSize (Google Mobile Ads SDK): the sizes Ads picks and their height in pixels.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

public final class AdSize {
	private static final int AUTO_HEIGHT = -2;

	public static final AdSize BANNER = new AdSize(50);       // 320x50 dp
	public static final AdSize FULL_BANNER = new AdSize(60);  // 468x60 dp
	public static final AdSize SMART_BANNER = new AdSize(AUTO_HEIGHT); // full width, height by screen height

	private final int heightDp;

	private AdSize(int heightDp) {
		this.heightDp = heightDp;
	}

	public int getHeightInPixels(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int height = heightDp;
		if (height == AUTO_HEIGHT) {
			float screenHeightDp = metrics.heightPixels / metrics.density;
			height = screenHeightDp <= 400 ? 32 : screenHeightDp <= 720 ? 50 : 90;
		}
		return Math.round(height * metrics.density);
	}
}
