package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the e-learning platform's HTTP server that the app talks to at app_base_url: a
 * small working replacement with its state in memory, seeded from seed.json each time it starts.
 * The endpoints are those the app's services call; every answer is computed from the state and
 * the request. The chapters' media (video and audio) are small placeholder files, not real
 * video or audio: nothing here can encode either. The download packages hold them too.
 */
public class StubServer {
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private final HttpServer http;

	private StubServer(HttpServer http) {
		this.http = http;
	}

	/** Binds 127.0.0.1:port with fresh state from the seed and starts serving. */
	public static StubServer start(int port) {
		try {
			HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			Api api = new Api(State.load("http://127.0.0.1:" + http.getAddress().getPort()));
			Map<String, Function<Api.Req, Object>> routes = routes(api);
			http.createContext("/", ex -> handle(api, routes, ex));
			http.start();
			return new StubServer(http);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18731;
		start(port);
		System.out.println("StubServer listening on http://127.0.0.1:" + port);
	}

	private static Map<String, Function<Api.Req, Object>> routes(Api a) {
		Map<String, Function<Api.Req, Object>> m = new HashMap<>();
		m.put("/app/interfaceForLogin", a::login);
		m.put("/app/getStudentInfo", a::studentInfo);
		m.put("/app/modifyPassword", a::modifyPassword);
		m.put("/app/getImgsForindex", a::banners);
		m.put("/app/highestLearningTask", a::requiredLessons);
		m.put("/app/allIndexLearningTask", a::otherLessons);
		m.put("/app/allLearningTask", a::allLessons);
		m.put("/app/getLearningRecords", a::studiedLessons);
		m.put("/app/searchLearningTask", a::searchLessons);
		m.put("/app/getCollectionList", a::collectedLessons);
		m.put("/app/collectLearningTask", a::collect);
		m.put("/app/getTaskGroupByClass", a::classes);
		m.put("/app/getFinishRate", a::finishRate);
		m.put("/app/getLearningTask", a::courseDetail);
		m.put("/app/getCourseWareList", a::chapters);
		m.put("/app/createLearningRecord", a::learningRecord);
		m.put("/app/saveScormLearningRecord", a::scormRecord);
		m.put("/app/refreshFinishRate", a::refreshRate);
		m.put("/app/getExamList", a::examList);
		m.put("/app/startTheExam", a::startExam);
		m.put("/app/submitAnyQuestion", a::saveAnswer);
		m.put("/app/submitExam", a::submitExam);
		m.put("/app/getExamRcordList", a::examResults);
		m.put("/app/addMassege", a::addMessage);
		m.put("/app/getMassegeList", a::messages);
		m.put("/app/getArticleList", a::notices);
		m.put("/app/showArticle", a::notice);
		m.put("/app/getApplicationList", a::trainings);
		m.put("/app/signUpApplication", a::signUp);
		m.put("/community/getPostingsList", a::posts);
		m.put("/community/searchPostingsList", a::searchPosts);
		m.put("/community/showPostings", a::showPost);
		m.put("/community/getCommnentsList", a::comments);
		m.put("/community/createPostings", a::createPost);
		m.put("/community/replyComments", a::addComment);
		m.put("/community/createComments", a::addComment);
		m.put("/community/getMenuItemList", a::menus);
		m.put("/community/searchStudentList", a::searchStudents);
		m.put("/community/praisePostings", a::praisePost);
		m.put("/community/praiseComments", a::praiseComment);
		m.put("/community/deletePostings", a::deletePost);
		m.put("/community/deleteComments", a::deleteComment);
		m.put("/community/stickComments", a::stickComment);
		m.put("/community/uploadImage", a::upload);
		return m;
	}

	private static void handle(Api api, Map<String, Function<Api.Req, Object>> routes, HttpExchange ex)
			throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath();
			Function<Api.Req, Object> route = routes.get(path);
			Object answer = null;
			byte[] file = null;
			synchronized (api) {
				if (route != null) {
					answer = route.apply(new Api.Req(query(ex.getRequestURI().getRawQuery()), body(ex)));
				} else if (path.matches("/courseware/[^/]+/description\\.json")) {
					answer = api.slides(path.split("/")[2]);
				} else {
					file = api.file(path);
				}
			}
			if (answer != null) {
				send(ex, 200, "application/json; charset=utf-8", Api.utf8(GSON.toJson(answer)));
			} else if (file != null) {
				send(ex, 200, Api.contentType(path), file);
			} else {
				send(ex, 404, "text/plain; charset=utf-8", Api.utf8("404 not found: " + path));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", Api.utf8("500 " + e));
		} finally {
			ex.close();
		}
	}

	/** Query values are percent-encoded UTF-8; a '+' stays a '+'. */
	private static Map<String, String> query(String raw) {
		Map<String, String> q = new LinkedHashMap<>();
		if (raw == null) return q;
		for (String pair : raw.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String key = decode(eq < 0 ? pair : pair.substring(0, eq));
			q.putIfAbsent(key, eq < 0 ? "" : decode(pair.substring(eq + 1)));
		}
		return q;
	}

	private static String decode(String s) {
		return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
	}

	private static JsonObject body(HttpExchange ex) throws IOException {
		if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) return null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ex.getRequestBody().transferTo(out);
		String text = new String(out.toByteArray(), StandardCharsets.UTF_8).trim();
		if (text.isEmpty()) return null;
		JsonElement e = JsonParser.parseString(text);
		return e.isJsonObject() ? e.getAsJsonObject() : null;
	}

	private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
