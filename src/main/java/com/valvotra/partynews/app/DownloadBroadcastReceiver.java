/*
 * Handles a download-completion broadcast by finding the downloaded file's URI and starting a view
 * activity with the Android package archive MIME type, so the system offers to install it. Any
 * failure is printed and ignored.
 */
package com.valvotra.partynews.app;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

public class DownloadBroadcastReceiver extends BroadcastReceiver {

    public static final String TAG = "DownloadBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            DownloadManager downloadManager = (DownloadManager) context.getSystemService
                    (Context.DOWNLOAD_SERVICE);
            // -1 when the broadcast carries no id; no row then matches, and no install screen is
            // opened.
            long myDwonloadID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            Uri downloadFileUri = null;
            if (Build.VERSION.SDK_INT < 23) {
                downloadFileUri = downloadManager.getUriForDownloadedFile(myDwonloadID);
            } else {
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(myDwonloadID);
                Cursor cursor = downloadManager.query(query);
                try {
                    if (cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex(DownloadManager
                            .COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                        String filePath = cursor.getString(cursor.getColumnIndex(DownloadManager
                                .COLUMN_LOCAL_FILENAME));
                        if (filePath != null) {
                            downloadFileUri = Uri.parse("file://" + filePath);
                        }
                    }
                } finally {
                    // Closes the cursor in `finally`, even when reading a column throws.
                    cursor.close();
                }

            }
            if (downloadFileUri != null) {
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setDataAndType(downloadFileUri, "application/vnd.android.package-archive");
                // Required because a receiver's context is not an Activity.
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(install);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestCameraPermission(Context context) {
    }
}
