package com.melvedex.docc.backend;

import java.util.HashMap;
import java.util.Map;

/**
 * In-memory cache of web service replies, keyed by URL and request body. Every access holds the
 * class lock, so the task threads and the UI thread can share it.
 */
public class WSCache {

	private static final Map<String, Map<String, String>> replies = new HashMap<>();

	public static synchronized String getSavedCache(String url, String body) {
		// An unknown URL and an unknown body both give null, the same as a miss.
		Map<String, String> byBody = replies.get(url);
		return byBody == null ? null : byBody.get(body);
	}

	public static synchronized void saveCache(String url, String body, String reply) {
		// A second save for the same URL and body replaces the first reply.
		replies.computeIfAbsent(url, k -> new HashMap<>()).put(body, reply);
	}

	public static synchronized void clearSavedCache() {
		replies.clear();
	}

	/**
	 * Drops every body cached under that URL.
	 */
	public static synchronized void clearSavedCache(String url) {
		replies.remove(url);
	}

	public static synchronized void clearSavedCache(String url, String body) {
		Map<String, String> byBody = replies.get(url);
		if (byBody != null) {
			byBody.remove(body);
		}
	}
}
