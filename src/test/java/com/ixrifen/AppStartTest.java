/*
 * Starts the app as the launcher would. It resolves the package's launch intent, checks that the
 * intent names SplashActivity, and runs that activity through setup. The test then checks that the
 * Application is EwnApp, that a screen width above zero was measured, and that the splash progress
 * view was inflated.
 */
package com.ixrifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ixrifen.gui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void startsFromTheLauncherAndShowsTheSplash() {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.ixrifen");
		assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();

		assertTrue(splash.getApplication() instanceof EwnApp);
		assertTrue(EwnApp.screenWidth > 0);
		assertNotNull(splash.findViewById(R.id.pbSplash));
	}
}
