package com.welvefen.download;

/**
 * Listener for download progress events.
 */
public interface DownloadProgressListener {
  /**
   * update the download progress information
   */
  void updateDownloadInfo(String advId, int time, int delaytime);

  void onDownloadPercent(String advId, int percentage);

  void downloadFailed(String advId);

  void downloadCannotProceed(String advId);

  void downLoadOver(String advId);
}
