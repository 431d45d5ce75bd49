// Stand-in for the Facebook SDK's ShareOpenGraphObject: named string properties of an Open Graph object.
package com.facebook.share.model;

import java.util.HashMap;
import java.util.Map;

public class ShareOpenGraphObject {
	private final Map<String, String> values;

	private ShareOpenGraphObject(Map<String, String> values) {
		this.values = values;
	}

	public String getString(String key) {
		return values.get(key);
	}

	public static class Builder {
		private final Map<String, String> values = new HashMap<String, String>();

		public Builder putString(String key, String value) {
			values.put(key, value);
			return this;
		}

		public ShareOpenGraphObject build() {
			return new ShareOpenGraphObject(new HashMap<String, String>(values));
		}
	}
}
