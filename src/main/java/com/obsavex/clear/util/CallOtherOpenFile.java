package com.obsavex.clear.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import com.obsavex.clear.R;

import java.io.File;
import java.util.Locale;

/** Opens a file in another app through a view intent with the file's MIME type. */
public class CallOtherOpenFile {
    /** The authority of the app's FileProvider in the manifest. */
    private static final String AUTHORITY = "com.obsavex.clear.fileprovider";

    /** Opens the file with the MIME type of its extension (any type when unknown). */
    public static void openFile(Context context, String path) {
        open(context, path, getMimeType(path));
    }

    /** Opens the file as a picture, whatever its name (WeChat and QQ keep pictures without extension). */
    public static void openFile2(Context context, String path) {
        open(context, path, "image/*");
    }

    private static String getMimeType(String path) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(path)).toString());
        if (extension == null || extension.isEmpty()) {
            int dot = path.lastIndexOf('.');
            extension = dot < 0 ? "" : path.substring(dot + 1);
        }
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.US));
        return type == null ? "*/*" : type;
    }

    private static void open(Context context, String path, String mimeType) {
        if (context == null || path == null) return;
        Uri uri = FileProvider.getUriForFile(context, AUTHORITY, new File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mimeType);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.getInstance().toastShowS(context.getString(R.string.open_file_no_app));
        }
    }
}
