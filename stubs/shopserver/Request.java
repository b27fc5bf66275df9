// Part of the shop server stand-in (not the real server): one parsed request. The path is
// /<endpoint>/key/value/key/value... (URL-decoded, empty values kept); the query string and
// url-encoded or multipart posts fill the form fields and files.
package shopserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Request {

	/** An uploaded file of a multipart post. */
	public static class Upload {
		public final String name, filename;
		public final byte[] bytes;

		Upload(String name, String filename, byte[] bytes) {
			this.name = name;
			this.filename = filename;
			this.bytes = bytes;
		}
	}

	public final String endpoint;
	/** The decoded path segments after the endpoint name, for paths that are not key/value pairs. */
	public final List<String> segments = new ArrayList<String>();
	public final Map<String, String> pairs = new LinkedHashMap<String, String>();
	public final Map<String, String> form = new LinkedHashMap<String, String>();
	public final Map<String, Upload> files = new LinkedHashMap<String, Upload>();

	Request(HttpExchange ex) throws IOException {
		String[] parts = ex.getRequestURI().getRawPath().replaceFirst("^/", "").split("/", -1);
		endpoint = decode(parts[0]);
		for (int i = 1; i < parts.length; i++) {
			segments.add(decode(parts[i]));
		}
		for (int i = 0; i < segments.size(); i += 2) {
			String key = segments.get(i);
			if (i + 1 < segments.size()) {
				pairs.put(key, segments.get(i + 1));
			} else if (!key.isEmpty()) {
				pairs.put(key, "");
			}
		}
		parseForm(ex.getRequestURI().getRawQuery());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		byte[] body = readAll(ex.getRequestBody());
		if (type == null || body.length == 0) {
			return;
		}
		Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
		if (type.startsWith("multipart/form-data") && b.find()) {
			parseMultipart(body, b.group(1));
		} else if (type.startsWith("application/x-www-form-urlencoded")) {
			parseForm(new String(body, StandardCharsets.UTF_8));
		}
	}

	/** The value of a path pair, else of a form field; null when neither is there. */
	public String get(String key) {
		return pairs.containsKey(key) ? pairs.get(key) : form.get(key);
	}

	public boolean has(String key) {
		return pairs.containsKey(key) || form.containsKey(key);
	}

	public Upload file(String name) {
		return files.get(name);
	}

	private void parseForm(String s) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String kv : s.split("&")) {
			int eq = kv.indexOf('=');
			form.put(decode(eq < 0 ? kv : kv.substring(0, eq)), eq < 0 ? "" : decode(kv.substring(eq + 1)));
		}
	}

	private void parseMultipart(byte[] body, String boundary) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length + 2; // past the delimiter and its CRLF (or the closing "--")
			int next = indexOf(body, delim, start);
			int headEnd = indexOf(body, blank, start);
			if (next < 0 || headEnd < 0 || headEnd > next) {
				return;
			}
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] data = Arrays.copyOfRange(body, headEnd + 4, next - 2);
			String name = attr(head, "[;\\s]name"), filename = attr(head, "filename");
			if (filename == null) {
				form.put(name, new String(data, StandardCharsets.UTF_8));
			} else {
				files.put(name, new Upload(name, filename, data));
			}
			pos = next;
		}
	}

	private static String attr(String head, String key) {
		Matcher m = Pattern.compile(key + "=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE).matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer: for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) {
				if (a[i + j] != b[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}
}
