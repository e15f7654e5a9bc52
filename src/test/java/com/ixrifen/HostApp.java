/*
 * Application subclass for the tests that resets process-wide state before EwnApp starts. Through
 * reflection it clears WorkManager's delegate and default instance, the EwnApiClient and
 * DisqusClient instances, and Picasso's singleton. It then stops ApiServer and creates every
 * content provider the manifest lists. Only after that does EwnApp.onCreate run, so it builds
 * fresh instances and finds the providers attached.
 */
package com.ixrifen;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import androidx.work.impl.WorkManagerImpl;

import com.ixrifen.net.DisqusClient;
import com.ixrifen.net.EwnApiClient;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;

import stub.ApiServer;

/**
 * The app as the device starts it. Each test is a new process on a device, so the singletons a
 * process starts without are cleared, and the stand-in server starts again from its data file;
 * and a device creates the manifest's content providers (WorkManager's initializer among them)
 * before Application.onCreate, which Robolectric does not.
 */
public class HostApp extends EwnApp {

	@Override
	public void onCreate() {
		try {
			WorkManagerImpl.setDelegate(null);
			Field workManager = WorkManagerImpl.class.getDeclaredField("sDefaultInstance");
			workManager.setAccessible(true);
			// The field is static, so it is set with a null receiver.
			workManager.set(null, null);
			for (Class<?> client : new Class<?>[]{EwnApiClient.class, DisqusClient.class}) {
				Field instance = client.getDeclaredField("instance");
				instance.setAccessible(true);
				instance.set(null, null);
			}
			Field picasso = Picasso.class.getDeclaredField("singleton");
			picasso.setAccessible(true);
			picasso.set(null, null);
			ApiServer.stop();
			// Each provider is built from its class name and attached to this context; attachInfo
			// runs its onCreate.
			ProviderInfo[] providers = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers;
			for (ProviderInfo provider : providers) {
				((ContentProvider) Class.forName(provider.name).getDeclaredConstructor().newInstance()).attachInfo(this, provider);
			}
		} catch (Exception e) {
			// Any reflection failure stops the start, rather than letting a half-reset app go on.
			throw new IllegalStateException(e);
		}
		// Runs last, so EwnApp's setup sees only the reset state.
		super.onCreate();
	}
}
