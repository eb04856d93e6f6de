/*
 * Per-page display options read from custom response headers. They can be rebuilt from an Android
 * Parcel and are stored in a static cache keyed by absolute URL. cacheOptions takes an HTTP
 * response, turns its headers into a name-to-values map, and builds an instance with fromHeaders.
 * fromHeaders reads each header's first value through getHeader and each boolean flag through
 * parseFlag. The result is then stored under the absolute URL of the request, or of the fallback
 * URL when the request URL cannot be parsed.
 */
package pages;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import app.url.KgoUrlCreator;
import app.url.KgoUrlImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import timber.log.Timber;

import okhttp3.Response;

public final class PageOptions implements Parcelable {
	/**
	 * The fields are volatile, so a write from one thread is visible to later reads on other
	 * threads; each field is null or false until it is set.
	 */
	public volatile String title;
	public volatile String device;
	public volatile String version;
	public volatile String module;
	public volatile String command;
	public volatile String navigationGroup;
	public volatile String stateHash;
	public volatile String navigationMenuHash;
	public volatile String userMenuHash;
	public volatile String siteConfigHash;
	public volatile String unreadMessageCount;
	public volatile boolean pullToRefresh;
	public volatile boolean refreshOnReturn;
	/**
	 * Static and shared by all callers: a later put for the same absolute URL replaces the earlier
	 * options.
	 */
	public static final HashMap<String, PageOptions> optionsByUrl = new HashMap<>();
	public static final Parcelable.Creator<PageOptions> CREATOR = new Parcelable.Creator<PageOptions>() {
		@Override
		public PageOptions createFromParcel(Parcel src) {
			// The fields are read back in exactly the order writeToParcel writes them: eleven
			// strings and then two flag bytes. Reordering either side would shift every field
			// after the change.
			PageOptions options = new PageOptions(0);
			String value = src.readString();
			options.title = value;
			value = src.readString();
			options.device = value;
			value = src.readString();
			options.version = value;
			value = src.readString();
			options.module = value;
			value = src.readString();
			options.command = value;
			value = src.readString();
			options.navigationGroup = value;
			value = src.readString();
			options.stateHash = value;
			value = src.readString();
			options.navigationMenuHash = value;
			value = src.readString();
			options.userMenuHash = value;
			value = src.readString();
			options.siteConfigHash = value;
			value = src.readString();
			options.unreadMessageCount = value;
			// Any nonzero byte counts as true, matching the 1 or 0 that writeToParcel writes.
			options.pullToRefresh = src.readByte() != 0;
			options.refreshOnReturn = src.readByte() != 0;
			return options;
		}

		@Override
		public PageOptions[] newArray(int size) {
			return new PageOptions[size];
		}
	};

	public PageOptions() {
	}

