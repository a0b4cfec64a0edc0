// Stand-in for the game's server: accounts and results are kept in memory, nothing is mailed.
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves /api/users/<endpoint> (form posts, "edit" as multipart) from the data folder's game.json
 * and its in-memory accounts, and GET /uploads/... images from the data folder.
 */
public class GameServer {
	private static final String[] INFO_KEYS = { "user_id", "user_name", "user_email", "user_fullname",
			"user_country", "user_city", "user_state", "user_age", "user_team", "user_profile_img",
			"user_facebook_account", "user_twitter_account", "user_add_facebook_account",
			"user_add_twitter_account" };
	private static final String[] RANKER_KEYS = { "user_id", "user_name", "user_email", "user_profile_img",
			"user_facebook_account", "user_twitter_account" };
	private static final String[] EDIT_KEYS = { "user_fullname", "user_age", "user_email", "user_country",
			"user_city", "user_state", "user_team" };
	private static final String OTHER_DEVICE = "You are logged in from other device!";

	private final File dataDir;
	private final File dataFile;
	private JSONObject data;
	private long dataStamp;
	private int challengeSet; // goes up on every reload of the data file
	private final List<Account> accounts = new ArrayList<>();
	private final Map<String, byte[]> uploads = new HashMap<>();
	private int lastId;
	private HttpServer server;

	private static class Account {
		final Map<String, String> info = new LinkedHashMap<>(); // the INFO_KEYS fields
		final Map<String, JSONObject> passes = new LinkedHashMap<>(); // by challenge id
		String password = "", token = "", facebookId = "", twitterId = "";
		boolean banned, signedIn;
		int challengeSet; // the challenge set this account last received

		String get(String key) {
			return info.get(key);
		}

		long totalMs() {
			long ms = 0;
			for (JSONObject p : passes.values())
				ms += p.optLong("ms");
			return ms;
		}
	}

	public GameServer(File dataDir) {
		this.dataDir = dataDir;
		this.dataFile = new File(dataDir, "game.json");
		load();
	}

	public String start(int port) {
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		server.createContext("/", this::handle);
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		File dir = new File(args.length > 1 ? args[1] : "stubs/gameserver/data");
		String base = new GameServer(dir).start(port);
		System.out.println("Game server stand-in running at " + base);
		String[][] settings = { { "SERVERIP", "api/users/" }, { "GAME_IMAGEURL", "uploads/challenges/" },
				{ "GAME_IMAGEURLCROP", "uploads/challenges/crop/" }, { "USER_IMAGEURL", "uploads/users/" },
				{ "TEAM_IMAGEURL", "uploads/teams/" } };
		for (String[] setting : settings)
			System.out.printf("ConfigMain.%-17s = %s%s%n", setting[0], base, setting[1]);
	}

