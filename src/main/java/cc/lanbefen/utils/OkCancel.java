/*
 * Callback pair with one method for each of two outcomes.
 */
package cc.lanbefen.utils;

public interface OkCancel {
    void ok();
    void cancel();
}
