// Stand-in for the Facebook SDK's ShareOpenGraphAction: an action type with named objects and photos.
package com.facebook.share.model;

import java.util.HashMap;
import java.util.Map;

public class ShareOpenGraphAction {
	private final String actionType;
	private final Map<String, Object> values;

	private ShareOpenGraphAction(String actionType, Map<String, Object> values) {
		this.actionType = actionType;
		this.values = values;
	}

	public String getActionType() {
		return actionType;
	}

	public Object get(String key) {
		return values.get(key);
	}

	public static class Builder {
		private String actionType;
		private final Map<String, Object> values = new HashMap<String, Object>();

		public Builder setActionType(String actionType) {
			// Kept apart from values, so get never returns it; the SDK's builder stores the type
			// as its "og:type" value.
			this.actionType = actionType;
			return this;
		}

		public Builder putObject(String key, ShareOpenGraphObject object) {
			values.put(key, object);
			return this;
		}

		public Builder putPhoto(String key, SharePhoto photo) {
			values.put(key, photo);
			return this;
		}

		public ShareOpenGraphAction build() {
			return new ShareOpenGraphAction(actionType, new HashMap<String, Object>(values));
		}
	}
}
