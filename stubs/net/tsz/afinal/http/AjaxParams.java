// Replacement for the afinal library's AjaxParams (afinal is served by no registry): form fields and file streams of a post.
package net.tsz.afinal.http;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

public class AjaxParams {

	private final Map<String, String> fields = new LinkedHashMap<String, String>();
	private final Map<String, InputStream> streams = new LinkedHashMap<String, InputStream>();

	public void put(String key, String value) {
		fields.put(key, value);
	}

	public void put(String key, InputStream stream) {
		streams.put(key, stream);
	}

	public Map<String, String> fields() {
		return fields;
	}

	public Map<String, InputStream> streams() {
		return streams;
	}
}
