/*
 * Runs the hourly UpdateWorker job by hand and checks its effect on stored AudioBulletin records.
 * The first run stores the four bulletins ApiServer lists, and fetching the same list again
 * reports no change. A run an hour later, against a local HttpServer that lists one bulletin,
 * leaves only that one stored. The stub.port system property decides which server the API client
 * reaches, and it is restored afterwards.
 */
package com.ixrifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import androidx.work.impl.WorkManagerImpl;

import com.ixrifen.api.models.AudioBulletin;
import com.ixrifen.net.EwnApiClient;
import com.ixrifen.service.UpdateWorker;
import com.orm.query.Select;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import stub.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class HourlyUpdateTest {

	/** What the news API answers once it lists only the Gauteng news bulletin. */
	private static final String ONLY_NEWS_GP = "{\"BulletinTypes\":[{\"Type\":\"News\",\"Bulletins\":[{\"Id\":\"news-gp-2\",\"Type\":\"News\","
			+ "\"Title\":\"Later news for Gauteng\",\"Url\":\"u\",\"UrlFull\":\"u.mp3\",\"Location\":\"gp\",\"Timestamp\":\"2026-12-15T09:00:00\"}]}],\"PrerollTypes\":[]}";

	@Test
	public void hourlyWorkStoresNewBulletinsAndDeletesUnlistedOnes() throws Exception {
		ApiServer.start();
		WorkManagerImpl workManager = WorkManagerImpl.getInstance(RuntimeEnvironment.getApplication());
		// Takes the one work tagged with the worker's class name, the periodic work enqueued at
		// start.
		String work = workManager.getWorkInfosByTag(UpdateWorker.class.getName()).get().get(0).getId().toString();
		// The store starts empty, so each count below comes from the work.
		assertEquals(0, Select.from(AudioBulletin.class).count());

		// The host runs the scheduled work.
		workManager.startWork(work);
		// Waits on the count, since the work stores through background threads.
		Host.idleUntil(() -> Select.from(AudioBulletin.class).count() == 4);
		assertEquals(4, Select.from(AudioBulletin.class).count());
		assertEquals("Traffic bulletin for Cape Town", AudioBulletin.findByTypeAndLocation("Traffic", "cpt").getTitle());
		// The same bulletins again are no change.
		assertFalse(Host.fetch(Boolean.class, c -> EwnApiClient.getInstance(RuntimeEnvironment.getApplication()).fetchAudioBulletins(null, c)));

		// An hour later the server lists only one bulletin.
		HttpServer later = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		later.createContext("/jsonapi/audiobulletins", exchange -> {
			byte[] body = ONLY_NEWS_GP.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json");
			// The length is given up front, so the body goes out with a fixed Content-Length.
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		later.start();
		String port = System.getProperty("stub.port");
		// From here the client's requests go to this server instead of ApiServer.
		System.setProperty("stub.port", String.valueOf(later.getAddress().getPort()));
		try {
			// The hour passes (WorkManager reads the wall clock): the period began an hour ago.
			CompletableFuture.runAsync(() -> workManager.getWorkDatabase().workSpecDao().setPeriodStartTime(work, System.currentTimeMillis() - TimeUnit.HOURS.toMillis(1))).get();
			// Without the earlier period start, the period would not count as over and the work
			// would not run again.
			workManager.startWork(work);
			Host.idleUntil(() -> Select.from(AudioBulletin.class).count() == 1);
		} finally {
			System.setProperty("stub.port", port);
			later.stop(0);
		}
		assertEquals(1, Select.from(AudioBulletin.class).count());
		// Bulletins the new list omits are deleted, not just the ones that are replaced.
		assertEquals("Later news for Gauteng", AudioBulletin.findByTypeAndLocation("News", "gp").getTitle());
		assertNull(AudioBulletin.findByTypeAndLocation("Traffic", "gp"));
	}
}
