// Stand-in for the game's web-service backend: an in-memory server for tests and tries.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONObject;

/**
 * The app reaches this server as its HTTP proxy (http.proxyHost/http.proxyPort = 127.0.0.1 and port()), so
 * requests come with absolute URLs; each is routed on the last segment of its path, whatever the host.
 * HTTPS comes as the proxy's CONNECT (https.proxyHost/https.proxyPort = 127.0.0.1 and tunnelPort()) and ends
 * at an HTTPS side with the same routes, under a certificate for the backend's host made for this run
 * (tls() trusts it).
 */
public class GameServer {
	private static volatile Store store;
	private static final Map<String, Integer> HITS = new ConcurrentHashMap<>();
	private static final Map<String, Integer> PLAIN_HITS = new ConcurrentHashMap<>();
	private static final Map<String, String> NEXT = new ConcurrentHashMap<>();
	private static final String HOST = "api.backend.example";
	private static SSLContext tls;
	private final HttpServer http;
	private final HttpsServer https;
	private final ServerSocket tunnel;
	private final ExecutorService pool = Executors.newCachedThreadPool();

	private GameServer(int port) throws IOException {
		InetAddress local = InetAddress.getByName("127.0.0.1");
		http = HttpServer.create(new InetSocketAddress(local, port), 0);
		https = HttpsServer.create(new InetSocketAddress(local, 0), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(tls()));
		for (HttpServer s : new HttpServer[] {http, https}) {
			s.createContext("/", this::handle);
			s.setExecutor(pool);
			s.start();
		}
		tunnel = new ServerSocket(0, 50, local);
		pool.execute(() -> {
			while (!tunnel.isClosed()) {
				try {
					Socket client = tunnel.accept();
					pool.execute(() -> connect(client));
				} catch (IOException e) {
					return;
				}
			}
		});
	}

