/*
 * Notification with no arguments and no return value.
 */
package cc.lanbefen.utils;

public interface OnReceiveData {
    void onReceiveData();
}
