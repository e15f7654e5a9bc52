/*
 * Opens the splash screen, checks its location permission request, grants it and asks the app to
 * work out the preferred region. No region is expected to be stored, because this host has no last
 * location to give.
 */
package com.ixrifen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.ixrifen.gui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import stub.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class RegionFromLocationTest {

	/**
	 * The splash asks for the location permissions; once granted, the region comes from Play
	 * services' last location, which this host (no Play services) never gives.
	 */
	@Test
	public void splashAsksForLocationAndTheHostGivesNoRegion() throws Exception {
		ApiServer.start();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

		// The same request code is passed to onRequestPermissionsResult below, matching what a
		// real grant would deliver.
		ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
		assertEquals(10123, request.requestCode);
		assertArrayEquals(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, request.requestedPermissions);

		// Granting on the application shadow makes later permission checks pass; the result
		// callback alone would not change them.
		shadowOf(splash.getApplication()).grantPermissions(request.requestedPermissions);
		splash.onRequestPermissionsResult(10123, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
		((EwnApp) splash.getApplication()).updateLocationRegion(splash);

		// The absence of the PreferredLocation key means the region lookup stored nothing, not
		// even a default.
		assertFalse(splash.getSharedPreferences("com.ixrifen", Context.MODE_PRIVATE).contains("PreferredLocation"));
	}
}
