// Stand-in for the app's three outside servers (the news API, the gallery API and the comments API),
// which can't be had here. It answers from stubs/server/data.json what EwnApiClient and
// DisqusClient ask, in the JSON shapes the app's models read, and serves small plain images.
// start() also points the app's https hosts at it (see openConnection), so the app's URLs stay.
package stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

public class ApiServer {

	/** The hosts whose https requests go to this server. */
	private static final Set<String> HOSTS = Set.of("news.example", "gallery.example", "disqus.com");
	private static final int POSTS_PER_PAGE = 15;
	private static ApiServer instance;

	private final JsonObject data;
	private final HttpServer server;
	/** Feedback messages received, in order. */
	public final List<String> feedback = new ArrayList<>();

	private ApiServer(String dataFile) throws IOException {
		data = JsonParser.parseReader(new InputStreamReader(Files.newInputStream(Paths.get(dataFile)), StandardCharsets.UTF_8)).getAsJsonObject();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/**
	 * Starts the server once for this class loader and sends the app's hosts to it. The handler
	 * is installed once per JVM and reads the port from the "stub.port" property on each request.
	 */
	public static synchronized ApiServer start() throws IOException {
		if (instance == null) {
			instance = new ApiServer(System.getProperty("stub.data", "stubs/server/data.json"));
			System.setProperty("stub.port", String.valueOf(instance.server.getAddress().getPort()));
			try {
				URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new Redirect() : null);
			} catch (Error alreadySet) {
				// Another class loader of this JVM installed it: it reads the same property.
			}
		}
		return instance;
	}

	/** Stops the server, so that the next start() begins again from the data file as written. */
	public static synchronized void stop() {
		if (instance != null) {
			instance.server.stop(0);
			instance = null;
		}
	}

	/** Sends https requests for the app's hosts to this machine's server; no other host is reachable here. */
	private static class Redirect extends URLStreamHandler {
		@Override
		protected URLConnection openConnection(URL url) throws IOException {
			if (!HOSTS.contains(url.getHost())) {
				throw new IOException("No network here for " + url.getHost());
			}
			return new URL("http", InetAddress.getLoopbackAddress().getHostAddress(), Integer.getInteger("stub.port"), url.getFile()).openConnection();
		}

		@Override
		protected URLConnection openConnection(URL url, Proxy proxy) throws IOException {
			return openConnection(url);
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
		String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
		Object reply;
		try {
			synchronized (this) {
				reply = route(exchange.getRequestMethod(), path, query, readBody(exchange));
			}
		} catch (RuntimeException e) {
			reply = e;
		}
		if (reply instanceof byte[]) {
			send(exchange, 200, "image/png", (byte[]) reply);
		} else if (reply instanceof JsonElement) {
			send(exchange, 200, "application/json", new Gson().toJson((JsonElement) reply).replace("{base}", base).getBytes(StandardCharsets.UTF_8));
		} else {
			int status = reply instanceof Refused ? ((Refused) reply).status : reply == null ? 404 : 500;
			String message = reply == null ? "Not found: " + path : ((Exception) reply).getMessage();
			send(exchange, status, "text/plain", String.valueOf(message).getBytes(StandardCharsets.UTF_8));
		}
	}

	private Object route(String method, String path, Map<String, String> query, String body) {
		if (path.startsWith("/images/")) {
			return image(path.substring("/images/".length()));
		}
		if (path.startsWith("/gallerybuilder/api/galleries")) {
			return galleries(query.get("galleryid"));
		}
		if (path.startsWith("/api/3.0/")) {
			String call = path.substring("/api/3.0/".length());
			switch (call) {
				case "threads/details": return threadDetails(query.get("thread:ident"));
				case "threads/listPostsThreaded": return listPosts(query.get("thread:ident"), query.get("cursor"));
				// Answered whatever the HTTP method, while the Disqus API takes posts/create and
				// posts/vote only by POST.
				case "posts/create.json": return createPost(query);
				case "posts/vote.json": return vote(query);
				default: return null;
			}
		}
		if (!path.startsWith("/jsonapi/")) {
			return null;
		}
		String call = path.substring("/jsonapi/".length());
		if (call.startsWith("contentitem/")) {
			JsonObject item = findArticle(call.substring("contentitem/".length()));
			return item == null ? null : wrap("ContentItem", item);
		}
		if (call.startsWith("related/")) {
			return related(call.substring("related/".length()));
		}
		switch (call) {
			case "categories": return wrap("Items", data.get("categories"));
			case "mobiappcontent": return homepage(number(query.get("page"), 1));
			case "content": return topic(query);
			case "mostpopular": return mostPopular(number(query.get("perpage"), 25), number(query.get("page"), 1));
			case "audiobulletins": return audioBulletins();
			case "submitfeedback": return submitFeedback(method, body);
			default: return null;
		}
	}

