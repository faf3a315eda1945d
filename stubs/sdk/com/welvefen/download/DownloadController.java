// Stand-in for the Welvefen ad SDK's DownloadController (the ad service can't be had): keeps the
// requests and their tasks; no download is ever offered by a server.
package com.welvefen.download;

import android.content.Context;

import com.welvefen.adlib_android.AdCache;

import java.util.HashMap;
import java.util.Map;

public class DownloadController {
    private static DownloadController instance;
    private final Map<String, DownloadRequest> requests = new HashMap<String, DownloadRequest>();
    private final Map<String, DownloadTask> tasks = new HashMap<String, DownloadTask>();
    private final DownloadScanListener listener;
    private String storagePath;

    private DownloadController(DownloadScanListener listener, String storagePath) {
        this.listener = listener;
        this.storagePath = storagePath;
    }

    public static synchronized DownloadController getInstance(Context context,
            DownloadScanListener listener, AdCache cache, String storagePath) {
        if (instance == null) {
            instance = new DownloadController(listener, storagePath);
        }
        return instance;
    }

    public void setStorage(boolean available, String path) {
        storagePath = available ? path : null;
    }

    public void refresh() {
        checkDownloads();
    }

    public void checkDownloads() {
        listener.showNeedInstall(0);
    }

    public DownloadRequest getRequest(String requestId) {
        return requests.get(requestId);
    }

    public void putTask(String requestId, DownloadTask task) {
        if (task == null) {
            tasks.remove(requestId);
        } else {
            tasks.put(requestId, task);
        }
    }

    public void cancelDownload(String requestId) {
        tasks.remove(requestId);
        requests.remove(requestId);
    }

    public void onDownloadComplete(String requestId) {
        tasks.remove(requestId);
        requests.remove(requestId);
    }
}
