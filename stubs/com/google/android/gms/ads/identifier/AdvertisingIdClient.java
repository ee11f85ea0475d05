// Stand-in for Google Play services' AdvertisingIdClient: one random id per device, kept in its
// SharedPreferences, read only where the package com.google.android.gms is installed.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.UUID;

public class AdvertisingIdClient {
	private static final String PLAY_SERVICES = "com.google.android.gms";
	private static final int SERVICE_MISSING = 1;

	/**
	 * No main-thread check here; Play services' client throws IllegalStateException when called on
	 * the main thread.
	 */
	public static Info getAdvertisingIdInfo(Context context)
			throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
		try {
			context.getPackageManager().getPackageInfo(PLAY_SERVICES, 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new GooglePlayServicesNotAvailableException(SERVICE_MISSING);
		}
		SharedPreferences preferences = context.getSharedPreferences("adid_settings", Context.MODE_PRIVATE);
		String id = preferences.getString("adid_key", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			preferences.edit().putString("adid_key", id).apply();
		}
		return new Info(id);
	}

	public static final class Info {
		private final String id;

		Info(String id) {
			this.id = id;
		}

		public String getId() {
			return id;
		}
	}
}
