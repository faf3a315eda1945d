/*
 * Callback that hands a single string of text input.
 */
package cc.lanbefen.utils;

public interface InputInterface {
    void onInput(String text);
}
