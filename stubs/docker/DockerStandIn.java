/*
 * Docker stand-in: a plain stand-in for the Docker daemon (Engine API v1.16 era) for machines that have
 * no Docker engine. Plain HTTP on localhost:2375; TLS on localhost:2376, which requires a client
 * certificate signed by the CA that certs.sh (beside this file) makes. It answers GET /info, GET /version,
 * GET /images/json and POST /build?t=TAG (a tar build context, maybe gzipped) from the requests and this
 * machine, keeps built images in memory until it stops, and answers 404 to anything else. Every
 * connection, TLS handshake and request is logged to stdout.
 * Run: java DockerStandIn.java [certificate folder, default ~/.boot2docker/certs/boot2docker-vm]
 */
import java.io.*;
import java.lang.management.ManagementFactory;
import java.net.*;
import java.nio.file.*;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.util.*;
import java.util.zip.GZIPInputStream;
import javax.net.ssl.*;

import static java.nio.charset.StandardCharsets.UTF_8;

public class DockerStandIn {

	static final String API = "1.16";
	static final int HTTP_PORT = 2375, TLS_PORT = 2376;
	static final char[] PASSWORD = "changeit".toCharArray();

	record Image(String id, long size, long created) {}

	record Reply(int status, String type, List<String> parts) {}

	/**
	 * Built images are held only in these maps and vanish when the process stops, unlike Docker,
	 * which keeps them on disk.
	 */
	static final Map<String, Image> images = new LinkedHashMap<>(); // by id, in build order
	static final Map<String, String> tags = new TreeMap<>(); // repository:tag -> image id

	public static void main(String[] args) throws Exception {
		Path dir = Paths.get(args.length > 0 ? args[0] : System.getProperty("user.home") + "/.boot2docker/certs/boot2docker-vm");
		InetAddress lo = InetAddress.getLoopbackAddress();
		ServerSocket plain = new ServerSocket(HTTP_PORT, 50, lo);
		SSLServerSocket tls = (SSLServerSocket) sslContext(dir).getServerSocketFactory().createServerSocket(TLS_PORT, 50, lo);
		tls.setNeedClientAuth(true);
		log("listening: http on %s:%d, https on %s:%d (client certificate signed by %s required)", lo.getHostAddress(), HTTP_PORT,
				lo.getHostAddress(), TLS_PORT, dir.resolve("ca.pem"));
		new Thread(() -> serve(plain)).start();
		serve(tls);
	}

	static SSLContext sslContext(Path dir) throws Exception {
		KeyStore own = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(dir.resolve("server.p12"))) {
			own.load(in, PASSWORD);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(own, PASSWORD);
		KeyStore trusted = KeyStore.getInstance("PKCS12");
		trusted.load(null, null);
		try (InputStream in = Files.newInputStream(dir.resolve("ca.pem"))) {
			trusted.setCertificateEntry("ca", CertificateFactory.getInstance("X.509").generateCertificate(in));
		}
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(trusted);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
		return context;
	}

	static void serve(ServerSocket server) {
		while (true) {
			try {
				Socket socket = server.accept();
				new Thread(() -> connection(socket)).start();
			} catch (IOException e) {
				log("port %d: accept failed: %s", server.getLocalPort(), e);
			}
		}
	}

	static void connection(Socket socket) {
		String who = "port " + socket.getLocalPort() + " peer " + socket.getRemoteSocketAddress();
		try (socket) {
			if (socket instanceof SSLSocket ssl) {
				try {
					ssl.startHandshake();
				} catch (IOException e) {
					log("%s: TLS handshake failed: %s", who, e.getMessage());
					return;
				}
				SSLSession s = ssl.getSession();
				log("%s: TLS handshake ok: %s %s, client %s", who, s.getProtocol(), s.getCipherSuite(), s.getPeerPrincipal());
			} else {
				log("%s: connected", who);
			}
			InputStream in = new BufferedInputStream(socket.getInputStream());
			OutputStream out = new BufferedOutputStream(socket.getOutputStream());
			while (request(who, in, out)) {
				// one request after another while the client keeps the connection
			}
		} catch (Exception e) {
			log("%s: connection failed: %s", who, e);
		}
	}