	/**
	 * The TLS context of the HTTPS side and of clients that trust it: a key pair for the backend's host, made by
	 * the JDK's keytool once per run.
	 */
	public static synchronized SSLContext tls() throws IOException {
		if (tls != null) return tls;
		File file = File.createTempFile("standin", ".p12");
		file.delete();
		file.deleteOnExit();
		try {
			Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
					"-keystore", file.getPath(), "-storetype", "PKCS12", "-storepass", "standin", "-alias", "standin",
					"-keyalg", "RSA", "-dname", "CN=" + HOST, "-ext", "SAN=dns:" + HOST, "-validity", "30")
					.redirectErrorStream(true).start();
			keytool.getInputStream().readAllBytes();
			if (keytool.waitFor() != 0) throw new IOException("keytool failed");
			KeyStore keys = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(file)) {
				keys.load(in, "standin".toCharArray());
			}
			KeyManagerFactory km = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			km.init(keys, "standin".toCharArray());
			TrustManagerFactory tm = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tm.init(keys);
			SSLContext c = SSLContext.getInstance("TLS");
			c.init(km.getKeyManagers(), tm.getTrustManagers(), null);
			return tls = c;
		} catch (GeneralSecurityException | InterruptedException e) {
			throw new IOException(e);
		}
	}

	/** A CONNECT to the proxy: answered, then its bytes piped both ways to the HTTPS side, whatever host it names. */
	private void connect(Socket client) {
		try (client; Socket server = new Socket(InetAddress.getByName("127.0.0.1"), https.getAddress().getPort())) {
			InputStream in = client.getInputStream();
			for (int last = 0, c; last != 0x0d0a0d0a; last = last << 8 | c) {
				if ((c = in.read()) < 0) return;
			}
			client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			pool.execute(() -> pipe(server, client));
			pipe(client, server);
		} catch (IOException e) {
			// The app or the HTTPS side closed the connection.
		}
	}

	private static void pipe(Socket from, Socket to) {
		try {
			from.getInputStream().transferTo(to.getOutputStream());
			to.shutdownOutput();
		} catch (IOException e) {
			// The other direction closed both sockets.
		}
	}

	/** Starts a server on 127.0.0.1 (port 0: any free port) with the state freshly seeded from data.json. */
	public static GameServer start(int port) throws IOException {
		reset();
		return new GameServer(port);
	}

	/** Drops all state (accounts, sessions, trades...) and seeds it again from data.json. */
	public static void reset() throws IOException {
		InputStream in = GameServer.class.getResourceAsStream("data.json");
		if (in == null) in = new FileInputStream("stubs/server/standin/data.json");
		try (InputStream i = in) {
			store = new Store(new JSONObject(new String(i.readAllBytes(), StandardCharsets.UTF_8)));
		} catch (org.json.JSONException e) {
			throw new IOException("Bad data.json", e);
		}
		HITS.clear();
		PLAIN_HITS.clear();
		NEXT.clear();
	}

	/** Sets the oldest app version the server accepts (data.json's minClientVersion) until the next reset. */
	public static void minClientVersion(String version) throws org.json.JSONException {
		store.data.put("minClientVersion", version);
	}

	/** The id under which the server shows a data.json id (a collection, card, user...). */
	public static String id(String dataId) {
		return Store.id(dataId);
	}

	/** How many requests reached an endpoint (e.g. "user_profile_v3.php") since the last reset. */
	public static int hits(String endpoint) {
		return HITS.getOrDefault(endpoint, 0);
	}

	/** How many of those came over plain HTTP, not HTTPS. */
	public static int plainHits(String endpoint) {
		return PLAIN_HITS.getOrDefault(endpoint, 0);
	}

	/** For tests of a broken reply: the next request to endpoint gets body as its reply instead of the computed one. */
	public static void answerNext(String endpoint, String body) {
		NEXT.put(endpoint, body);
	}

	/** A test's setup: gives a user n more copies of a card (both named by their data.json ids). */
	public static void give(String userId, String cardId, long n) {
		synchronized (store) {
			store.add(store.users.get(Store.id(userId)), store.cards.get(Store.id(cardId)), n);
		}
	}

	/** The push messages (their extras) sent to the device with this GCM registration id since the last reset. */
	public static java.util.List<Map<String, String>> pushes(String registrationId) {
		return store.pushes.getOrDefault(registrationId, new java.util.ArrayList<>());
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** The port that takes the app's HTTPS through CONNECT. */
	public int tunnelPort() {
		return tunnel.getLocalPort();
	}

	public void stop() throws IOException {
		tunnel.close();
		https.stop(0);
		http.stop(0);
		pool.shutdownNow();
	}

	private void handle(HttpExchange ex) throws IOException {
		try (ex) {
			String path = ex.getRequestURI().getPath(), ep = path.substring(path.lastIndexOf('/') + 1);
			byte[] body = ex.getRequestBody().readAllBytes(), out;
			if (ep.equals("image.php")) {
				count(ex, ep);
				Map<String, String> q = new HashMap<>();
				String raw = ex.getRequestURI().getRawQuery();
				for (String kv : raw == null ? new String[0] : raw.split("&")) {
					int i = kv.indexOf('=');
					if (i > 0) q.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
				}
				int w = size(q.get("width")), h = size(q.get("height"));
				out = png(w > 0 ? w : h > 0 ? h : 64, h > 0 ? h : w > 0 ? w : 64, q.getOrDefault("filename", "").hashCode());
				ex.getResponseHeaders().set("Content-Type", "image/png");
			} else {
				String reply = NEXT.remove(ep);
				if (reply == null) reply = store.reply(ep, new String(body, StandardCharsets.UTF_8));
				// Counted once the state has changed, so a test that waits for a hit sees what the request did.
				count(ex, ep);
				if (reply == null) {
					ex.sendResponseHeaders(404, -1);
					return;
				}
				out = reply.getBytes(StandardCharsets.UTF_8);
				ex.getResponseHeaders().set("Content-Type", "application/json");
			}
			ex.sendResponseHeaders(200, out.length);
			ex.getResponseBody().write(out);
		}
	}

	private static void count(HttpExchange ex, String ep) {
		HITS.merge(ep, 1, Integer::sum);
		if (!(ex instanceof HttpsExchange)) PLAIN_HITS.merge(ep, 1, Integer::sum);
	}

	private static int size(String s) {
		try {
			return Math.min(1024, Math.max(0, Integer.parseInt(s)));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** A w x h PNG of one colour (taken from seed). */
	static byte[] png(int w, int h, int seed) throws IOException {
		int rgb = (seed & 0x7f7f7f) + 0x404040;
		ByteArrayOutputStream raw = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
		for (int y = 0; y < h; y++) {
			raw.write(0);
			for (int x = 0; x < w; x++) {
				raw.write(rgb >> 16);
				raw.write(rgb >> 8);
				raw.write(rgb);
			}
		}
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
			raw.writeTo(d);
		}
		out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(ihdr);
		d.writeInt(w);
		d.writeInt(h);
		d.write(new byte[] {8, 2, 0, 0, 0});
		chunk(out, "IHDR", ihdr.toByteArray());
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(OutputStream out, String type, byte[] data) throws IOException {
		DataOutputStream d = new DataOutputStream(out);
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		d.writeInt(data.length);
		d.write(t);
		d.write(data);
		d.writeInt((int) crc.getValue());
	}

	public static void main(String[] args) throws IOException {
		GameServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("GameServer listening on 127.0.0.1:" + s.port() + ", HTTPS tunnel on 127.0.0.1:" + s.tunnelPort());
	}
}
