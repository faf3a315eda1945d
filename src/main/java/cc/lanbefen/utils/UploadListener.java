/*
 * Reports integer progress, success with a JSON string, or failure with a message.
 */
package cc.lanbefen.utils;

public interface UploadListener {
    void success(String json);
    void update(int progress);
    void fail(String msg);
}
