// Stand-in for the Welvefen ad SDK's AdCache (the SDK can't be had): ad content and download
// states kept in memory.
package com.welvefen.adlib_android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class AdCache {
    private static AdCache instance;
    private final Map<String, byte[]> contents = new HashMap<String, byte[]>();
    private final Map<String, String> downloads = new HashMap<String, String>();

    public static synchronized AdCache getInstance(Context context, String name) {
        if (instance == null) {
            instance = new AdCache();
        }
        return instance;
    }

    void applyTo(AdMeta meta, String content) {
        meta.content = content;
    }

    public boolean contains(String url) {
        return contents.containsKey(url);
    }

    public byte[] read(String url) {
        return contents.get(url);
    }

    public void write(String url, byte[] data) {
        contents.put(url, data);
    }

    public void markDownloading(String requestId) {
        downloads.put(requestId, "downloading");
    }

    public void markDownloaded(String requestId) {
        downloads.put(requestId, "downloaded");
    }

    public void markFailed(String requestId) {
        downloads.put(requestId, "failed");
    }

    public boolean isPreDownloadFinished() {
        return !downloads.containsValue("downloading");
    }
}
