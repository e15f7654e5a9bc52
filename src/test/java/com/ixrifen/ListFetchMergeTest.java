/*
 * Checks how EwnApiClient's list fetches merge a page into the ContentList or CategoryList the
 * caller passes in, using ApiServer's data. Homepage and most-popular fetches put page 1 in front
 * and add only unseen items from later pages. Topic pages merge by page number. NextPage links are
 * followed until a page lacks one, and fetched categories go to the front.
 */
package com.ixrifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.google.gson.Gson;
import com.ixrifen.api.models.Category;
import com.ixrifen.api.models.CategoryList;
import com.ixrifen.api.models.ContentList;
import com.ixrifen.net.EwnApiClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stub.ApiServer;

/** How EwnApiClient's fetches merge a page into the list the caller holds. */
@RunWith(RobolectricTestRunner.class)
public class ListFetchMergeTest {

	/**
	 * The local topic in pages of three, so each page number gives a small, known slice.
	 */
	private static final String LOCAL_BY_THREE = "/jsonapi/content?itemsperpage=3&topic=local&contenttype=All&pagenumber=";
	private EwnApiClient client;

	@Before
	public void start() throws Exception {
		ApiServer.start();
		// Taken per test, since HostApp clears the client's instance for each new app.
		client = EwnApiClient.getInstance(RuntimeEnvironment.getApplication());
	}

	/** Page 1 (or lower) goes to the front, a later page appends only what is not held yet; both give the held list. */
	@Test
	public void homepageAndMostPopularPrependPageOneAndAppendLaterPagesUnseen() throws Exception {
		ContentList home = new ContentList();
		// Page 2 comes first, so page 1 must then go in front of items already held.
		Host.fetch(ContentList.class, c -> client.fetchHomepage(null, home, 2, c));
		// assertSame: the callback gets the caller's own list back, not a new one.
		assertSame(home, Host.fetch(ContentList.class, c -> client.fetchHomepage(null, home, 1, c)));
		// The merged feed: 18 ids, none repeated.
		List<String> feed = List.of("1002", "1001", "1003", "1005", "1012", "1004", "1010", "1008", "1013", "1006", "1007", "1009", "1014", "1011", "1015", "1016", "1017", "1018");
		assertEquals(feed, ids(home));
		// Fetching page 2 again adds nothing, since all its items are already held.
		Host.fetch(ContentList.class, c -> client.fetchHomepage(null, home, 2, c));
		assertEquals(feed, ids(home));

		// Page 1's 25 popular stories go before the two held ones that are not popular; page 2
		// appends the other 16.
		assertSame(home, Host.fetch(ContentList.class, c -> client.fetchMostPopular(null, home, 1, c)));
		// The 16 held ids in popular order plus 1019 to 1027 make page 1's 25; held items met
		// again are not repeated.
		List<String> popular = new ArrayList<>(List.of("1005", "1002", "1001", "1010", "1003", "1008", "1017", "1004", "1006", "1015", "1007", "1011", "1016", "1009", "1018", "1014"));
		popular.addAll(Host.numbers(1019, 1028));
		popular.addAll(List.of("1012", "1013"));
		assertEquals(popular, ids(home));
		Host.fetch(ContentList.class, c -> client.fetchMostPopular(null, home, 2, c));
		// Page 2 adds 1028 to 1043 after the held 1012 and 1013.
		popular.addAll(Host.numbers(1028, 1044));
		assertEquals(popular, ids(home));
	}

	/** Page 0 prepends, other pages append; a held NextPage is kept on pages 0 and 1; the callback gets the page. */
	@Test
	public void topicPageMergesByPageNumberAndKeepsAHeldNextPage() throws Exception {
		ContentList topic = new ContentList();
		// A NextPage set beforehand shows whether the fetches keep it.
		topic.setNextPage("/kept");
		// Page 1 appends its 8 items to the held list, but the callback gets the fetched page, a
		// different object.
		ContentList page = Host.fetch(ContentList.class, c -> client.fetchTopicPage(null, topic, "local", "All", 1, c));
		assertNotSame(topic, page);
		assertEquals(8, page.getContent().size());
		// Politics page 0 goes in front of the 8 local items already held; the ten ids below are
		// the merged result.
		Host.fetch(ContentList.class, c -> client.fetchTopicPage(null, topic, "politics", "All", 0, c));
		assertEquals(List.of("1003", "1008", "1001", "1018", "1002", "1010", "1009", "1007", "1014", "1016"), ids(topic));
		assertEquals("/kept", topic.getNextPage());
	}

	/** The NextPage link is followed and replaced until a page has none; an empty page clears it. */
	@Test
	public void nextPageAppendsAndEndsPaging() throws Exception {
		ContentList topic = new ContentList();
		// Points at page 2 of local in threes.
		topic.setNextPage(LOCAL_BY_THREE + "2");
		assertSame(topic, Host.fetch(ContentList.class, c -> client.fetchNextPage(null, topic, c)));
		// The list was empty, so it now holds just page 2.
		assertEquals(List.of("1007", "1001", "1014"), ids(topic));
		Host.fetch(ContentList.class, c -> client.fetchNextPage(null, topic, c));
		// Page 3 gave two more items and no NextPage, which clears the held link.
		assertEquals(List.of("1007", "1001", "1014", "1016", "1018"), ids(topic));
		assertNull(topic.getNextPage());

		// Page 4 lies past the end: an empty page that adds nothing and clears NextPage.
		topic.setNextPage(LOCAL_BY_THREE + "4");
		Host.fetch(ContentList.class, c -> client.fetchNextPage(null, topic, c));
		assertEquals(5, topic.getContent().size());
		assertNull(topic.getNextPage());
	}

	/** Fetched categories go to the front in server order, replacing equal ones; others stay behind. */
	@Test
	public void categoriesGoToTheFront() throws Exception {
		CategoryList categories = new CategoryList();
		// Single quotes parse because Gson reads strings leniently.
		categories.getCategories().add(new Gson().fromJson("{'CategoryID':'extra','Title':'Extra','Active':true}", Category.class));
		// A held politics entry with an old title, which the fetched one replaces.
		categories.getCategories().add(new Gson().fromJson("{'CategoryID':'politics','Title':'Old title','Active':true,'Order':2}", Category.class));
		Host.fetch(CategoryList.class, c -> client.fetchCategories(null, categories, c));
		List<String> titles = new ArrayList<>();
		for (Category category : categories.getCategories()) {
			titles.add(category.getTitle());
		}
		// The six fetched categories, with politics once under its fetched title, then Extra, held
		// only, behind them.
		assertEquals(List.of("Local", "Politics", "World", "Sport", "Business", "Archive", "Extra"), titles);
	}

	private static List<String> ids(ContentList list) {
		return Host.ids(list.getContent());
	}
}
