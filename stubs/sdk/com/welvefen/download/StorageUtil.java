// Stand-in for the Welvefen ad SDK's StorageUtil (the SDK can't be had): the download folder on
// external storage, or "" when it isn't mounted.
package com.welvefen.download;

import android.content.Context;
import android.os.Environment;

public class StorageUtil {
    public static String getStoragePath(Context context) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return "";
        }
        return Environment.getExternalStorageDirectory().getPath() + "/download/";
    }
}