	// ---- news API

	private JsonArray articles() {
		return data.getAsJsonArray("articles");
	}

	/** Finds an article by its id or by the path of its page URL (a link's path comes with its leading slash). */
	private JsonObject findArticle(String idOrPath) {
		String key = URLDecoder.decode(idOrPath, StandardCharsets.UTF_8).replaceFirst("^/+", "");
		for (JsonElement element : articles()) {
			JsonObject article = element.getAsJsonObject();
			String url = article.get("URL").getAsString();
			if (key.equals(article.get("ArticleId").getAsString()) || url.endsWith("/" + key)) {
				return article;
			}
		}
		return null;
	}

	private JsonObject homepage(int page) {
		List<JsonObject> feed = new ArrayList<>();
		for (JsonElement id : data.getAsJsonArray("homepage")) {
			feed.add(findArticle(id.getAsString()));
		}
		int perPage = data.get("homepagePageSize").getAsInt();
		JsonObject result = page(feed, perPage, Math.max(page, 1));
		result.remove("NextPage");
		return result;
	}

	/** A category's items, newest first, of one content type or "All", with a NextPage path while more remain. */
	private JsonObject topic(Map<String, String> query) {
		String topic = query.get("topic");
		String type = query.getOrDefault("contenttype", "All");
		int perPage = number(query.get("itemsperpage"), 25);
		int page = Math.max(number(query.get("pagenumber"), 1), 1);
		List<JsonObject> items = new ArrayList<>();
		for (JsonElement element : articles()) {
			JsonObject article = element.getAsJsonObject();
			if (inCategory(article, topic) && ("All".equals(type) || type.equals(article.get("ContentType").getAsString()))) {
				items.add(article);
			}
		}
		items.sort(Comparator.comparing((JsonObject a) -> a.get("PublishDate").getAsString()).reversed());
		JsonObject result = page(items, perPage, page);
		if (page * perPage < items.size()) {
			result.addProperty("NextPage", "/jsonapi/content?itemsperpage=" + perPage + "&topic=" + topic + "&pagenumber=" + (page + 1) + "&contenttype=" + type);
		}
		return result;
	}

	/** Items sharing the article's first category, the article itself among them. */
	private JsonObject related(String id) {
		JsonObject article = findArticle(id);
		if (article == null) {
			return null;
		}
		String category = article.getAsJsonArray("Categories").get(0).getAsJsonObject().get("CategoryID").getAsString();
		List<JsonObject> items = new ArrayList<>();
		for (JsonElement element : articles()) {
			if (inCategory(element.getAsJsonObject(), category)) {
				items.add(element.getAsJsonObject());
			}
		}
		items.sort(Comparator.comparing((JsonObject a) -> a.get("PublishDate").getAsString()).reversed());
		JsonObject result = page(items, 20, 1);
		result.add("Items", result.remove("Content"));
		return result;
	}

	private JsonObject mostPopular(int perPage, int page) {
		List<JsonObject> items = new ArrayList<>();
		for (JsonElement element : articles()) {
			if (element.getAsJsonObject().has("Popularity")) {
				items.add(element.getAsJsonObject());
			}
		}
		items.sort(Comparator.comparing((JsonObject a) -> a.get("Popularity").getAsInt()).reversed());
		return page(items, perPage, Math.max(page, 1));
	}

	/** News and Traffic bulletins, grouped by type. */
	private JsonObject audioBulletins() {
		Map<String, JsonArray> byType = new LinkedHashMap<>();
		for (JsonElement element : data.getAsJsonArray("bulletins")) {
			String type = element.getAsJsonObject().get("Type").getAsString();
			byType.computeIfAbsent(type, t -> new JsonArray()).add(element);
		}
		JsonArray types = new JsonArray();
		byType.forEach((type, bulletins) -> {
			JsonObject bulletinType = new JsonObject();
			bulletinType.addProperty("Type", type);
			bulletinType.add("Bulletins", bulletins);
			types.add(bulletinType);
		});
		JsonObject result = wrap("BulletinTypes", types);
		result.add("PrerollTypes", new JsonArray());
		return result;
	}

