package stubs.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

import stubs.StubLog;

/**
 * Stand-in for every web server the app talks to (template and playlist server media.example,
 * feed hosts, version check, Twitter post, ads, lyrics, login and submit targets). The emulator
 * JVM runs with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT, so each request arrives here as a
 * proxy request with an absolute URI ("GET http://host/path?query HTTP/1.1"). It answers, for GET,
 * POST and any other method, with the file &lt;root&gt;/&lt;host&gt;/&lt;path&gt; (host without port, query
 * ignored, repeated slashes folded) and 404 when there is none. Each request ("HTTP METHOD URI
 * STATUS", followed by " auth USER:PASSWORD" when it carries basic authentication) and each request
 * body ("HTTP BODY text") is printed and appended to the file named by the system property
 * stubs.http.log.
 *
 * Usage: java stubs.http.ProxyServer PORT [ROOT]   (ROOT defaults to stubs/www)
 */
public class ProxyServer implements Runnable {

	private final Socket socket;
	private final File root;

	ProxyServer(Socket socket, File root) {
		this.socket = socket;
		this.root = root;
	}

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args[0]);
		File root = new File(args.length > 1 ? args[1] : "stubs/www");
		ServerSocket server = new ServerSocket(port);
		System.out.println("HTTP stand-in on port " + port + " serving " + root.getAbsolutePath());
		while (true) {
			new Thread(new ProxyServer(server.accept(), root)).start();
		}
	}

	public void run() {
		try {
			InputStream in = socket.getInputStream();
			String requestLine = readLine(in);
			if (requestLine == null || requestLine.length() == 0) {
				socket.close();
				return;
			}
			String[] parts = requestLine.split(" ");
			String method = parts[0];
			String target = parts.length > 1 ? parts[1] : "/";
			String host = null;
			String auth = "";
			int length = 0;
			String line;
			while ((line = readLine(in)) != null && line.length() > 0) {
				int colon = line.indexOf(':');
				if (colon < 0) {
					continue;
				}
				String name = line.substring(0, colon).trim().toLowerCase();
				String value = line.substring(colon + 1).trim();
				if (name.equals("host")) {
					host = value;
				} else if (name.equals("content-length")) {
					length = Integer.parseInt(value);
				} else if (name.equals("authorization") && value.startsWith("Basic ")) {
					auth = " auth " + new String(java.util.Base64.getDecoder().decode(value.substring(6)), "UTF-8");
				}
			}
			byte[] body = new byte[length];
			int read = 0;
			while (read < length) {
				int n = in.read(body, read, length - read);
				if (n < 0) {
					break;
				}
				read += n;
			}

			String path = target;
			if (path.startsWith("http://")) {
				int slash = path.indexOf('/', 7);
				host = slash < 0 ? path.substring(7) : path.substring(7, slash);
				path = slash < 0 ? "/" : path.substring(slash);
			}
			if (host != null && host.indexOf(':') >= 0) {
				host = host.substring(0, host.indexOf(':'));
			}
			int q = path.indexOf('?');
			if (q >= 0) {
				path = path.substring(0, q);
			}
			while (path.indexOf("//") >= 0) {
				path = path.replace("//", "/");
			}
			path = java.net.URLDecoder.decode(path.replace("+", "%2B"), "UTF-8");

			File file = new File(root, host + path);
			int status = file.isFile() ? 200 : 404;
			StubLog.append("stubs.http.log", "HTTP " + method + " " + target + " " + status + auth);
			if (read > 0) {
				StubLog.append("stubs.http.log", "HTTP BODY " + new String(body, 0, read, "UTF-8"));
			}

			byte[] reply = status == 200 ? readFile(file) : ("Not found: " + host + path).getBytes("UTF-8");
			OutputStream out = socket.getOutputStream();
			String head = "HTTP/1.1 " + (status == 200 ? "200 OK" : "404 Not Found") + "\r\n"
					+ "Content-Type: " + (status == 200 ? contentType(path) : "text/plain") + "\r\n"
					+ "Content-Length: " + reply.length + "\r\n"
					+ "Connection: close\r\n\r\n";
			out.write(head.getBytes("ISO-8859-1"));
			if (!method.equals("HEAD")) {
				out.write(reply);
			}
			out.flush();
			socket.close();
		} catch (IOException e) {
			System.out.println("HTTP stand-in: " + e);
		}
	}

	private static String contentType(String path) {
		String p = path.toLowerCase();
		if (p.endsWith(".png")) {
			return "image/png";
		}
		if (p.endsWith(".jpg") || p.endsWith(".jpeg")) {
			return "image/jpeg";
		}
		if (p.endsWith(".gif")) {
			return "image/gif";
		}
		if (p.endsWith(".html") || p.endsWith(".htm")) {
			return "text/html; charset=utf-8";
		}
		if (p.endsWith(".txt")) {
			return "text/plain; charset=utf-8";
		}
		return "text/xml; charset=utf-8";
	}

	private static byte[] readFile(File file) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream in = new FileInputStream(file);
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	/** One header line (ISO-8859-1) without its CR LF, or null at the end of the stream. */
	private static String readLine(InputStream in) throws IOException {
		StringBuffer sb = new StringBuffer();
		int c;
		while ((c = in.read()) >= 0) {
			if (c == '\n') {
				break;
			}
			if (c != '\r') {
				sb.append((char) c);
			}
		}
		return c < 0 && sb.length() == 0 ? null : sb.toString();
	}
}
