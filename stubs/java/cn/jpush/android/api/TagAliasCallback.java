/* Stand-in for the JPush alias/tag callback, implemented by the app: code 0 means success. */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	void gotResult(int code, String alias, Set<String> tags);
}
