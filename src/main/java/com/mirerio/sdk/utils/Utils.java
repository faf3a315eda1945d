/*
 * Holds shared SDK constants, such as preference names, the client and version strings and numeric
 * ad network type ids, plus per-instance helpers that keep serialized AdRecordInfo objects on
 * disk. The constructor sets the static folderPath. genetrateRecordFolder then fixes one per-ad
 * folder beneath it, which the record count, backup, restore and covering methods all read through
 * adRecordDirFile. backupAdRecord writes into at most MAX_COUNT_OF_RECORD rotating files. When the
 * folder is full, isNeedCoveredRecord allows overwriting only if the checked record was not
 * modified today. restoreAdRecord reads one record at random. getCacheDir separately builds a
 * cache path on external storage.
 */
package com.mirerio.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Random;

public class Utils {
    public static final String KEY_DAY_ACTIVITY = "day_activity";
    public static final String KEY_APP_ACTIVITY = "app_activity1";
    public static final String KEY_AU_END_URL = "kaeu";
    public static final String KEY_LAST_USERINFO_UPDATE_PRE = "luu";
    public static final String CACHE_NAME_FILE = "0820";

    public static final int REQUEST_TIMEOUT = 30000;
    public static final int SO_TIMEOUT = 30000;
    
    public static final String SHAREDPREFERENCES_NAME = "SP";

    public static final String CLIENT = "2";
    public static final String GHVER = "1.2.12";

    /**
     * Boxed Integer ids; the Smartmad adapter unboxes TYPE_SMARTMAD when passing it to setId as
     * the view id.
     */
    public static final Integer TYPE_ADMOB = 1;
    public static final Integer TYPE_MILLENNIAL = 6;
    public static final Integer TYPE_BAIDU = 19;
    public static final Integer TYPE_DOMOB = 92;
    public static final Integer TYPE_WIYUN = 93;
    public static final Integer TYPE_SMARTMAD = 94;
    public static final Integer TYPE_YOUMI = 95;
    public static final Integer TYPE_WELVEFEN = 96;
    public static final Integer TYPE_ADCHINA = 97;
    public static final Integer TYPE_CASEE = 98;

    public static final Integer TYPE_VPON = 90;
    public static final Integer TYPE_ADWO = 100;
    public static final Integer TYPE_INMOBI = 101;
    public static final Integer TYPE_MOBWIN = 106;

    public static final Integer TYPE_MOBISAGE = 103;

    /**
     * Caps the records kept per ad folder. It is also the modulus that maps slot numbers to file
     * names.
     */
    public static final int MAX_COUNT_OF_RECORD = 10;
    public static final String AD_RECORD_INFO_SP_NAME = "GHAdRecords";
    public static final String PRELOAD_SP_NAME = "Preload_SP";

    private SharedPreferences preloadSp;

    /**
     * The preferences object is looked up on the first call and cached on this instance, so later
     * calls ignore the context passed.
     */
    public SharedPreferences getPreloadSp(Context context) {
        if (this.preloadSp == null) {
            this.preloadSp = context.getSharedPreferences(PRELOAD_SP_NAME,
                    Context.MODE_PRIVATE);
        }
        return this.preloadSp;
    }

    private static String folderPath;

    public SharedPreferences sp;

    /**
     * Field initializers have already run, so sp and adRecordDirFile are both null here and both
     * branches always execute. Because folderPath is static, the most recently constructed
     * instance sets the path for all instances. If getFilesDir fails, folderPath becomes null and
     * every record method then gives up.
     */
    public Utils(Context ctx) {
        if (this.sp == null) {
            this.sp = ctx.getSharedPreferences(SHAREDPREFERENCES_NAME,
                    Context.MODE_PRIVATE);
        }

        try {
            if (this.adRecordDirFile == null) {
                folderPath = ctx.getFilesDir().getPath() + "/guohe/";
            }
        } catch (Exception e) {
            folderPath = null;
        }

    }

