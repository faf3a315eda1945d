/*
 * Callback for a download result: failure, or the saved file's path.
 */
package cc.lanbefen.utils;

public interface DownloadResult {
	public void fail();
	public void success(final String path);
}
