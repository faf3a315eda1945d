/*
 * Callback for a JSON request: parsed reply object, or failure reason.
 */
package cc.lanbefen.utils;

import org.json.JSONObject;

public interface HttpJson {
	public void success(JSONObject json);
	public void fail(String reason);
}