    /**
     * Returns null when external storage is not mounted. Otherwise each directory level is created
     * in turn with mkdir, with the result logged, and the path is returned even if creation
     * failed.
     */
    public static String getCacheDir() {
        String fullpath = null;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            fullpath = Environment.getExternalStorageDirectory().getPath()
                    + "/MireRio/.Pro/cache/";
            File file = new File(fullpath);
            if (!file.exists()) {
                File f = new File(Environment.getExternalStorageDirectory()
                        .getPath() + "/MireRio/");
                if (!f.exists()) {
                    boolean isSucc = f.mkdir();
                    Logger.i("Create cache dir : " + f.getPath()
                            + (isSucc ? " suc" : " failed"));
                }
                f = new File(Environment.getExternalStorageDirectory()
                        .getPath() + "/MireRio/.Pro/");
                if (!f.exists()) {
                    boolean isSucc = f.mkdir();
                    Logger.i("Create cache dir : " + f.getPath()
                            + (isSucc ? " suc" : " failed"));
                }
                boolean isSucc = file.mkdir();
                Logger.i("Create cache dir " + file.getPath()
                        + (isSucc ? " suc" : " failed"));
            }
        }
        return fullpath;
    }

    private boolean isNeedCoveredRecord = true;
    private File adRecordDirFile;
    private int adRecordCount = 0;
    private int startFileNumber = -1;
    private int endFileNumber = -1;

    /**
     * Generate folder for storing ad record info
     * 
     * @param adId
     * @param createFileIfAbs whether to create the folder when it is absent
     * @return whether the folder is available
     */
    public boolean genetrateRecordFolder(String adId, boolean createFileIfAbs) {
        // The folder is resolved once per instance. A later call with a different adId still
        // returns true and keeps the first folder.
        if (this.adRecordDirFile == null) {
            try {
                if (folderPath == null) {
                    return false;
                }
                this.adRecordDirFile = new File(folderPath + adId + "/");
                if (!adRecordDirFile.exists()) {
                    if (!createFileIfAbs) {
                        return false;
                    }
                    adRecordDirFile.mkdirs();
                }
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }

    /**
     * Once the count equals MAX_COUNT_OF_RECORD it is cached and the folder is no longer listed.
     * On any failure, such as an unset folder, this call returns -1 and the count is set to MAX,
     * so the next call returns 10.
     */
    public int getAdRecordCount() {
        try {
            if (this.adRecordCount == MAX_COUNT_OF_RECORD) {
                return this.adRecordCount;
            } else {
                this.adRecordCount = adRecordDirFile.listFiles().length;
                return this.adRecordCount;
            }
        } catch (Exception e) {
            this.adRecordCount = MAX_COUNT_OF_RECORD;
        }
        return -1;
    }

    public void backupAdRecord(AdRecordInfo adRecordInfo, String adId) {
        if (!genetrateRecordFolder(adId, true)) {
            return;
        }
        int recordCount = getAdRecordCount();
        // Writing goes ahead only with a known count that is either below the cap or full with
        // covering allowed.
        if (recordCount != -1
                && (recordCount < MAX_COUNT_OF_RECORD || isNeedCoveredRecord())) {
            ObjectOutputStream os = null;
            FileOutputStream fos = null;
            try {
                // The slots start at the file count and span MAX numbers, so one instance writes
                // at most MAX records. File names cycle by modulo. For example, with 3 files the
                // slots are 3..12, written as MirerioRecord3..9 and then 0..2.
                if (startFileNumber == -1) {
                    startFileNumber = adRecordDirFile.listFiles().length;
                }
                if (endFileNumber == -1) {
                    endFileNumber = startFileNumber
                            + Utils.MAX_COUNT_OF_RECORD;
                }
                // Once MAX_COUNT_OF_RECORD records have been written by this instance, further
                // backups are silently dropped.
                if (startFileNumber >= endFileNumber) {
                    return;
                }
                // The % binds tighter than +, so the slot number is reduced before concatenation;
                // slot 12 gives the name MirerioRecord2.
                String RecordFileName = "MirerioRecord" + (startFileNumber)
                        % Utils.MAX_COUNT_OF_RECORD;
                startFileNumber++;
                File recordFile = new File(adRecordDirFile.getPath(),
                        RecordFileName);
                fos = new FileOutputStream(recordFile);
                os = new ObjectOutputStream(fos);
                os.writeObject(adRecordInfo);
            } catch (Exception e) {
                Logger.w("An error occured while backup AD record...");
            } finally {
                // A failure to close, including when a stream was never opened, is only logged.
                try {
                    os.close();
                    fos.close();
                } catch (Exception e) {
                    Logger.w("An error occured while backup AD record...");
                }
            }
        }
    }

    public AdRecordInfo restoreAdRecord(String adId) {
        // Restoring also creates the folder if it is absent, so an unknown adId leaves an empty
        // folder and returns null.
        if (!genetrateRecordFolder(adId, true)) {
            return null;
        }
        AdRecordInfo adRecordInfo = null;
        ObjectInputStream is = null;
        FileInputStream fis = null;
        try {
            int fileCount = adRecordDirFile.listFiles().length;
            if (fileCount == 0) {
                return null;
            }
            Random random = new Random();
            // The index is drawn from 0..fileCount-1, which only hits real files if they are named
            // MirerioRecord0 upward without gaps. An empty folder or a failed read returns null.
            int randomNumber = random.nextInt(fileCount);
            String recordFileName = "MirerioRecord" + randomNumber;
            File recordFile = new File(adRecordDirFile.getPath(),
                    recordFileName);
            fis = new FileInputStream(recordFile);
            is = new ObjectInputStream(fis);
            adRecordInfo = (AdRecordInfo) is.readObject();
        } catch (Exception e) {
            Logger.w("An error occured while backup AD record...");
        } finally {

            try {
                fis.close();
                is.close();
            } catch (Exception e) {
                Logger.w("An error occured while backup AD record...");
            }
        }

        return adRecordInfo;
    }

    public boolean isNeedCoveredRecord() {
        try {
            // A false result is cached, so once covering is refused this instance never checks the
            // date again.
            if (!isNeedCoveredRecord) {
                return this.isNeedCoveredRecord;
            } else {
                // With no backup yet, the defaults 10 and 20 make the index 9. After a backup that
                // started at 3, the index is 2. The listing is sorted by name, so index n is
                // MirerioRecord n. Any failure, such as an index out of range, disables covering.
                if (startFileNumber == -1) {
                    // These defaults persist into backupAdRecord. If covering is checked first on
                    // a full folder, backups start at slot 10 instead of the file count, writing
                    // MirerioRecord0 through 9 in order.
                    startFileNumber = MAX_COUNT_OF_RECORD;
                }
                if (endFileNumber == -1) {
                    endFileNumber = startFileNumber
                            + Utils.MAX_COUNT_OF_RECORD;
                }
                File[] records = adRecordDirFile.listFiles();
                Arrays.sort(records);
                Date lastModify = new Date(records[endFileNumber
                        - MAX_COUNT_OF_RECORD - 1].lastModified());
                String lastModifyToString = getStringDateFromDate(lastModify);
                String nowToString = getStringDateFromDate(new Date());
                // Covering is allowed only when the record's modification day differs from
                // today's, compared as formatted dates, so any two times on the same calendar day
                // count as equal.
                isNeedCoveredRecord = !(lastModifyToString.equals(nowToString));
                return this.isNeedCoveredRecord;
            }
        } catch (Exception e) {
            isNeedCoveredRecord = false;
        }
        return this.isNeedCoveredRecord;
    }

    public static String getStringDateFromDate(Date date) {
        // A new formatter is created on each call, using the default locale and time zone to
        // produce text like 2000-01-31.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }

}
