/*
 * Working replacement for the expansion-file (OBB) downloader: the files recorded in DownloadsDB
 * are fetched from their URLs (any URL that URLConnection opens) into the app's OBB folder, on a
 * worker thread, with pause and continue.
 */
package com.google.android.vending.expansion.downloader.impl;

public class DownloadInfo {
    public final int mIndex;
    public final String mFileName;
    public final String mUri;
    public final long mTotalBytes;
    public final String mFileMd5;

    public DownloadInfo(int index, String fileName, String uri, long totalBytes, String fileMd5) {
        mIndex = index;
        mFileName = fileName;
        mUri = uri;
        mTotalBytes = totalBytes;
        mFileMd5 = fileMd5;
    }
}
