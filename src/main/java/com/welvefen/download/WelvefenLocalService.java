/*
 * Keeps one shared service that starts ad downloads, gives each one a notification id, and shows
 * its progress, failure and completion in status-bar notifications. It passes itself to
 * DownloadController as the DownloadScanListener. It also gives each DownloadTask its handler,
 * which sends percent, finished, failed and remove messages to the matching methods on the
 * handler's thread. A timer posts a refresh message every 20 seconds, so the controller's refresh
 * also runs on that thread. The notificationIds map ties request ids to notification ids, and
 * startDownloader must fill it before any other per-request method looks an id up.
 */
package com.welvefen.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.welvefen.adlib_android.AdActivity;
import com.welvefen.adlib_android.AdLogger;
import com.welvefen.adlib_android.AdCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Manages ad downloads and shows their status as notifications.
 */

public class WelvefenLocalService implements DownloadScanListener {
    /**
     * Routes each message code to one service method on the thread whose Looper was current when
     * the handler was built; every per-request code carries the request id under handlerKeys[1].
     */
    private class DownloadHandler extends
            Handler {
        Bundle bundle;

        /**
         * Codes 1110001 to 1110004 read the request id from the message's Bundle, so a sender must
         * attach data with setData; code 110 needs none and refreshes the controller, and any
         * other code is ignored.
         */
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1110001:
                bundle = msg.getData();
                // The percentage arrives under handlerKeys[0] and is forwarded unchanged, so a
                // value of 40 ends the notification text in 40.
                WelvefenLocalService.this.onDownloadPercent(
                        bundle.getString(handlerKeys[1]), bundle.getInt(handlerKeys[0]));
                break;

            case 110:
                downloadController.refresh();
                break;

            case 1110002:
                bundle = msg.getData();
                WelvefenLocalService.this.downLoadOver(bundle
                        .getString(handlerKeys[1]));
                break;

            case 1110003:
                bundle = msg.getData();
                WelvefenLocalService.this.downloadFailed(bundle
                        .getString(handlerKeys[1]));
                break;

            case 1110004:
                bundle = msg.getData();
                WelvefenLocalService.this.removeDownload(bundle
                        .getString(handlerKeys[1]));
                break;

            }
        }

        /**
         * The no-argument Handler constructor binds to the calling thread's Looper, so the service
         * must be created on a thread that has one.
         */
        DownloadHandler() {
            bundle = null;
        }
    }

    /**
     * Created lazily by getInstance and never reset in this class, so one service exists per
     * process.
     */
    private static WelvefenLocalService instance = null;
    /**
     * Filled from StorageUtil by onStart or checkSD; startDownloader copies it into each request
     * as its save path.
     */
    public String storagePath = "";
    /**
     * Notification id for the install summary that showNeedInstall posts or cancels; per-download
     * ids count up from 2 instead.
     */
    private final int downloadIdBase = 10000;
    /**
     * Notification id for the pre-download notice that showPreDownload posts or cancels.
     */
    private final int installIdBase = 11000;
    /**
     * Maps a request id to the Integer notification id assigned in startDownloader; nothing here
     * removes entries, so a restarted request gets a fresh id that replaces the old mapping.
     */
    private HashMap notificationIds = new HashMap();
    /**
     * Notification ids of finished downloads, kept so showNeedInstall can cancel their progress
     * notifications; this class only appends to it.
     */
    private ArrayList completedIds = new ArrayList();
    private Context context = null;
    /**
     * Overwritten by each notification builder; all use request code 0 with FLAG_UPDATE_CURRENT,
     * so when two intents match, the system reuses one PendingIntent and updates its extras.
     */
    private PendingIntent pendingIntent = null;
    private AdCache downloadRecords = null;
    Notification notification;
    NotificationManager notificationManager;
    private Handler handler;
    /**
     * Incremented before each use, so the first download gets id 2, the second 3, and so on.
     */
    private int nextNotificationId = 1;
    DownloadTask downloadTask;
    DownloadController downloadController = null;
    /**
     * Sixteen texts filled by decodeString in the static block, used for the toast, log lines,
     * notification texts, intent extra keys and the system service name.
     */
    private static final String[] strings;
    // Bundle keys used by the download handler
    private static final String[] handlerKeys;

    static {
        // Each slot goes through decodeString at class load, so every entry is an interned String
        // before any instance exists.
        String[] decoded = new String[16];
        for (int index = 0; index < decoded.length; index++) {
            decoded[index] = decodeString("");
        }
        strings = decoded;

        String[] decodedKeys = new String[2];
        for (int index = 0; index < decodedKeys.length; index++) {
            decodedKeys[index] = decodeHandlerKey("");
        }
        handlerKeys = decodedKeys;
    }

    /**
     * XORs each character with one of five fixed masks picked by its index modulo 5, so characters
     * 0, 5 and 10 share a mask; applying it twice returns the input, and the result is interned.
     */
    private static String decodeString(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
            case 0:
                mask = 56;
                break;
            case 1:
                mask = 98;
                break;
            case 2:
                mask = 86;
                break;
            case 3:
                mask = 29;
                break;
            default:
                mask = 83;
                break;
            }
            chars[index] = (char) (mask ^ chars[index]);
        }
        return new String(chars).intern();
    }

    /**
     * Uses the same per-position XOR scheme as decodeString with a different set of five masks,
     * producing the two Bundle keys.
     */
    private static String decodeHandlerKey(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
            case 0:
                mask = 105;
                break;
            case 1:
                mask = 116;
                break;
            case 2:
                mask = 6;
                break;
            case 3:
                mask = 80;
                break;
            default:
                mask = 14;
                break;
            }
            chars[index] = (char) (mask ^ chars[index]);
        }
        return new String(chars).intern();
    }

    /**
     * onStart reads downloadRecords and downloadController, so initService must set them first.
     */
    private WelvefenLocalService(Context context) {
        handler = new DownloadHandler();
        this.context = context;
        initService();
        onStart();
    }

    /**
     * Posts code 110 so DownloadController.refresh runs on the handler's thread rather than on the
     * timer thread that calls this.
     */
    final void sendRefresh() {
        Message msg = new Message();
        msg.what = 110;
        handler.sendMessage(msg);
    }

    /**
     * Handler target for code 1110004: shows strings[3] as a long toast, cancels the controller's
     * download, and clears the notification only when startDownloader had mapped an id for this
     * request.
     */
    private void removeDownload(String downloadRequestId) {
        Toast.makeText(context, strings[3], Toast.LENGTH_LONG).show();
        downloadController.cancelDownload(downloadRequestId);
        int downloadId;
        if (notificationIds.containsKey(downloadRequestId)) {
            downloadId = ((Integer) notificationIds.get(downloadRequestId))
                    .intValue();
            notificationManager.cancel(downloadId);
        }
    }

    /**
     * Gets the shared AdCache and DownloadController, passing itself as the listener and the
     * storagePath current at this point, then starts the refresh timer.
     */
    private void initService() {
        try {
            downloadRecords = AdCache.getInstance(context, null);
            downloadController = DownloadController.getInstance(context, this,
                    downloadRecords, storagePath);

            notificationManager = (NotificationManager) context
                    .getSystemService(strings[0]);
            // The first tick comes after one second and then every 20 seconds, each calling
            // sendRefresh.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {

                public void run() {
                    sendRefresh();
                }
            }, 1000L, 20000L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Later calls return the first instance and ignore their context argument.
     */
    public static WelvefenLocalService getInstance(Context context) {
        if (instance != null)
            return instance;
        else
            instance = new WelvefenLocalService(context);
        return instance;
    }

    @Override
    public void checkSD() {
        // Refreshes the path only; unlike onStart, it does not pass the new path to the
        // controller.
        storagePath = StorageUtil.getStoragePath(context);
    }

    /**
     * Requires that startDownloader has mapped this request, or unboxing the missing id throws
     * NullPointerException. The id is queued in completedIds so showNeedInstall can clear that
     * notification later, then the controller rechecks downloads before its completion hook runs.
     */
    public void downLoadOver(String downloadRequestId) {
        downloadRecords.markDownloaded(downloadRequestId);
        int notificationId = ((Integer) notificationIds.get(downloadRequestId))
                .intValue();
        completedIds.add(Integer.valueOf(notificationId));
        downloadController.checkDownloads();
        downloadController.onDownloadComplete(downloadRequestId);
    }

    /**
     * Marks the record failed, puts null in the controller's task slot for this request and
     * cancels its notification; it needs the same id mapping as downLoadOver.
     */
    public void downloadFailed(String downloadRequestId) {
        downloadRecords.markFailed(downloadRequestId);
        AdLogger.debug(strings[4]);
        downloadController.putTask(downloadRequestId, null);
        int notificationId = ((Integer) notificationIds.get(downloadRequestId))
                .intValue();
        notificationManager.cancel(notificationId);
    }

    /**
     * Handler target for code 1110001; it only redraws the progress notification.
     */
    public void onDownloadPercent(String downloadRequestId, int percentage) {
        updateNotification(downloadRequestId, percentage);
    }

    /**
     * Looks up storage when none is known and passes a found path to the controller, shows the
     * pre-download notice only while AdCache reports pre-download unfinished, then asks for a
     * refresh.
     */
    public void onStart() {
        if (storagePath == "") {
            storagePath = StorageUtil.getStoragePath(context);
            if (storagePath != "")
                downloadController.setStorage(true, storagePath);
        }
        AdLogger.debug(strings[5]);
        showPreDownload(!downloadRecords.isPreDownloadFinished());
        sendRefresh();
    }

    @Override
    public void showNeedInstall(int needInstall) {
        // The notification of every completed download is cancelled on each call. A count of 0
        // then clears the summary at downloadIdBase; any other count posts it, so 3 gives the text
        // strings[12] + "3" + strings[10], and tapping it opens AdActivity with three boolean
        // extras.
        AdLogger
                .debug((new StringBuilder(strings[6])).append(
                        needInstall).toString());
        Iterator it = completedIds.iterator();
        do {
            if (!it.hasNext())
                break;
            int notificationId = ((Integer) it.next()).intValue();
            notificationManager.cancel(notificationId);
        } while (true);
        if (needInstall == 0) {
            notificationManager.cancel(downloadIdBase);
        } else {
            Intent adActIntent = new Intent(context, AdActivity.class);
            adActIntent.putExtra(strings[9], true);
            adActIntent.putExtra(strings[13], true);
            adActIntent.putExtra(strings[8], false);
            adActIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            pendingIntent = PendingIntent.getActivity(context, 0, adActIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            notification = new Notification(
                    android.R.drawable.stat_sys_download, strings[11],
                    System.currentTimeMillis());
            notification
                    .setLatestEventInfo(
                            context,
                            strings[7],
                            (new StringBuilder(strings[12]))
                                    .append(needInstall)
                                    .append(strings[10]).toString(),
                            pendingIntent);
            notificationManager.notify(downloadIdBase, notification);
        }
    }

    /**
     * Always builds the notice, but posts it at installIdBase only when the flag is true and
     * otherwise cancels that id; its intent names no component.
     */
    @Override
    public void showPreDownload(boolean showPreDownload) {
        Intent predwonProcess = new Intent();
        predwonProcess.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        pendingIntent = PendingIntent.getActivity(context, 0, predwonProcess,
                PendingIntent.FLAG_UPDATE_CURRENT);
        notification = new Notification(android.R.drawable.stat_sys_download, strings[2],
                System.currentTimeMillis());
        notification.setLatestEventInfo(context, strings[1], strings[2],
                pendingIntent);
        if (showPreDownload)
            notificationManager.notify(installIdBase, notification);
        else
            notificationManager.cancel(installIdBase);
    }

    @Override
    public void startDownloader(DownloadRequest dTask) {
        // Does nothing until a storage path is known. The id must be in notificationIds before
        // updateNotification reads it, and the task is registered with the controller before it
        // starts, so early handler messages find it.
        if (storagePath != "") {
            downloadRecords.markDownloading(dTask.requestId);
            dTask.savePath = storagePath;
            downloadTask = new DownloadTask(context, dTask, handler,
                    downloadRecords);

            nextNotificationId++;

            notificationIds.put(dTask.requestId, Integer
                    .valueOf(nextNotificationId));
            // Shows 0 percent as soon as the download is set up.
            updateNotification(dTask.requestId, 0);
            downloadController.putTask(dTask.requestId, downloadTask);
            // Copies the task's id back into the request.
            dTask.taskId = downloadTask.getTaskId();
            downloadTask.startDownload();
        }
    }

    /**
     * Reads the mapped id, which must exist, and the controller's request; if the controller no
     * longer has that request, the notification is cancelled instead of redrawn. Otherwise the
     * ticker is the name + strings[15] and the body is the name + strings[14] + percent, so 25
     * ends the body in 25.
     */
    public void updateNotification(String downloadRequestId, int percent) {
        int notificationId = ((Integer) notificationIds.get(downloadRequestId))
                .intValue();
        DownloadRequest task = downloadController
                .getRequest(downloadRequestId);
        if (task == null) {
            notificationManager.cancel(notificationId);
            return;
        }
        // An empty intent gives the notification a tap action that names no activity.
        Intent adActIntent = new Intent();
        adActIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        pendingIntent = PendingIntent.getActivity(context, 0, adActIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        notification = new Notification(
                android.R.drawable.stat_sys_download, (new StringBuilder(String
                        .valueOf(task.name))).append(strings[15]).toString(),
                System.currentTimeMillis());
        notification.setLatestEventInfo(context, strings[1],
                (new StringBuilder(String.valueOf(task.name)))
                        .append(strings[14]).append(percent)
                        .append("").toString(), pendingIntent);
        notificationManager.notify(notificationId, notification);
    }
}
