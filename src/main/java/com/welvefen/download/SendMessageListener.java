package com.welvefen.download;

/**
 * Listener for the result of sending a message.
 */
public interface SendMessageListener {
  void onSuccess(Long rowId);

  void onFailed(Long rowId, String advId);
}
