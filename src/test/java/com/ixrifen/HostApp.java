package com.ixrifen;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

/**
 * The app as the device starts it: a device creates the manifest's content providers (WorkManager's
 * initializer among them) before Application.onCreate, and Robolectric does not, so this does.
 */
public class HostApp extends EwnApp {

	@Override
	public void onCreate() {
		try {
			ProviderInfo[] providers = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers;
			for (ProviderInfo provider : providers) {
				((ContentProvider) Class.forName(provider.name).getDeclaredConstructor().newInstance()).attachInfo(this, provider);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		super.onCreate();
	}
}
