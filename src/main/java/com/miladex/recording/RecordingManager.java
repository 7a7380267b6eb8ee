/*
 * Decides where recordings live on disk and keeps the recording database in step with those files.
 * init must run first: it picks and creates sStoreDir and its log subfolder, which the path,
 * listing and sync methods read. A recording name is built from the store dir, last username and
 * nick, and renameFile then appends start time, duration and suffix. syncRecordingFiles drops rows
 * whose file is gone, then imports unlisted .tvr files. It prefers metadata from the old database
 * over what the filename encodes, and finally posts FileSyncFinished with the change count.
 */
package com.miladex.recording;

import android.content.Context;
import android.os.Environment;

import com.miladex.R;
import com.miladex.base.Preference;
import com.miladex.base.VApplication;
import com.miladex.base.VDevice;
import com.miladex.event.Events;
import com.miladex.login.Nickname;
import com.miladex.model.DaoHelper;
import com.miladex.model.DaoHelperOld;
import com.miladex.model.Recording;
import com.miladex.util.CrashReport;
import com.miladex.util.OneTask;
import com.miladex.util.TimeHelper;
import com.miladex.util.VLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RecordingManager {
    // nickname prefix for local detection
    public static final String DETECTION = "Detection-";
    public static final String RECORD_SUFFIX = ".tvr";
    /**
     * Store dir, then last username, then nick. With sStoreDir /sd/App, user u1 and nick n1, this
     * gives /sd/App/u1_n1.
     */
    private static final String NAME_FORMAT = "%s/%s_%s";
    /**
     * Appended to a NAME_FORMAT name: base, start time, duration, suffix. /sd/App/u1_n1 with time
     * T and duration 5000 becomes /sd/App/u1_n1_T_5000.tvr, whose four underscore parts
     * addFilesToDb splits apart later.
     */
    private static final String NAME_FORMAT_FULL = "%s_%s_%s%s";
    public static File sStoreDir;
    public static File sLogDir;
    private static DaoHelperOld oldDao;

    // Picks the store dir: external storage first, then app external files, then internal files.
    public static void init() {
        Context context = VApplication.context();
        final String appname = VApplication.APP_NAME_EN;
        boolean success = false;

        // When external storage is not mounted, success stays false and init goes straight to
        // internal files.
        if(isMounted()) {
            sStoreDir = new File(Environment.getExternalStorageDirectory(), appname);
            VLog.w("getExternalStorageDirectory " + sStoreDir);
            success = tryCreateStoreDir();

            if (!success) {
                sStoreDir = new File(context.getExternalFilesDir(null), appname);
                VLog.e("getExternalFilesDir " + sStoreDir);
                success = tryCreateStoreDir();
            }
        }

        if (!success) {
            sStoreDir = new File(context.getFilesDir(), appname);
            success = tryCreateStoreDir();
        }

        // The log dir is built from whichever store dir was tried last, even if creating that dir
        // failed. The result of creating the log dir is ignored.
        sLogDir = new File(sStoreDir.getAbsolutePath() + "/log");
        tryCreateLogDir();

        VLog.d("sStoreDir: %s, sLogDir: %s", sStoreDir, sLogDir);
        if(!success) {
            // The toast appears only when all store dir attempts failed.
            VApplication.showToast(R.string.check_sd);
        }
    }

    private static boolean tryCreateStoreDir() {
        if (sStoreDir.exists()) {
            return true;
        } else {
            return sStoreDir.mkdirs();
        }
    }

    private static boolean tryCreateLogDir() {
        if (sLogDir.exists()) {
            return true;
        } else {
            return sLogDir.mkdirs();
        }
    }

    public static String getRecordingPath() {
        return sStoreDir.getAbsolutePath();
    }

    public static String getFilename(String nick) {
        // Returns null whenever external storage is not mounted, even if sStoreDir fell back to
        // internal files.
        return isMounted() ? String.format(Locale.US, NAME_FORMAT, sStoreDir, Preference.getLastUsername(), nick)
                            : null;
    }

    public static boolean isMounted() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    public static String getLocalDetectionNick() {
        return RecordingManager.DETECTION + Nickname.display(Preference.getLastNickname());
    }

    public static String renameFile(String fromName, Date start, long duration) {
        String newName;
        try {
            File from = new File(fromName);
            // Pre-API-18 devices get .tvr and others get .mp4. Only .tvr files are picked up by
            // getExistingRecordingFiles.
            String record_suffix = VDevice.PRE_API_18 ? RECORD_SUFFIX : ".mp4";
            newName = String.format(Locale.US, NAME_FORMAT_FULL,
                    fromName, TimeHelper.getFullTime(start), duration, record_suffix);
            File to = new File(newName);

            // The boolean from renameTo is not checked, so the new name is returned whether or not
            // the rename happened. Only an exception yields "error".
            from.renameTo(to);
        } catch (Exception ex) {
            CrashReport.logException(ex);
            newName = "error";
        }
        return newName;
    }

    public static List<File> getExistingRecordingFiles() {
        File[] files = sStoreDir.listFiles();
        // Returns null rather than an empty list when listFiles gives null, for example when the
        // directory is missing or unreadable.
        List<File> localFiles = (files == null) ? null : new ArrayList<File>(files.length);
        if (files != null) {
            for (File f : files) {
                if (f.isFile() && f.getName().endsWith(RECORD_SUFFIX)) {
                    localFiles.add(f);
                }
            }
        }
        return localFiles;
    }

    // Add recording files from disk to DB.
    private static int addFilesToDb() {
        int count;
        List<File> localFiles = getExistingRecordingFiles();
        if (localFiles == null) {
            count = 0;
        } else {
            count = 0;
            int oldCount = 0;
            int oldDbCount = 0;
            for (File f : localFiles) {
                // Files already in the new database, matched by absolute path, are skipped, so
                // repeated syncs do not insert them twice.
                boolean existInDb = DaoHelper.get().recordingExist(f.getAbsolutePath());
                if(!existInDb) {
                    VLog.d("File exist on disk but not in DB, add %s", f.getAbsolutePath());
                    oldDao =  DaoHelperOld.get();
                    List<Recording> oldDbRecords = oldDao.getRecording(f.getAbsolutePath());
                    // A match in the old database wins: its first row is copied with the nick
                    // passed through Nickname.display, and filename parsing is skipped. These
                    // files count only in oldDbCount, not in the returned count.
                    if(oldDbRecords != null && oldDbRecords.size() > 0) {
                        fillRecordFromOldDb(oldDbRecords.get(0), f.getAbsolutePath());
                        oldDbCount++;
                        continue;
                    }
                    // Keeps the text before the suffix, so u1_n1_T_5000.tvr gives u1_n1_T_5000,
                    // which then splits into u1, n1, T and 5000.
                    final String fileNameNoSuffix = f.getName().split(RecordingManager.RECORD_SUFFIX)[0];
                    String[] nameParts = fileNameNoSuffix.split("_");

                    String dateStr = "";
                    String nick = "";
                    String username = Preference.getLastUsername();
                    String duration = "0";
                    // Fewer than four parts is read as a nick-date name split at the first dash.
                    // n1-T gives nick n1 and date T, with duration 0 and the last username. With
                    // no dash, nick and date stay empty.
                    if(nameParts.length < 4) {
                        int dash = fileNameNoSuffix.indexOf("-");
                        if(dash >= 0) {
                            nick = fileNameNoSuffix.substring(0, dash);
                            dateStr = fileNameNoSuffix.substring(dash + 1);
                            oldCount++;
                        }
                    } else {
                        // Parts 0 to 3 are username, nick, date and duration; any further parts
                        // are ignored.
                        username = nameParts[0];
                        nick = nameParts[1];
                        dateStr = nameParts[2];
                        duration = nameParts[3];
                        boolean detection = nick.startsWith(RecordingManager.DETECTION);
                    }
                    Date recordDate = TimeHelper.getDate(dateStr);
                    // 1000 is used only when the duration text fails to parse. The default "0"
                    // parses fine, giving 0.
                    long dur = 1000;
                    try {
                        dur = Long.valueOf(duration);
                    } catch (Exception e) {
                    }
                    Recording recording = new Recording(null, f.getAbsolutePath(), username, nick,
                            dur, recordDate);
                    DaoHelper.get().insertRecording(recording);
                    count++;
                }
            }
            VLog.d("addFilesToDb: added %d of %d, including %d old files. find %d in old db",
                    count, localFiles.size(), oldCount, oldDbCount);
        }
        return count;
    }

    private static void fillRecordFromOldDb(Recording r, String filename) {
        Recording newRecording = new Recording(null, filename, r.getUsername(),
                Nickname.display(r.getNickname()), r.getDuration(), r.getDate());
        DaoHelper.get().insertRecording(newRecording);
    }

    private static int removeInvalidDBRecord() {
        // Deletes every row whose file no longer exists and returns how many were removed.
        List<Recording> recordings = DaoHelper.get().getRecordings();
        int count = 0;
        for (Recording r : recordings) {
            File f = new File(r.getFilename());
            if (!f.exists()) {
                DaoHelper.get().deleteRecording(r.getId());
                count++;
            }
        }
        VLog.d("removeInvalidDBRecord: removed %d of %d", count, recordings.size());
        return count;
    }

    public static void syncRecordingFiles() {
        OneTask.run(new OneTask.Task() {
            private int changedCount = 0;

            @Override
            public void run() {
                // Invalid rows are removed before files are imported. changedCount carries their
                // sum into onPostExecute and leaves out old-database imports.
                int removedCount = removeInvalidDBRecord();
                int addedCount = addFilesToDb();
                changedCount = removedCount + addedCount;
            }

            @Override
            public void onPostExecute() {
                Events.post(new FileSyncFinished(changedCount));
            }
        });
    }

    /**
     * Carries the number of rows removed plus rows added from filenames. The field is
     * package-private.
     */
    public static class FileSyncFinished {
        int changedCount;
        public FileSyncFinished(int count) {
            changedCount = count;
        }
    }
}
