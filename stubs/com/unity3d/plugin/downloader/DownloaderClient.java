/*
 * Working replacement for the expansion-file (OBB) downloader: the files recorded in DownloadsDB
 * are fetched from their URLs (any URL that URLConnection opens) into the app's OBB folder, or
 * into its files folder where the host gives no OBB folder (as under Robolectric), on a worker
 * thread, with pause and continue.
 */
package com.unity3d.plugin.downloader;

import android.content.Context;
import android.util.Log;

import com.google.android.vending.expansion.downloader.impl.DownloadInfo;
import com.google.android.vending.expansion.downloader.impl.DownloadsDB;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.util.List;

public class DownloaderClient {
    public static final int STATE_CONNECTING = 3;
    public static final int STATE_DOWNLOADING = 4;
    public static final int STATE_COMPLETED = 5;
    public static final int STATE_PAUSED_BY_REQUEST = 7;
    public static final int STATE_FAILED = 19;

    private static final String TAG = "DownloaderClient";

    public interface ObbDownloaderCallback {
        void onDownloadProgress(DownloadProgress progress);

        void onDownloadStateChange(int state);
    }

    public static class DownloadProgress {
        public long mOverallTotal;
        public long mOverallProgress;
        public long mTimeRemaining;
        public float mCurrentSpeed;

        /** The time left as "h:mm:ss". */
        public String getTimeRemainingStr() {
            long seconds = mTimeRemaining / 1000;
            return String.format("%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
    }

    private final Context context;
    private final ObbDownloaderCallback callback;
    private volatile boolean pauseRequested;
    private Thread worker;

    public DownloaderClient(Context context, Class<?> activityClass, ObbDownloaderCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public synchronized void StartDownload() {
        if (worker != null && worker.isAlive()) {
            if (!pauseRequested) {
                return;
            }
            try {
                worker.join();
            } catch (InterruptedException e) {
                return;
            }
        }
        pauseRequested = false;
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        }, TAG);
        worker.start();
    }

    public void PauseDownload() {
        pauseRequested = true;
    }

    /**
     * Goes on from the bytes already in the download folder.
     */
    public void ContinueDownload() {
        StartDownload();
    }

    public void NotifyDownloadState(int newState, String stateInfo) {
        Log.i(TAG, "state " + newState + ": " + stateInfo);
    }

    public void onResume() {
    }

    public void onStop() {
    }

    private void download() {
        List<DownloadInfo> downloads = DownloadsDB.getDB(context).getDownloads();
        DownloadProgress progress = new DownloadProgress();
        for (DownloadInfo info : downloads) {
            progress.mOverallTotal += info.mTotalBytes;
        }
        long start = System.currentTimeMillis();
        long startBytes = -1;
        File folder = context.getObbDir() != null ? context.getObbDir() : context.getFilesDir();
        callback.onDownloadStateChange(STATE_CONNECTING);
        try {
            for (DownloadInfo info : downloads) {
                File file = new File(folder, info.mFileName);
                long done = file.exists() ? file.length() : 0;
                if (startBytes < 0) {
                    startBytes = progress.mOverallProgress + done;
                }
                if (info.mTotalBytes > 0 && done >= info.mTotalBytes) {
                    progress.mOverallProgress += done;
                    continue;
                }
                URLConnection connection = new URL(info.mUri).openConnection();
                if (done > 0) {
                    connection.setRequestProperty("Range", "bytes=" + done + "-");
                }
                InputStream in = connection.getInputStream();
                boolean resumed = connection instanceof HttpURLConnection
                        && ((HttpURLConnection) connection).getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
                if (!resumed) {
                    long skipped = 0;
                    while (skipped < done && in.read() >= 0) {
                        skipped++;
                    }
                }
                progress.mOverallProgress += done;
                callback.onDownloadStateChange(STATE_DOWNLOADING);
                OutputStream out = new FileOutputStream(file, true);
                try {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) > 0) {
                        if (pauseRequested) {
                            callback.onDownloadStateChange(STATE_PAUSED_BY_REQUEST);
                            return;
                        }
                        out.write(buffer, 0, read);
                        progress.mOverallProgress += read;
                        long elapsed = Math.max(1, System.currentTimeMillis() - start);
                        progress.mCurrentSpeed = (progress.mOverallProgress - startBytes) / (float) elapsed;
                        progress.mTimeRemaining = progress.mCurrentSpeed > 0
                                ? (long) ((progress.mOverallTotal - progress.mOverallProgress) / progress.mCurrentSpeed) : 0;
                        callback.onDownloadProgress(progress);
                    }
                } finally {
                    out.close();
                    in.close();
                }
                if (!"".equals(info.mFileMd5) && !info.mFileMd5.equalsIgnoreCase(md5(file))) {
                    Log.e(TAG, info.mFileName + " does not match its md5, removed");
                    file.delete();
                    callback.onDownloadStateChange(STATE_FAILED);
                    return;
                }
            }
            callback.onDownloadStateChange(STATE_COMPLETED);
        } catch (Exception e) {
            Log.e(TAG, "download failed", e);
            callback.onDownloadStateChange(STATE_FAILED);
        }
    }

    private static String md5(File file) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
        } finally {
            in.close();
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
