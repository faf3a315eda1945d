/*
 * Callbacks to start a DownloadRequest, report an install count, check storage and toggle
 * pre-download display.
 */
package com.welvefen.download;

/**
 * Listener for download scan results.
 */
public interface DownloadScanListener {

  public void startDownloader( DownloadRequest dTask);

  public void showNeedInstall(int needInstall);

  public void checkSD();

  public void showPreDownload(boolean showPreDownload);

}
