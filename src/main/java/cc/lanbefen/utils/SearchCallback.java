/*
 * Callback for a result with an id and untyped data, plus error and empty cases.
 */
package cc.lanbefen.utils;

public interface SearchCallback {
    public boolean onResult(int id, Object data);
    public void onError();
    public void onNull();
}