	// Reads game.json when it is new or changed; a reload counts the challenge set as changed.
	private void load() {
		long stamp = dataFile.lastModified();
		if (data != null && stamp == dataStamp)
			return;
		try {
			JSONObject d = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
			JSONArray banned = d.getJSONArray("banned_accounts");
			if (data != null)
				challengeSet++;
			data = d;
			dataStamp = stamp;
			for (Account a : accounts)
				a.banned = false;
			for (int i = 0; i < banned.length(); i++) {
				JSONObject b = banned.getJSONObject(i);
				Account a = find(b.getString("user_name"));
				if (a == null)
					a = create(toMap(b), b.getString("user_name"));
				a.banned = true;
			}
		} catch (IOException | JSONException e) {
			if (data == null)
				throw new IllegalStateException("Cannot read " + dataFile, e);
			System.err.println("game.json not reloaded: " + e);
		}
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/api/users/")) {
				load();
				byte[] body = readAll(ex.getRequestBody());
				String type = ex.getRequestHeaders().getFirst("Content-Type");
				Map<String, String> form = new HashMap<>();
				Map<String, byte[]> files = new HashMap<>();
				if (type != null && type.startsWith("multipart/form-data"))
					multipart(body, param(type, "boundary"), form, files);
				else
					urlEncoded(body, type == null ? null : param(type, "charset"), form);
				JSONObject answer = answer(path.substring("/api/users/".length()), form, files);
				if (answer != null) {
					send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
					return;
				}
			} else if (path.startsWith("/uploads/")) {
				byte[] file = upload(path.substring("/uploads/".length()));
				if (file != null) {
					send(ex, 200, imageType(path), file);
					return;
				}
			}
			send(ex, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private JSONObject answer(String endpoint, Map<String, String> f, Map<String, byte[]> files) {
		try {
			switch (endpoint) {
			case "signup": return signup(f);
			case "signin": return signin(f);
			case "newsignin": return newsignin(f.get("user_device_token"));
			case "forgotpassword": return forgotPassword(f.get("user_name"));
			case "changepassword": return changePassword(f);
			case "logout": return logout(byId(f.get("user_id")));
			case "checkstatus": return checkStatus(byId(f.get("user_id")));
			case "addsocial": return addSocial(f);
			case "challenges": return challenges(f);
			case "userrank": return userRank(f);
			case "userleveloffline": return levelsPassed(f.get("challenges"));
			case "todayplaychallenges": return todayPlayed(byId(f.get("user_id")));
			case "gamedetail": return gameDetail(f.get("game_id"));
			case "countries": return reply("success", data.getJSONArray("countries"));
			case "edit": return edit(f, files.get("user_profile_img"));
			default: return null;
			}
		} catch (JSONException | RuntimeException e) {
			return error("Bad request: " + e.getMessage());
		}
	}

	private JSONObject signup(Map<String, String> f) throws JSONException {
		boolean facebook = "Yes".equals(f.get("user_facebook_account"));
		boolean twitter = "Yes".equals(f.get("user_twitter_account"));
		String name = f.getOrDefault("user_name", ""), email = f.getOrDefault("user_email", "");
		if (!facebook && !twitter) {
			if (find(name) != null)
				return reply("error", new JSONArray().put("This user name is already taken"));
			if (find(email) != null)
				return reply("error", new JSONArray().put("This e-mail is already registered"));
			create(f, name);
			return reply("success", "Your account has been created");
		}
		String socialId = f.getOrDefault(facebook ? "user_facebook_id" : "user_twitter_id", "");
		Account account = null;
		for (Account a : accounts)
			if (!socialId.isEmpty() && socialId.equals(facebook ? a.facebookId : a.twitterId))
				account = a;
		if (account == null) {
			if (find(email) != null)
				return error("This e-mail is already registered");
			String unique = name;
			for (int n = 2; find(unique) != null; n++)
				unique = name + n;
			account = create(f, unique);
			account.facebookId = facebook ? socialId : "";
			account.twitterId = twitter ? socialId : "";
		}
		return login(account, f.getOrDefault("user_device_token", ""));
	}

	private JSONObject signin(Map<String, String> f) throws JSONException {
		Account a = find(f.get("user_name"));
		if (a == null || a.password.isEmpty() || !a.password.equals(f.get("user_password")))
			return error("Wrong user name or password");
		return login(a, f.getOrDefault("user_device_token", ""));
	}

	private JSONObject login(Account a, String token) throws JSONException {
		if (a.banned)
			return reply("banned", "Your account has been banned");
		if (a.signedIn && !a.token.equals(token))
			return error(OTHER_DEVICE);
		// a device holds one signed-in account
		for (Account other : accounts)
			if (other != a && other.token.equals(token)) {
				other.signedIn = false;
				other.token = "";
			}
		a.token = token;
		a.signedIn = true;
		return reply("success", signedIn(a));
	}

	private JSONObject newsignin(String token) throws JSONException {
		for (Account a : accounts)
			if (a.signedIn && !a.token.isEmpty() && a.token.equals(token))
				return a.banned ? reply("banned", "Your account has been banned") : reply("success", signedIn(a));
		return error("No user found");
	}

	private JSONObject forgotPassword(String nameOrEmail) throws JSONException {
		Account a = find(nameOrEmail);
		if (a == null)
			return error("No account with this user name or e-mail");
		return reply("success", "Password recovery noted for " + a.get("user_email"));
	}

	private JSONObject changePassword(Map<String, String> f) throws JSONException {
		Account a = byId(f.get("user_id"));
		if (a == null)
			return error("No user found");
		a.password = f.getOrDefault("user_password", "");
		return reply("success", "Your password has been changed");
	}

	private JSONObject logout(Account a) throws JSONException {
		if (a == null)
			return error("No user found");
		a.signedIn = false;
		return reply("success", "Logged out");
	}

	private JSONObject checkStatus(Account a) throws JSONException {
		if (a == null)
			return error("No user founds");
		if (a.banned)
			return reply("banned", "Your account has been banned");
		return a.signedIn ? reply("active", "Signed in") : reply("logout", "Signed out");
	}

	private JSONObject addSocial(Map<String, String> f) throws JSONException {
		Account a = byId(f.get("user_id"));
		if (a == null)
			return error("No user found");
		a.info.put("user_add_facebook_account", f.getOrDefault("user_add_facebook_account", "No"));
		a.info.put("user_add_twitter_account", f.getOrDefault("user_add_twitter_account", "No"));
		return reply("success", "Social accounts saved");
	}

	private JSONObject challenges(Map<String, String> f) throws JSONException {
		if (!game().getString("game_id").equals(f.get("game_id")))
			return error("No game found");
		Account a = byId(f.get("user_id"));
		if (a != null)
			a.challengeSet = challengeSet;
		return reply("success", data.getJSONArray("challenges")).put("game", new JSONArray().put(game()));
	}

	private JSONObject userRank(Map<String, String> f) throws JSONException {
		Account a = byId(f.get("user_id"));
		if (a == null)
			return error("No user found");
		JSONObject rank = new JSONObject().put("gameranker", rankers())
				.put("challenge_updated", a.challengeSet == challengeSet ? "0" : "1");
		return reply("success", new JSONArray().put(rank));
	}

	// Records each passed level once per user; its time is the play time plus the tips' penalty.
	private JSONObject levelsPassed(String json) throws JSONException {
		JSONArray list = new JSONArray(json == null ? "[]" : json);
		int saved = 0;
		for (int i = 0; i < list.length(); i++) {
			JSONObject p = list.getJSONObject(i);
			Account a = byId(p.getString("upc_user_id"));
			String id = p.getString("upc_challenge_id");
			if (a == null || a.passes.containsKey(id))
				continue;
			long ms = Long.parseLong(p.getString("upc_time_total").trim());
			String[] hms = p.optString("upc_punishment", "0:0:0").split(":");
			ms += ((Long.parseLong(hms[0]) * 60 + Long.parseLong(hms[1])) * 60 + Long.parseLong(hms[2])) * 1000;
			a.passes.put(id, new JSONObject().put("upc_challenge_id", id).put("upc_time_out", p.optString("upc_time_out"))
					.put("ms", ms).put("day", LocalDate.now().toString()));
			saved++;
		}
		return reply("success", saved + " level(s) saved");
	}

	private JSONObject todayPlayed(Account a) throws JSONException {
		JSONArray today = new JSONArray();
		if (a != null)
			for (JSONObject p : a.passes.values())
				if (p.getString("day").equals(LocalDate.now().toString()))
					today.put(new JSONObject().put("upc_challenge_id", p.getString("upc_challenge_id"))
							.put("upc_time_out", p.getString("upc_time_out")));
		return today.length() == 0 ? error("No challenges played today") : reply("success", today);
	}

	private JSONObject gameDetail(String gameId) throws JSONException {
		if (!game().getString("game_id").equals(gameId))
			return error("No game found");
		String now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
		return reply("success", new JSONObject().put("game_playday", game().getString("game_playday")).put("current_time", now));
	}

	private JSONObject edit(Map<String, String> f, byte[] photo) throws JSONException {
		Account a = byId(f.get("user_id"));
		if (a == null)
			return error("No user found");
		Account owner = find(f.get("user_email"));
		if (owner != null && owner != a)
			return error("This e-mail is already registered");
		for (String key : EDIT_KEYS)
			if (f.containsKey(key))
				a.info.put(key, f.get(key));
		if (photo != null && photo.length > 0) {
			String file = f.getOrDefault("user_profile_img", "");
			String ext = file.contains(".") ? file.substring(file.lastIndexOf('.')) : ".png";
			String name = "user" + a.get("user_id") + "_" + (uploads.size() + 1) + ext;
			uploads.put(name, photo);
			a.info.put("user_profile_img", name);
		}
		return reply("success", new JSONObject().put("userinfo", userinfo(a)));
	}

	// The signin answer: user, houses, game, challenges and the ranking.
	private JSONObject signedIn(Account a) throws JSONException {
		return new JSONObject().put("userinfo", userinfo(a)).put("teams", data.getJSONArray("teams"))
				.put("games", new JSONArray().put(game())).put("challenges", data.getJSONArray("challenges"))
				.put("gameRankers", new JSONArray().put(new JSONObject().put("gameranker", rankers())));
	}

	private JSONObject userinfo(Account a) throws JSONException {
		JSONObject u = new JSONObject(a.info);
		String countryName = "";
		JSONArray countries = data.getJSONArray("countries");
		for (int i = 0; i < countries.length(); i++)
			if (countries.getJSONObject(i).getString("iso").equalsIgnoreCase(a.get("user_country")))
				countryName = countries.getJSONObject(i).getString("printable_name");
		int today = 0;
		for (JSONObject p : a.passes.values())
			if (p.getString("day").equals(LocalDate.now().toString()))
				today++;
		return u.put("country_name", countryName).put("todayCount", String.valueOf(today));
	}

	// Accounts not banned, by levels passed (more first), then total time (less first).
	private JSONArray rankers() throws JSONException {
		List<Account> list = new ArrayList<>();
		for (Account a : accounts)
			if (!a.banned)
				list.add(a);
		list.sort(Comparator.comparingInt((Account a) -> -a.passes.size()).thenComparingLong(Account::totalMs));
		JSONArray rankers = new JSONArray();
		for (int i = 0; i < list.size(); i++) {
			Account a = list.get(i);
			JSONObject r = new JSONObject();
			for (String key : RANKER_KEYS)
				r.put(key, a.get(key));
			long s = a.totalMs() / 1000;
			// "<d>D <h>:<m>:<ss>", the form CongratulationsFragment parses
			String time = s / 86400 + "D " + s % 86400 / 3600 + ":" + s % 3600 / 60 + ":" + String.format("%02d", s % 60);
			rankers.put(r.put("user_rank", String.valueOf(i + 1)).put("userspentlevel", String.valueOf(a.passes.size()))
					.put("userspenttime", time));
		}
		return rankers;
	}

	private Account create(Map<String, String> f, String name) {
		Account a = new Account();
		for (String key : INFO_KEYS) {
			String value = f.get(key);
			a.info.put(key, value != null && !value.isEmpty() ? value : key.endsWith("_account") ? "No" : "");
		}
		a.info.put("user_id", String.valueOf(++lastId));
		a.info.put("user_name", name);
		a.password = f.getOrDefault("user_password", "");
		a.challengeSet = challengeSet;
		accounts.add(a);
		return a;
	}

	// By user name or e-mail, ignoring case; signin takes either, so both are kept unique together.
	private Account find(String nameOrEmail) {
		if (nameOrEmail == null || nameOrEmail.isEmpty())
			return null;
		for (Account a : accounts)
			if (nameOrEmail.equalsIgnoreCase(a.get("user_name")) || nameOrEmail.equalsIgnoreCase(a.get("user_email")))
				return a;
		return null;
	}

	private Account byId(String id) {
		for (Account a : accounts)
			if (a.get("user_id").equals(id))
				return a;
		return null;
	}

	private JSONObject game() throws JSONException {
		return data.getJSONObject("game");
	}

	private static JSONObject reply(String status, Object result) throws JSONException {
		return new JSONObject().put("status", status).put("result", result);
	}

	private static JSONObject error(String message) {
		try {
			return reply("error", message);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Map<String, String> toMap(JSONObject o) throws JSONException {
		Map<String, String> map = new HashMap<>();
		for (java.util.Iterator<String> keys = o.keys(); keys.hasNext();) {
			String key = keys.next();
			map.put(key, o.getString(key));
		}
		return map;
	}

	// GET /uploads/challenges/<image>, challenges/crop/<image> and teams/<image> from the data
	// folder, users/<name> as uploaded.
	private byte[] upload(String path) throws IOException {
		if (path.startsWith("users/"))
			return uploads.get(path.substring("users/".length()));
		File file = new File(dataDir, path);
		if (!path.matches("(challenges/(crop/)?|teams/)[^/]+") || !file.isFile())
			return null;
		return Files.readAllBytes(file.toPath());
	}

	private static String imageType(String path) {
		String p = path.toLowerCase();
		if (p.endsWith(".png"))
			return "image/png";
		if (p.endsWith(".jpg") || p.endsWith(".jpeg"))
			return "image/jpeg";
		return p.endsWith(".gif") ? "image/gif" : "application/octet-stream";
	}

	private static void urlEncoded(byte[] body, String charset, Map<String, String> form) throws IOException {
		for (String pair : new String(body, StandardCharsets.ISO_8859_1).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				form.put(decode(pair.substring(0, eq), charset), decode(pair.substring(eq + 1), charset));
		}
	}

	// In the body's charset if named, else UTF-8, or ISO-8859-1 when the bytes are not UTF-8 (what
	// HttpClient sends when the app names no charset).
	private static String decode(String value, String charset) throws IOException {
		if (charset != null)
			return URLDecoder.decode(value, charset);
		byte[] raw = URLDecoder.decode(value, "ISO-8859-1").getBytes(StandardCharsets.ISO_8859_1);
		try {
			return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(raw)).toString();
		} catch (CharacterCodingException e) {
			return new String(raw, StandardCharsets.ISO_8859_1);
		}
	}

	// Splits a multipart/form-data body on its boundary: text parts go to form, file parts to
	// files (and their file name to form).
	private static void multipart(byte[] body, String boundary, Map<String, String> form, Map<String, byte[]> files) {
		byte[] all = new byte[body.length + 2];
		all[0] = '\r';
		all[1] = '\n';
		System.arraycopy(body, 0, all, 2, body.length);
		byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(all, delimiter, 0);
		while (at >= 0 && at + delimiter.length + 1 < all.length && all[at + delimiter.length] != '-') {
			int start = at + delimiter.length;
			int headEnd = indexOf(all, blank, start);
			int next = headEnd < 0 ? -1 : indexOf(all, delimiter, headEnd + blank.length);
			if (next < 0)
				break;
			String name = null, filename = null, charset = null;
			for (String line : new String(all, start, headEnd - start, StandardCharsets.ISO_8859_1).split("\r\n")) {
				String lower = line.toLowerCase();
				if (lower.startsWith("content-disposition:")) {
					name = param(line, "name");
					filename = param(line, "filename");
				} else if (lower.startsWith("content-type:")) {
					charset = param(line, "charset");
				}
			}
			byte[] content = Arrays.copyOfRange(all, headEnd + blank.length, next);
			if (name != null && filename != null) {
				form.put(name, filename);
				files.put(name, content);
			} else if (name != null) {
				form.put(name, new String(content, Charset.forName(charset != null ? charset : "UTF-8")));
			}
			at = next;
		}
	}

	private static int indexOf(byte[] data, byte[] part, int from) {
		outer: for (int i = Math.max(from, 0); i <= data.length - part.length; i++) {
			for (int j = 0; j < part.length; j++)
				if (data[i + j] != part[j])
					continue outer;
			return i;
		}
		return -1;
	}

	// A parameter of a header value, e.g. charset in "text/plain; charset=UTF-8".
	private static String param(String header, String name) {
		for (String p : header.split(";")) {
			p = p.trim();
			if (p.toLowerCase().startsWith(name + "="))
				return p.substring(name.length() + 1).replace("\"", "");
		}
		return null;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1;)
			out.write(buffer, 0, n);
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		ex.getResponseBody().write(body);
	}
}