	/** Reads and answers one request; false once the connection is to close. */
	static boolean request(String who, InputStream in, OutputStream out) throws Exception {
		String line = readLine(in);
		if (line == null) {
			return false;
		}
		Map<String, String> headers = new HashMap<>();
		for (String h = next(in); !h.isEmpty(); h = next(in)) {
			int colon = h.indexOf(':');
			headers.put(h.substring(0, Math.max(colon, 0)).trim().toLowerCase(Locale.ROOT), h.substring(colon + 1).trim());
		}
		String[] parts = line.split(" ");
		if (parts.length != 3 || !parts[2].startsWith("HTTP/1.")) {
			send(out, new Reply(400, "text/plain", List.of("malformed request line\n")), true);
			log("%s: \"%s\" 400", who, line);
			return false;
		}
		if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
			out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(UTF_8));
			out.flush();
		}
		byte[] body = body(in, headers);
		boolean close = parts[2].equals("HTTP/1.0") || "close".equalsIgnoreCase(headers.get("connection"));
		String[] target = parts[1].split("\\?", 2);
		String path = target[0].replaceFirst("^/v1\\.\\d+(?=/)", "");
		Map<String, String> query = new HashMap<>();
		for (String pair : target.length > 1 ? target[1].split("&") : new String[0]) {
			String[] kv = pair.split("=", 2);
			query.put(URLDecoder.decode(kv[0], UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "");
		}
		Reply reply = switch (parts[0] + " " + path) {
		case "GET /info" -> json(info());
		case "GET /version" -> json(version());
		case "GET /images/json" -> json(imageList());
		// Only the t query parameter is read; other build parameters that Docker accepts, such as
		// nocache, rm or q, are ignored.
		case "POST /build" -> build(query.get("t"), body);
		// Everything else gets 404, including the container endpoints that Docker serves.
		default -> new Reply(404, "text/plain", List.of("404 page not found\n"));
		};
		send(out, reply, close);
		log("%s: \"%s\" %d", who, line, reply.status());
		return !close;
	}

	static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		for (int b = in.read(); b != '\n'; b = in.read()) {
			if (b < 0) {
				return line.size() == 0 ? null : line.toString(UTF_8);
			}
			if (b != '\r') {
				line.write(b);
			}
		}
		return line.toString(UTF_8);
	}

	static String next(InputStream in) throws IOException {
		String line = readLine(in);
		if (line == null) {
			throw new EOFException("connection closed inside a request");
		}
		return line;
	}

	/** The request body: chunked transfer encoding, Content-Length, or none. */
	static byte[] body(InputStream in, Map<String, String> headers) throws IOException {
		if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			for (int n; (n = Integer.parseInt(next(in).split(";")[0].trim(), 16)) > 0; next(in)) {
				body.write(exactly(in, n));
			}
			while (!next(in).isEmpty()) {
				// trailer lines
			}
			return body.toByteArray();
		}
		String length = headers.get("content-length");
		return length == null ? new byte[0] : exactly(in, Integer.parseInt(length));
	}

	static byte[] exactly(InputStream in, long n) throws IOException {
		byte[] bytes = in.readNBytes((int) n);
		if (bytes.length < n) {
			throw new EOFException("stream ended " + (n - bytes.length) + " bytes short");
		}
		return bytes;
	}

	/** Writes the reply; several parts go out as chunks, one after another, as the daemon streams them. */
	static void send(OutputStream out, Reply reply, boolean close) throws IOException {
		String reason = switch (reply.status()) {
		case 200 -> "OK";
		case 400 -> "Bad Request";
		case 404 -> "Not Found";
		default -> "Internal Server Error";
		};
		boolean chunked = reply.parts().size() > 1;
		StringBuilder head = new StringBuilder("HTTP/1.1 " + reply.status() + " " + reason + "\r\n");
		head.append("Content-Type: ").append(reply.type()).append("\r\nServer: DockerStandIn/" + API + "\r\n");
		head.append(close ? "Connection: close\r\n" : "");
		head.append(chunked ? "Transfer-Encoding: chunked\r\n" : "Content-Length: " + reply.parts().get(0).getBytes(UTF_8).length + "\r\n");
		out.write(head.append("\r\n").toString().getBytes(UTF_8));
		for (String part : reply.parts()) {
			byte[] bytes = part.getBytes(UTF_8);
			out.write(chunked ? (Integer.toHexString(bytes.length) + "\r\n").getBytes(UTF_8) : new byte[0]);
			out.write(bytes);
			out.write(chunked ? "\r\n".getBytes(UTF_8) : new byte[0]);
			out.flush();
		}
		out.write(chunked ? "0\r\n\r\n".getBytes(UTF_8) : new byte[0]);
		out.flush();
	}

	static Reply json(Object value) {
		return new Reply(200, "application/json", List.of(toJson(value) + "\n"));
	}

	static synchronized Map<String, Object> info() throws IOException {
		Map<String, Object> info = new LinkedHashMap<>();
		String host = hostName();
		info.put("ID", String.join(":", sha256(host + machineId()).toUpperCase(Locale.ROOT).substring(0, 48).split("(?<=\\G.{4})")));
		info.put("Name", host);
		// Containers is fixed at 0 because no containers can be made here, unlike Docker, which
		// counts them.
		info.put("Containers", 0);
		info.put("Images", images.size());
		info.put("Driver", "memory");
		info.put("DriverStatus", List.of(List.of("Images", String.valueOf(images.size())), List.of("Tags", String.valueOf(tags.size()))));
		info.put("ExecutionDriver", "none");
		info.put("KernelVersion", System.getProperty("os.version"));
		info.put("OperatingSystem", operatingSystem());
		info.put("NCPU", Runtime.getRuntime().availableProcessors());
		info.put("MemTotal", ((com.sun.management.OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean()).getTotalMemorySize());
		String[] fds = new File("/proc/self/fd").list();
		info.put("NFd", fds == null ? 0 : fds.length);
		// Reports the JVM's active thread count in the goroutine field.
		info.put("NGoroutines", Thread.activeCount());
		info.put("NEventsListener", 0);
		info.put("Debug", false);
		info.put("MemoryLimit", false);
		info.put("SwapLimit", 0);
		Path forward = Paths.get("/proc/sys/net/ipv4/ip_forward");
		info.put("IPv4Forwarding", Files.isReadable(forward) ? Files.readString(forward).trim() : "0");
		info.put("Sockets", List.of("tcp://localhost:" + HTTP_PORT, "tcp://localhost:" + TLS_PORT));
		return info;
	}

	static Map<String, Object> version() throws IOException {
		Map<String, Object> version = new LinkedHashMap<>();
		version.put("ApiVersion", API);
		version.put("Version", API + ".0-standin");
		version.put("GitCommit", ownSourceHash());
		version.put("GoVersion", "java" + System.getProperty("java.version"));
		version.put("Os", System.getProperty("os.name").toLowerCase(Locale.ROOT));
		String arch = System.getProperty("os.arch");
		version.put("Arch", arch.equals("x86_64") ? "amd64" : arch.equals("aarch64") ? "arm64" : arch);
		version.put("KernelVersion", System.getProperty("os.version"));
		return version;
	}

	static synchronized List<Object> imageList() {
		List<Object> list = new ArrayList<>();
		for (Image image : images.values()) {
			List<String> repoTags = new ArrayList<>();
			tags.forEach((tag, id) -> {
				if (id.equals(image.id())) {
					repoTags.add(tag);
				}
			});
			Map<String, Object> entry = new LinkedHashMap<>();
			entry.put("Id", image.id());
			// ParentId is always empty and VirtualSize equals Size, unlike Docker, which names the
			// parent image and counts its layers into VirtualSize.
			entry.put("ParentId", "");
			entry.put("Created", image.created());
			entry.put("Size", image.size());
			entry.put("VirtualSize", image.size());
			entry.put("RepoTags", repoTags.isEmpty() ? List.of("<none>:<none>") : repoTags);
			list.add(0, entry); // newest first, as the daemon lists them
		}
		return list;
	}

	/** Records an image made from the tar context in body under tag and streams one step per Dockerfile instruction. */
	static synchronized Reply build(String tag, byte[] body) throws Exception {
		Map<String, byte[]> files = new TreeMap<>();
		long created;
		try {
			created = untar(body, files);
		} catch (Exception e) {
			return new Reply(500, "text/plain", List.of("Error processing tar file: " + e.getMessage() + "\n"));
		}
		if (!files.containsKey("Dockerfile")) {
			return new Reply(500, "text/plain", List.of("Cannot locate specified Dockerfile: Dockerfile\n"));
		}
		List<String> parts = new ArrayList<>();
		StringBuilder instruction = new StringBuilder();
		for (String line : new String(files.get("Dockerfile"), UTF_8).split("\r?\n", -1)) {
			String text = line.strip();
			if (text.startsWith("#") || (text.isEmpty() && instruction.length() == 0)) {
				continue;
			}
			instruction.append(text.endsWith("\\") ? text.substring(0, text.length() - 1) : text);
			if (!text.endsWith("\\")) {
				// Instructions are only echoed as steps and never run, unlike Docker, which
				// executes each one and streams its output.
				parts.add(toJson(Map.of("stream", "Step " + parts.size() + " : " + instruction.toString().strip() + "\n")));
				instruction.setLength(0);
			}
		}
		if (parts.isEmpty()) {
			return new Reply(500, "text/plain", List.of("The Dockerfile (Dockerfile) cannot be empty\n"));
		}
		MessageDigest sha = MessageDigest.getInstance("SHA-256");
		long size = 0;
		for (Map.Entry<String, byte[]> file : files.entrySet()) {
			sha.update((file.getKey() + "\0" + file.getValue().length + "\0").getBytes(UTF_8));
			sha.update(file.getValue());
			size += file.getValue().length;
		}
		// The id hashes the context's file names, sizes and contents, so the same context always
		// gets the same id, unlike Docker, whose id comes from the image it builds.
		String id = HexFormat.of().formatHex(sha.digest());
		images.put(id, new Image(id, size, created));
		if (tag != null && !tag.isEmpty()) {
			tags.put(tag.lastIndexOf(':') > tag.lastIndexOf('/') ? tag : tag + ":latest", id);
		}
		parts.add(toJson(Map.of("stream", "Successfully built " + id.substring(0, 12) + "\n")));
		return new Reply(200, "application/json", parts);
	}

	/** Reads the regular files of a tar (gzipped if it starts with 1f8b) into files; returns the newest mtime. */
	static long untar(byte[] body, Map<String, byte[]> files) throws IOException {
		InputStream in = new ByteArrayInputStream(body);
		if (body.length > 1 && (body[0] & 0xff) == 0x1f && (body[1] & 0xff) == 0x8b) {
			in = new GZIPInputStream(in);
		}
		byte[] h = new byte[512];
		long newest = 0;
		String longName = null;
		while (in.readNBytes(h, 0, 512) == 512 && h[0] != 0) {
			long sum = 0;
			for (int i = 0; i < 512; i++) {
				sum += i >= 148 && i < 156 ? ' ' : h[i] & 0xff;
			}
			if (sum != octal(h, 148, 8)) {
				throw new IOException("invalid tar header");
			}
			long size = octal(h, 124, 12);
			byte[] data = exactly(in, size);
			in.readNBytes((int) ((512 - size % 512) % 512));
			String prefix = text(h, 257, 6).equals("ustar") ? text(h, 345, 155) : "";
			String name = longName != null ? longName : prefix.isEmpty() ? text(h, 0, 100) : prefix + "/" + text(h, 0, 100);
			longName = null;
			if (h[156] == 'L') {
				longName = text(data, 0, data.length);
			} else if (h[156] == '0' || h[156] == 0) {
				files.put(name.replaceFirst("^(\\./|/)+", ""), data);
				newest = Math.max(newest, octal(h, 136, 12));
			}
		}
		return newest;
	}

	static String text(byte[] bytes, int offset, int length) {
		int end = offset;
		while (end < offset + length && bytes[end] != 0) {
			end++;
		}
		return new String(bytes, offset, end - offset, UTF_8);
	}

	static long octal(byte[] h, int offset, int length) throws IOException {
		String digits = text(h, offset, length).trim();
		if (!digits.matches("[0-7]*")) {
			throw new IOException("invalid tar header");
		}
		return digits.isEmpty() ? 0 : Long.parseLong(digits, 8);
	}

	static String toJson(Object value) {
		if (value instanceof Map<?, ?> map) {
			StringJoiner json = new StringJoiner(",", "{", "}");
			map.forEach((k, v) -> json.add(toJson(k) + ":" + toJson(v)));
			return json.toString();
		}
		if (value instanceof Collection<?> list) {
			StringJoiner json = new StringJoiner(",", "[", "]");
			list.forEach(v -> json.add(toJson(v)));
			return json.toString();
		}
		if (value instanceof String s) {
			StringBuilder json = new StringBuilder("\"");
			for (char c : s.toCharArray()) {
				json.append(c == '"' || c == '\\' ? "\\" + c : c == '\n' ? "\\n" : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
			}
			return json.append('"').toString();
		}
		return String.valueOf(value);
	}

	static String hostName() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			return "localhost";
		}
	}

	static String machineId() throws IOException {
		Path id = Paths.get("/etc/machine-id");
		return Files.isReadable(id) ? Files.readString(id).trim() : System.getProperty("user.name");
	}

	static String operatingSystem() throws IOException {
		Path release = Paths.get("/etc/os-release");
		for (String line : Files.isReadable(release) ? Files.readAllLines(release) : List.<String>of()) {
			if (line.startsWith("PRETTY_NAME=")) {
				return line.substring(12).replace("\"", "");
			}
		}
		return System.getProperty("os.name") + " " + System.getProperty("os.version");
	}

	/** The first 7 hex digits of this program's source file, as the daemon reports its git commit. */
	static String ownSourceHash() throws IOException {
		for (String arg : ProcessHandle.current().info().arguments().orElse(new String[0])) {
			if (arg.endsWith(".java") && Files.isReadable(Paths.get(arg))) {
				return sha256(Files.readString(Paths.get(arg))).substring(0, 7);
			}
		}
		return "unknown";
	}

	static String sha256(String text) {
		try {
			return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static synchronized void log(String format, Object... args) {
		System.out.printf("%tF %<tT.%<tL %s%n", new Date(), String.format(format, args));
		System.out.flush();
	}

}
