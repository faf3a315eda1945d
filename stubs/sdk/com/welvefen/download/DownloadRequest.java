// Stand-in for the Welvefen ad SDK's DownloadRequest (the SDK can't be had): one file to fetch.
package com.welvefen.download;

public class DownloadRequest {
    public String requestId;
    public String name;
    public String savePath;
    public int taskId;
}
