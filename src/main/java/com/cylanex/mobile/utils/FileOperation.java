package com.cylanex.mobile.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Hands a downloaded file to the app that opens it: the system installer for an APK, a player for
 * a video. Files are shared through the app's FileProvider.
 */
public class FileOperation {
    private final Context context;

    private FileOperation(Context context) {
        this.context = context.getApplicationContext();
    }

    public static FileOperation getInstance(Context context) {
        return new FileOperation(context);
    }

    public void installApk(File file) {
        open(file, "application/vnd.android.package-archive");
    }

    public void openVideo(File file) {
        open(file, "video/*");
    }

    private void open(File file, String type) {
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
