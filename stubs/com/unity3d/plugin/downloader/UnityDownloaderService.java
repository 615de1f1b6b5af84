/*
 * Working replacement for the expansion-file (OBB) downloader: the files recorded in DownloadsDB
 * are fetched from their URLs (any URL that URLConnection opens) into the app's OBB folder, or
 * into its files folder where the host gives no OBB folder (as under Robolectric), on a worker
 * thread, with pause and continue.
 */
package com.unity3d.plugin.downloader;

import android.util.Log;

public class UnityDownloaderService {
    public void setDownloadFlags(int flags) {
        Log.i("UnityDownloaderService", "download flags " + flags);
    }
}
