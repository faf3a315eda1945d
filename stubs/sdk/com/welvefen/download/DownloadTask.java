// Stand-in for the Welvefen ad SDK's DownloadTask (the ad service can't be had): there is nothing
// to download, so starting it does nothing.
package com.welvefen.download;

import android.content.Context;
import android.os.Handler;

import com.welvefen.adlib_android.AdCache;

public class DownloadTask {
    private static int nextTaskId = 1;
    private final int taskId;

    public DownloadTask(Context context, DownloadRequest request, Handler handler, AdCache cache) {
        this.taskId = nextTaskId++;
    }

    public int getTaskId() {
        return taskId;
    }

    public void startDownload() {
    }
}