	private JsonObject submitFeedback(String method, String body) {
		JsonElement message = "POST".equals(method) && !body.isEmpty() ? JsonParser.parseString(body).getAsJsonObject().get("Message") : null;
		if (message == null || message.getAsString().trim().isEmpty()) {
			throw new Refused(400, "A message is needed");
		}
		feedback.add(message.getAsString());
		System.out.println("Feedback received: " + message.getAsString());
		return wrap("Success", new JsonObject());
	}

	private static boolean inCategory(JsonObject article, String categoryId) {
		for (JsonElement category : article.getAsJsonArray("Categories")) {
			if (category.getAsJsonObject().get("CategoryID").getAsString().equals(categoryId)) {
				return true;
			}
		}
		return false;
	}

	private static JsonObject page(List<JsonObject> items, int perPage, int page) {
		JsonArray content = new JsonArray();
		for (int i = (page - 1) * perPage; i < Math.min(items.size(), page * perPage); i++) {
			content.add(items.get(i));
		}
		JsonObject result = wrap("Content", content);
		result.addProperty("TotalCount", items.size());
		result.addProperty("PageCount", (items.size() + perPage - 1) / perPage);
		return result;
	}

	// ---- gallery API

	private JsonObject galleries(String id) {
		JsonArray found = new JsonArray();
		for (JsonElement gallery : data.getAsJsonArray("galleries")) {
			if (gallery.getAsJsonObject().get("ID").getAsString().equals(id)) {
				found.add(gallery);
			}
		}
		JsonObject result = wrap("Galleries", found);
		result.addProperty("GalleryCount", found.size());
		result.addProperty("PageIndex", 1);
		result.addProperty("ItemsPerPage", found.size());
		result.addProperty("TotalPages", 1);
		return result;
	}

	// ---- comments API

	private JsonObject thread(String ident) {
		for (JsonElement thread : data.getAsJsonArray("threads")) {
			if (thread.getAsJsonObject().get("ident").getAsString().equals(ident)) {
				return thread.getAsJsonObject();
			}
		}
		throw new Refused(400, "Unknown thread " + ident);
	}

	private JsonObject threadById(String id) {
		for (JsonElement thread : data.getAsJsonArray("threads")) {
			if (thread.getAsJsonObject().get("id").getAsString().equals(id)) {
				return thread.getAsJsonObject();
			}
		}
		throw new Refused(400, "Unknown thread id " + id);
	}

	/**
	 * Only id, identifiers, title and a post count are given, while the Disqus API's thread
	 * details carry many more fields, such as forum and link.
	 */
	private JsonObject threadDetails(String ident) {
		JsonObject thread = thread(ident);
		JsonObject detail = new JsonObject();
		detail.addProperty("id", thread.get("id").getAsString());
		detail.add("identifiers", new Gson().toJsonTree(List.of(ident)));
		detail.addProperty("title", thread.get("title").getAsString());
		detail.addProperty("posts", thread.getAsJsonArray("posts").size());
		JsonObject result = wrap("response", detail);
		result.addProperty("code", 0);
		return result;
	}

	/** The thread's posts in popular order, each followed by its replies (with their depth), 15 a page. */
	private JsonObject listPosts(String ident, String cursor) {
		JsonArray posts = thread(ident).getAsJsonArray("posts");
		List<JsonObject> ordered = new ArrayList<>();
		addReplies(posts, null, 0, ordered);
		int page = cursor == null ? 0 : Integer.parseInt(cursor.split(":")[0]);
		int pages = (ordered.size() + POSTS_PER_PAGE - 1) / POSTS_PER_PAGE;
		JsonArray response = new JsonArray();
		for (int i = page * POSTS_PER_PAGE; i < Math.min(ordered.size(), (page + 1) * POSTS_PER_PAGE); i++) {
			response.add(ordered.get(i));
		}
		JsonObject next = new JsonObject();
		next.addProperty("hasNext", page + 1 < pages);
		next.addProperty("next", (page + 1) + ":0:0");
		next.addProperty("total", pages);
		JsonObject result = wrap("response", response);
		result.add("cursor", next);
		result.addProperty("code", 0);
		return result;
	}

