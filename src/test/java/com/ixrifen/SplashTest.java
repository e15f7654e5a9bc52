/*
 * Runs the splash load and checks that it stores the active categories and the regional audio
 * bulletins in the database before naming Home as the next screen.
 */
package com.ixrifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.ixrifen.api.models.AudioBulletin;
import com.ixrifen.api.models.Category;
import com.ixrifen.gui.HomeActivity;
import com.orm.query.Select;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	@Test
	public void storesCategoriesAndBulletinsThenOpensHome() throws Exception {
		Intent next = HomeStart.fromSplash();

		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		// The data's inactive category is not kept; the five active ones are, in their order.
		assertEquals(5, Select.from(Category.class).count());
		// Ordering by the SORTORDER column keeps the feed's order, which puts Local first.
		assertEquals("Local", Select.from(Category.class).orderBy("SORTORDER").first().getTitle());
		assertNotNull(AudioBulletin.findByTypeAndLocation("Traffic", "cpt"));
		// Bulletins are found by type and location code, and gp and cpt each have their own.
		assertEquals("News bulletin for Gauteng", AudioBulletin.findByTypeAndLocation("News", "gp").getTitle());
	}
}
