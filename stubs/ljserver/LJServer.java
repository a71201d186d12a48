/*
 * Stand-in for a LiveJournal server, so that the client can log in and post here: an HTTPS
 * server on localhost that answers the flat protocol's modes the client calls (getchallenge,
 * sessiongenerate, login, postevent) at /interface/flat, and prints each posted entry.
 * Its data folder holds accounts.properties, userpics/<account>/<keyword>.png and the
 * localhost.p12 keystore (password changeit) that it serves with.
 *
 * Usage: java -cp target/akira.jar ljserver.LJServer PORT DATA_FOLDER
 */
package ljserver;

import static java.nio.charset.StandardCharsets.UTF_8;

import fi.iki.santtu.md5.MD5;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public class LJServer {

	/** A request the server turns down; its message goes back as errmsg. */
	private static class Refused extends Exception {
		private static final long serialVersionUID = 1L;

		Refused(String message) {
			super(message);
		}
	}

	private final Properties accounts = new Properties();
	private final File userpics;
	private final PrintStream out;
	private final Set<String> challenges = ConcurrentHashMap.newKeySet();
	private final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
	private final SecureRandom random = new SecureRandom();
	private final HttpsServer server;

	/** Starts serving on the port (0 takes a free one), printing posted entries to out. */
	public LJServer(int port, File data, PrintStream out) throws Exception {
		try (Reader in = new InputStreamReader(new FileInputStream(new File(data, "accounts.properties")), UTF_8)) {
			accounts.load(in);
		}
		this.userpics = new File(data, "userpics");
		this.out = out;
		char[] password = "changeit".toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(new File(data, "localhost.p12"))) {
			keys.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/interface/flat", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws Exception {
		LJServer lj = new LJServer(Integer.parseInt(args[0]), new File(args[1]), System.out);
		System.out.println("LiveJournal stand-in at https://localhost:" + lj.getPort() + "/interface/flat");
	}

	private void handle(HttpExchange ex) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : new String(ex.getRequestBody().readAllBytes(), UTF_8).split("&")) {
			String[] kv = pair.split("=", 2);
			form.put(URLDecoder.decode(kv[0], UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "");
		}
		Map<String, String> reply = new LinkedHashMap<String, String>();
		reply.put("success", "OK");
		try {
			String mode = form.getOrDefault("mode", "");
			if (mode.equals("getchallenge")) {
				String challenge = token();
				challenges.add(challenge);
				// Only the challenge is returned and it never expires here, while LiveJournal's
				// getchallenge also gives auth_scheme, server_time and expire_time and its
				// challenges lapse.
				reply.put("challenge", challenge);
			} else if (mode.equals("sessiongenerate")) {
				reply.put("ljsession", sessionGenerate(form));
			} else if (mode.equals("login")) {
				login(sessionUser(ex, form), reply);
			} else if (mode.equals("postevent")) {
				postEvent(sessionUser(ex, form), form);
			} else {
				throw new Refused("Unknown mode: " + mode);
			}
		} catch (Refused e) {
			reply.clear();
			reply.put("success", "FAIL");
			reply.put("errmsg", e.getMessage());
		}
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> e : reply.entrySet()) {
			body.append(URLEncoder.encode(e.getKey(), UTF_8)).append('\n');
			body.append(URLEncoder.encode(e.getValue(), UTF_8)).append('\n');
		}
		byte[] bytes = body.toString().getBytes(UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		ex.sendResponseHeaders(200, bytes.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(bytes);
		}
	}

	private String token() {
		byte[] bytes = new byte[16];
		random.nextBytes(bytes);
		return HexFormat.of().formatHex(bytes);
	}

	/** Checks the answer to a challenge issued here, used once; gives a new session. */
	private String sessionGenerate(Map<String, String> form) throws Refused {
		String user = form.get("user");
		String challenge = form.get("auth_challenge");
		if (!"challenge".equals(form.get("auth_method"))) {
			throw new Refused("Unsupported authentication method");
		}
		if (challenge == null || !challenges.remove(challenge)) {
			throw new Refused("Invalid or already used challenge");
		}
		String password = accounts.getProperty(user + ".password");
		String expected = password == null ? null : new MD5(challenge + new MD5(password).asHex()).asHex();
		if (expected == null || !expected.equals(form.get("auth_response"))) {
			throw new Refused("Invalid username or password");
		}
		String session = token();
		sessions.put(session, user);
		return session;
	}

	/** The user named in the form, when the request's session cookie was issued to that user. */
	private String sessionUser(HttpExchange ex, Map<String, String> form) throws Refused {
		String cookie = ex.getRequestHeaders().getFirst("Cookie");
		String user = form.get("user");
		if (!"cookie".equals(form.get("auth_method")) || !"cookie".equals(ex.getRequestHeaders().getFirst("X-LJ-Auth"))
				|| cookie == null || !cookie.startsWith("ljsession=") || user == null
				|| !user.equals(sessions.get(cookie.substring("ljsession=".length())))) {
			throw new Refused("No valid session for user " + user + "; log in first");
		}
		return user;
	}

	private List<String> communities(String user) {
		return Arrays.asList(accounts.getProperty(user + ".communities", "").split(","));
	}

	/**
	 * Only the name, communities and userpics are returned; LiveJournal's login also gives the
	 * user id and, when asked, moods, friend groups and menus.
	 */
	private void login(String user, Map<String, String> reply) {
		reply.put("name", accounts.getProperty(user + ".name"));
		List<String> communities = communities(user);
		reply.put("access_count", String.valueOf(communities.size()));
		for (int i = 0; i < communities.size(); i++) {
			reply.put("access_" + (i + 1), communities.get(i));
		}
		File[] pics = new File(userpics, user).listFiles((dir, name) -> name.endsWith(".png"));
		pics = pics == null ? new File[0] : pics;
		Arrays.sort(pics);
		reply.put("pickw_count", String.valueOf(pics.length));
		for (int i = 0; i < pics.length; i++) {
			reply.put("pickw_" + (i + 1), pics[i].getName().replaceFirst("\\.png$", ""));
			reply.put("pickwurl_" + (i + 1), pics[i].toURI().toString());
		}
	}

	/** Posts to usejournal, one of the user's communities, or else to the user's own journal. */
	private void postEvent(String user, Map<String, String> form) throws Refused {
		String journal = form.get("usejournal");
		if (journal == null) {
			journal = user;
		} else if (!communities(user).contains(journal)) {
			throw new Refused("You cannot post to " + journal);
		}
		Map<String, String> entry = new LinkedHashMap<String, String>();
		entry.put("journal", journal);
		entry.put("subject", form.getOrDefault("subject", ""));
		entry.put("event", form.getOrDefault("event", ""));
		entry.put("security", form.getOrDefault("security", "public"));
		entry.put("allowmask", form.getOrDefault("allowmask", ""));
		for (Map.Entry<String, String> e : new TreeMap<String, String>(form).entrySet()) {
			if (e.getKey().startsWith("prop_")) {
				entry.put(e.getKey(), e.getValue());
			}
		}
		entry.put("date", form.get("year") + "-" + form.get("mon") + "-" + form.get("day") + " " + form.get("hour") + ":" + form.get("min"));
		StringBuilder text = new StringBuilder("posted entry\n");
		for (Map.Entry<String, String> e : entry.entrySet()) {
			text.append(e.getKey()).append(": ").append(e.getValue()).append('\n');
		}
		// The entry is only printed and the reply holds success alone, while LiveJournal stores
		// the entry and returns itemid, anum and url.
		out.print(text);
		out.flush();
	}
}