	private static void addReplies(JsonArray posts, String parent, int depth, List<JsonObject> into) {
		List<JsonObject> level = new ArrayList<>();
		for (JsonElement element : posts) {
			JsonElement postParent = element.getAsJsonObject().get("parent");
			String parentId = postParent == null || postParent.isJsonNull() ? null : postParent.getAsString();
			if (parent == null ? parentId == null : parent.equals(parentId)) {
				level.add(element.getAsJsonObject());
			}
		}
		level.sort(Comparator.comparing((JsonObject p) -> p.get("likes").getAsInt() - p.get("dislikes").getAsInt()).reversed());
		for (JsonObject post : level) {
			post.addProperty("depth", depth);
			into.add(post);
			addReplies(posts, post.get("id").getAsString(), depth + 1, into);
		}
	}

	/**
	 * Any token other than an empty one or "null" passes here, while the Disqus API refuses a
	 * token it did not issue.
	 */
	private static void requireToken(Map<String, String> query) {
		String token = query.get("access_token");
		if (token == null || token.isEmpty() || "null".equals(token)) {
			throw new Refused(401, "An access token is needed");
		}
	}

	private JsonObject createPost(Map<String, String> query) {
		requireToken(query);
		String message = query.get("message");
		if (message == null || message.isEmpty()) {
			throw new Refused(400, "A message is needed");
		}
		JsonArray posts = threadById(query.get("thread")).getAsJsonArray("posts");
		JsonObject post = new JsonObject();
		post.addProperty("id", String.valueOf(data.get("nextPostId").getAsInt()));
		data.addProperty("nextPostId", data.get("nextPostId").getAsInt() + 1);
		post.addProperty("parent", query.get("parent"));
		post.addProperty("message", "<p>" + message + "</p>");
		post.addProperty("raw_message", message);
		post.addProperty("createdAt", java.time.LocalDateTime.now().withNano(0).toString());
		post.add("author", data.get("signedInAuthor").deepCopy());
		post.addProperty("likes", 0);
		post.addProperty("dislikes", 0);
		post.addProperty("isDeleted", false);
		post.addProperty("isSpam", false);
		posts.add(post);
		return wrap("response", post);
	}

	/** A vote of 1 or -1 counts once per token and post; 0 takes the token's vote back. */
	private JsonObject vote(Map<String, String> query) {
		requireToken(query);
		String postId = query.get("post");
		int vote = number(query.get("vote"), 0);
		for (JsonElement thread : data.getAsJsonArray("threads")) {
			for (JsonElement element : thread.getAsJsonObject().getAsJsonArray("posts")) {
				JsonObject post = element.getAsJsonObject();
				if (post.get("id").getAsString().equals(postId)) {
					JsonObject votes = post.has("votes") ? post.getAsJsonObject("votes") : new JsonObject();
					int before = votes.has(query.get("access_token")) ? votes.get(query.get("access_token")).getAsInt() : 0;
					count(post, before, -1);
					count(post, vote, 1);
					votes.addProperty(query.get("access_token"), vote);
					post.add("votes", votes);
					JsonObject result = wrap("response", new JsonObject());
					result.getAsJsonObject("response").addProperty("vote", vote);
					return result;
				}
			}
		}
		throw new Refused(400, "Unknown post " + postId);
	}

	private static void count(JsonObject post, int vote, int change) {
		if (vote != 0) {
			String field = vote > 0 ? "likes" : "dislikes";
			post.addProperty(field, post.get(field).getAsInt() + change);
		}
	}

	// ---- plumbing

	/** A small solid image whose colour follows its name. */
	private static byte[] image(String name) {
		BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		int colour = 0x404040 | (name.hashCode() & 0xbfbfbf);
		for (int y = 0; y < image.getHeight(); y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				image.setRGB(x, y, colour);
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", png);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return png.toByteArray();
	}

	private static JsonObject wrap(String key, JsonElement value) {
		JsonObject object = new JsonObject();
		object.add(key, value);
		return object;
	}

	private static int number(String value, int otherwise) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	private static Map<String, String> parseQuery(String rawQuery) {
		Map<String, String> query = new LinkedHashMap<>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int equals = pair.indexOf('=');
				if (equals > 0) {
					query.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return query;
	}

	private static String readBody(HttpExchange exchange) throws IOException {
		return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type + (type.startsWith("image") ? "" : "; charset=utf-8"));
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** A request the real server would refuse, with its status. */
	private static class Refused extends RuntimeException {
		final int status;

		Refused(int status, String message) {
			super(message);
			this.status = status;
		}
	}
}
