/*
 * Checks the two ways a bulletin is found. AudioBulletins.getAudioBulletin searches the bulletin
 * types parsed from JSON. AudioBulletin.findByTypeAndPreferredLocation searches saved bulletins
 * and falls back once to another location.
 */
package com.ixrifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.ixrifen.api.models.AudioBulletin;
import com.ixrifen.api.models.AudioBulletins;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BulletinLookupTest {

	@Test
	public void firstBulletinOfTheTypeAtTheLocationWins() {
		AudioBulletins bulletins = new Gson().fromJson("{\"BulletinTypes\":["
				+ "{\"Type\":\"News\",\"Bulletins\":[{\"Id\":\"A\",\"Location\":\"gp\"}]},"
				+ "{\"Type\":\"Traffic\",\"Bulletins\":[{\"Id\":\"B\",\"Location\":\"gp\"},{\"Id\":\"N\"}]},"
				+ "{\"Type\":\"News\",\"Bulletins\":[{\"Id\":\"C\",\"Location\":\"gp\"},{\"Id\":\"D\",\"Location\":\"cpt\"}]}]}", AudioBulletins.class);

		// Two News groups hold a gp bulletin, and A comes first, so the search takes types in
		// order and stops at the first match.
		assertEquals("A", id(bulletins.getAudioBulletin("News", "gp")));
		// D sits in the second News group, so a group with no match is passed over rather than
		// ending the search.
		assertEquals("D", id(bulletins.getAudioBulletin("News", "cpt")));
		assertEquals("B", id(bulletins.getAudioBulletin("Traffic", "gp")));
		// N has no Location and B is at gp, so Traffic has nothing at cpt.
		assertNull(bulletins.getAudioBulletin("Traffic", "cpt"));
		// Location comparison is case-sensitive: GP does not match gp.
		assertNull(bulletins.getAudioBulletin("News", "GP"));
		assertNull(bulletins.getAudioBulletin("Weather", "gp"));
	}

	@Test
	public void preferredLocationFallsBackOnce() {
		// Each type is saved at one location only, so any answer for another location must come
		// from the fallback.
		save("News", "gp", "News GP");
		save("Traffic", "cpt", "Traffic CPT");

		// An empty preferred location and an unmatched cpt both land on the gp News bulletin, and
		// Traffic falls back from gp to cpt.
		assertEquals("News GP", AudioBulletin.findByTypeAndPreferredLocation("News", "").getTitle());
		assertEquals("News GP", AudioBulletin.findByTypeAndPreferredLocation("News", "cpt").getTitle());
		assertEquals("Traffic CPT", AudioBulletin.findByTypeAndPreferredLocation("Traffic", "gp").getTitle());
		// With no bulletin of the type, the fallback finds nothing either.
		assertNull(AudioBulletin.findByTypeAndPreferredLocation("Weather", "cpt"));
	}

	private static String id(Object bulletin) {
		// Reads Id from Gson's serialized form, so the check goes by the JSON field name; null
		// stays null.
		return bulletin == null ? null : new Gson().toJsonTree(bulletin).getAsJsonObject().get("Id").getAsString();
	}

	private static void save(String type, String location, String title) {
		AudioBulletin bulletin = new AudioBulletin();
		bulletin.setAll(type, location, title, "url", "url.mp3", "2026-12-15T08:00:00", "", "");
		// save writes the record to the app's Sugar ORM database, which the preferred-location
		// lookup searches.
		bulletin.save();
	}
}
