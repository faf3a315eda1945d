// Stand-in for the Welvefen ad SDK's DownloadTask (the ad service can't be had): nothing is
// downloaded, so starting it reports the download as failed through the handler.
package com.welvefen.download;

import android.content.Context;
import android.os.Handler;

import com.welvefen.adlib_android.AdCache;

public class DownloadTask {
    private static int nextTaskId = 1;
    private final int taskId;
    private final DownloadRequest request;
    private final Handler handler;

    public DownloadTask(Context context, DownloadRequest request, Handler handler, AdCache cache) {
        this.request = request;
        this.handler = handler;
        this.taskId = nextTaskId++;
    }

    public int getTaskId() {
        return taskId;
    }

    public void startDownload() {
        handler.sendEmptyMessage(1110003);
    }
}
