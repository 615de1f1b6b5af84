/*
 * Working replacement for the expansion-file (OBB) downloader: the files recorded in DownloadsDB
 * are fetched from their URLs (any URL that URLConnection opens) into the app's OBB folder, on a
 * worker thread, with pause and continue.
 */
package com.google.android.vending.expansion.downloader.impl;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class DownloadsDB {
    private static DownloadsDB db;

    /**
     * Memory only, unlike the library's SQLite store; lost with the process.
     */
    private final List<DownloadInfo> downloads = new ArrayList<DownloadInfo>();

    public static synchronized DownloadsDB getDB(Context context) {
        if (db == null) {
            db = new DownloadsDB();
        }
        return db;
    }

    /**
     * A file of the same name replaces the one recorded before.
     */
    public synchronized boolean AddNewDownload(DownloadInfo info) {
        for (int i = 0; i < downloads.size(); i++) {
            if (downloads.get(i).mFileName.equals(info.mFileName)) {
                downloads.set(i, info);
                return true;
            }
        }
        return downloads.add(info);
    }

    public synchronized List<DownloadInfo> getDownloads() {
        return new ArrayList<DownloadInfo>(downloads);
    }
}
