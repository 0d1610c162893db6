package com.squareup.picasso;

import java.util.HashMap;

/**
 * Snapshot images change on the server under the same address. Picasso caches by address, so
 * each address gets a version parameter that changes once REFRESH_MS has passed since it was
 * first given out.
 */
public class HashCache {
	public static final long REFRESH_MS = 5 * 60 * 1000;
	private final HashMap<String, Long> issued = new HashMap<String, Long>();

	public String getURL(String url) {
		long now = System.currentTimeMillis();
		Long version = issued.get(url);
		if (version == null || now - version >= REFRESH_MS) {
			version = now;
			issued.put(url, version);
		}
		return url + (url.contains("?") ? "&" : "?") + "v=" + version;
	}
}