	public PageOptions(int unused) {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public boolean equals(Object other) {
		if(this == other) {
			return true;
		} else if(other != null && PageOptions.class == other.getClass()) {
			PageOptions options = (PageOptions)other;
			return this.pullToRefresh == options.pullToRefresh && this.refreshOnReturn == options.refreshOnReturn && Objects.equals(this.title, options.title) && Objects.equals(this.stateHash, options.stateHash) && Objects.equals(this.device, options.device) && Objects.equals(this.version, options.version) && Objects.equals(this.module, options.module) && Objects.equals(this.command, options.command) && Objects.equals(this.navigationMenuHash, options.navigationMenuHash) && Objects.equals(this.userMenuHash, options.userMenuHash) && Objects.equals(this.siteConfigHash, options.siteConfigHash) && Objects.equals(this.navigationGroup, options.navigationGroup) && Objects.equals(this.unreadMessageCount, options.unreadMessageCount);
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		// Hashes the same thirteen fields that equals compares, so equal options always share a
		// hash code.
		return Objects.hash(new Object[]{this.title, this.stateHash, this.device, this.version, this.module, this.command, this.navigationMenuHash, this.userMenuHash, this.siteConfigHash, this.navigationGroup, this.unreadMessageCount, Boolean.valueOf(this.pullToRefresh), Boolean.valueOf(this.refreshOnReturn)});
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.title);
		dest.writeString(this.device);
		dest.writeString(this.version);
		dest.writeString(this.module);
		dest.writeString(this.command);
		dest.writeString(this.navigationGroup);
		dest.writeString(this.stateHash);
		dest.writeString(this.navigationMenuHash);
		dest.writeString(this.userMenuHash);
		dest.writeString(this.siteConfigHash);
		dest.writeString(this.unreadMessageCount);
		dest.writeByte(this.pullToRefresh ? (byte) 1 : (byte) 0);
		dest.writeByte(this.refreshOnReturn ? (byte) 1 : (byte) 0);
	}

	public static PageOptions fromHeaders(Map headers) {

		PageOptions options = new PageOptions();
		// Only the title is URL-decoded, and only when its header key is present. The other string
		// fields take the raw first value, or null.
		options.title = headers.containsKey("X-Kurogo-Page-Title") ? Uri.decode(getHeader("X-Kurogo-Page-Title", headers)) : null;
		options.device = getHeader("X-Kurogo-Device", headers);
		options.version = getHeader("X-Kurogo-Version", headers);
		options.module = getHeader("X-Kurogo-Page-Module", headers);
		options.command = getHeader("X-Kurogo-Page-Command", headers);
		options.navigationGroup = getHeader("X-Kurogo-Page-NavigationGroup", headers);
		options.stateHash = getHeader("X-Kurogo-Page-StateHash", headers);
		options.navigationMenuHash = getHeader("X-Kurogo-Page-NavigationMenuAPIHash", headers);
		options.userMenuHash = getHeader("X-Kurogo-Page-UserMenuAPIHash", headers);
		options.siteConfigHash = getHeader("X-Kurogo-Page-SiteConfigAPIHash", headers);
		options.unreadMessageCount = getHeader("X-Kurogo-Page-UnreadMessageCount", headers);
		// A flag is true only if its key is present and parseFlag accepts its first value.
		options.pullToRefresh = headers.containsKey("X-Kurogo-Page-PullToRefresh") && parseFlag("X-Kurogo-Page-PullToRefresh", headers);
		options.refreshOnReturn = headers.containsKey("X-Kurogo-Page-RefreshOnReturn") && parseFlag("X-Kurogo-Page-RefreshOnReturn", headers);
		return options;
	}

	/**
	 * Only the first value counts, and it must be exactly "1" or "true". "TRUE", "yes", an empty
	 * list or a missing key all yield false.
	 */
	public static boolean parseFlag(String key, Map headers) {
		List values = (List)headers.get(key);
		boolean ans = false;
		if (values != null && values.size() > 0) {
			String value = (String)values.get(0);
			if (value.equals("1")) {
				ans = true;
			} else if (value.equals("true")) {
				ans = true;
			}
		}

		return ans;
	}

	/**
	 * Returns the first value for the exact key, or null when the key is absent or has an empty
	 * list.
	 */
	public static String getHeader(String key, Map headers) {
		List values = (List)headers.get(key);
		return values != null && values.size() > 0 ? (String)values.get(0) : null;
	}

	public static void cacheOptions(String defaultUrl, Response response) {
		// The header map is built from the response's header multimap, so each name maps to a list
		// of values.
		PageOptions options = fromHeaders(response.headers().toMultimap());
		KgoUrlImpl url = KgoUrlCreator.INSTANCE.create(response.request().url().toString());
		// Falls back to defaultUrl when the request URL cannot be turned into a KgoUrlImpl.
		if (url == null) {
			url = KgoUrlCreator.INSTANCE.create(defaultUrl);
		}
		// If neither URL can be parsed, nothing is cached and nothing is logged.
		if (url != null) {
			optionsByUrl.put(url.getAbsoluteUrl(), options);
			String message = "Set options in cache for URL: " + url.getAbsoluteUrl();
			Object[] args = new Object[0];
			Timber.d(message, args);
		}
	}
}
