/*
 * Builds, on a background thread, a list of LayoutElementParcelable rows for one cleaning category
 * and hands it to a listener as a pair tagged OpenMode.FILE. doInBackground picks a source by
 * deepclearType: fixed chat-app folders under FileHelper.getSDPath() for types 4 and 5, split
 * further by matching fileType against resource strings, or MediaStore queries for large files,
 * images, videos, audio, APKs and documents. Found files go through addLayoutElementParcelable,
 * which builds a row, attaches an icon and calls publishProgress, so the optional progress
 * callback ticks on the UI thread. Most sources append to the caller-supplied eles list in place,
 * and removeListener detaches both callbacks.
 */
package com.obsavex.clear.asynctasks;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.util.Pair;

import com.obsavex.clear.R;
import com.obsavex.clear.adapter.LayoutElementParcelable;
import com.obsavex.clear.filemanager.HybridFileParcelable;
import com.obsavex.clear.filemanager.RootHelper;
import com.obsavex.clear.ui.filebrowser.FileHelper;
import com.obsavex.clear.ui.manager.RemoveListener;
import com.obsavex.clear.util.LogcatUtil;
import com.obsavex.clear.util.OpenMode;
import com.obsavex.clear.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Progress carries no value, so each publishProgress is only a tick telling the UI that a list has
 * grown; the result pairs the list with OpenMode.FILE on every path.
 */
public class LoadFilesListTask extends AsyncTask<Void, Void, Pair<OpenMode, ArrayList<LayoutElementParcelable>>>
        implements RemoveListener {
    /**
     * Source of resource strings, the ContentResolver, the PackageManager and drawables;
     * createDrawable returns null when it is null.
     */
    private Context mContext;
    /**
     * Receives the result in onPostExecute; after removeListener it is null and the result is
     * dropped.
     */
    private OnAsyncTaskFinished<Pair<OpenMode, ArrayList<LayoutElementParcelable>>> listener;
    /**
     * Optional tick callback installed through setOnAsyncTaskProgressUpdate and run once per
     * publishProgress.
     */
    private OnAsyncTaskProgressUpdate onAsyncTaskProgressUpdate;
    /**
     * Chooses the branch in doInBackground; the constructors without a type leave it at 0, which
     * matches no branch and yields an empty list.
     */
    private int deepclearType;
    /**
     * Category key: types 4 and 5 compare it with localized resource strings, ALLDOCUMENT with the
     * literals DOC, PDF, PPT, XLS and TXT. Types 4 and 5 call equals on it, so it must be non-null
     * there.
     */
    private String fileType;
    /**
     * Caller-owned accumulator that most branches add to in place; listBigFile and listApks throw
     * NullPointerException when it is null.
     */
    private ArrayList<LayoutElementParcelable> eles;

    /**
     * Type 0 and a null fileType, so doInBackground falls through to the empty result.
     */
    public LoadFilesListTask(Context context, OnAsyncTaskFinished<Pair<OpenMode, ArrayList<LayoutElementParcelable>>> listener) {
        super();
        this.mContext = context;
        this.listener = listener;
    }

    /**
     * eles stays null with this form, which suits only branches that build their own list, such as
     * type 9.
     */
    public LoadFilesListTask(Context context, OnAsyncTaskFinished<Pair<OpenMode, ArrayList<LayoutElementParcelable>>> listener, int type, String fileType) {
        super();
        this.mContext = context;
        this.listener = listener;
        this.deepclearType = type;
        this.fileType = fileType;
    }

    /**
     * Form needed by the directory-scanning and MediaStore branches that append into eles.
     */
    public LoadFilesListTask(Context context, OnAsyncTaskFinished<Pair<OpenMode, ArrayList<LayoutElementParcelable>>> listener, int type, String fileType, ArrayList<LayoutElementParcelable> eles) {
        super();
        this.mContext = context;
        this.listener = listener;
        this.deepclearType = type;
        this.fileType = fileType;
        this.eles = eles;
    }

    /**
     * deepclearType stays 0 here, so doInBackground reaches no branch and returns an empty list.
     */
    public LoadFilesListTask(Context context, OnAsyncTaskFinished<Pair<OpenMode, ArrayList<LayoutElementParcelable>>> listener, ArrayList<LayoutElementParcelable> eles) {
        super();
        this.mContext = context;
        this.listener = listener;
        this.eles = eles;
    }

    /**
     * Runs off the UI thread. Each branch returns OpenMode.FILE with its list; isCancelled checks
     * inside the loops stop scanning early and return what was gathered so far.
     */
    @Override
    protected Pair<OpenMode, ArrayList<LayoutElementParcelable>> doInBackground(Void... params) {
        // 4: WeChat data
        if (deepclearType == 4) {
            String root = FileHelper.getSDPath() + File.separator + "tencent" + File.separator + "MicroMsg";
            File file = new File(root);
            // A missing root returns a fresh empty list and leaves eles untouched.
            if (!file.exists()) {
                return new Pair<>(OpenMode.FILE, new ArrayList<LayoutElementParcelable>());
            }
            List<String> actulPathList = new ArrayList<>();
            List<String> exts = new ArrayList<>();
            // The file category lists only the Download folder, one level deep with an empty
            // extension list, so every entry is added, subdirectories included.
            if (fileType.equals(mContext.getString(R.string.deep_file))) {
                actulPathList.add(file.getPath() + File.separator + "Download");
                ArrayList<LayoutElementParcelable> listEles = listFile(actulPathList, exts, eles);
                return new Pair<OpenMode, ArrayList<LayoutElementParcelable>>(OpenMode.FILE, listEles);
            }
            // listFiles returns null when the path is not a readable directory.
            File[] files = file.listFiles();
            if (files == null) {
                return new Pair<>(OpenMode.FILE, new ArrayList<LayoutElementParcelable>());
            }
            for (File file1 : files) {
                if (isCancelled()) {
                    break;
                }
                // Only children whose names pass StringUtils.isHexNumber are scanned, and the
                // category picks which subfolder of each one is used.
                if (StringUtils.isHexNumber(file1.getName())) {
                    if (fileType.equals(mContext.getString(R.string.deep_video))) {
                        actulPathList.add(file1 + File.separator + "video");
                    } else if (fileType.equals(mContext.getString(R.string.deep_picture))) {
                        actulPathList.add(file1 + File.separator + "image2");
                    } else if (fileType.equals(mContext.getString(R.string.deep_expression))) {
                        actulPathList.add(file1 + File.separator + "emoji");
                    } else if (fileType.equals(mContext.getString(R.string.deep_voice))) {
                        actulPathList.add(file1 + File.separator + "voice2");
                    }
                }
            }

            // Video uses listFile, so each folder is read one level deep and filtered by suffix;
            // for example clip.mp4 matches, but clip.MP4 does not, because List.contains is
            // case-sensitive.
            ArrayList<LayoutElementParcelable> listEles = new ArrayList<>();
            if (fileType.equals(mContext.getString(R.string.deep_video))) {
                LogcatUtil.e(fileType);
                exts.add(".mp4");
                listEles = listFile(actulPathList, exts, eles);
            } else if (!fileType.equals(mContext.getString(R.string.deep_voice))) {
                listEles = new ArrayList<>();
                for (String path : actulPathList) {
                    if (isCancelled()) {
                        break;
                    }
                    listFileTraverse(path, exts, eles);
                }
                // listEles is a new list holding the same row objects as eles, not the eles object
                // itself.
                listEles.addAll(eles);
            } else {
                // The voice category recurses through each voice2 folder and keeps only names
                // ending in .amr.
                exts.add(".amr");
                listEles = new ArrayList<>();
                for (String path : actulPathList) {
                    listFileTraverse(path, exts, eles);
                }
                listEles.addAll(this.eles);
            }
            return new Pair<OpenMode, ArrayList<LayoutElementParcelable>>(
                    OpenMode.FILE, listEles);
        } else if (deepclearType == 5) {
            // 5: QQ / TIM data
            String root = FileHelper.getSDPath() + File.separator + "tencent";
            // A missing root returns an empty list and leaves eles unchanged.
            File file = new File(root);
            if (!file.exists()) {
                return new Pair<OpenMode, ArrayList<LayoutElementParcelable>>(
                        OpenMode.FILE, new ArrayList<LayoutElementParcelable>());
            }

            List<String> exts = new ArrayList<>();
            // The file category reads both receive folders with traverse set to false and no
            // extension filter, so their direct children, directories included, become rows.
            if (fileType.equals(mContext.getString(R.string.deep_file))) {
                ArrayList<LayoutElementParcelable> listEles = new ArrayList<>();
                List<String> actulPathList = new ArrayList<>();
                actulPathList.add(root + File.separator + "QQfile_recv");
                actulPathList.add(root + File.separator + "TIMfile_recv");
                for (String path : actulPathList) {
                    listFileTraverse(path, null, eles, false);
                }
                listEles.addAll(eles);
                return new Pair<OpenMode, ArrayList<LayoutElementParcelable>>(
                        OpenMode.FILE, listEles);
            } else {
                // The other categories look inside two app data folders under the same root.
                List<String> actulPathList = new ArrayList<>();
                actulPathList.add(root + File.separator + "MobileQQ");
                actulPathList.add(root + File.separator + "Tim");

                ArrayList<LayoutElementParcelable> listEles;
                // Voice files sit in a ptt folder under each account directory, and only
                // directories passing StringUtils.isQQAccount count as accounts.
                if (fileType.equals(mContext.getString(R.string.deep_voice))) {
                    List<String> list = new ArrayList<>();
                    exts.add(".amr");
                    exts.add(".slk");
                    for (String path : actulPathList) {
                        if (isCancelled()) {
                            break;
                        }
                        File tencentfile = new File(path);
                        if (!tencentfile.exists()) {
                            continue;
                        }
                        File[] qqAccountList = tencentfile.listFiles();
                        if (qqAccountList == null) {
                            continue;
                        }
                        for (File qqAccount : qqAccountList) {
                            if (isCancelled()) {
                                break;
                            }
                            if (!qqAccount.isDirectory()
                                    || !StringUtils.isQQAccount(qqAccount
                                    .getName())) {
                                continue;
                            }
                            list.add(qqAccount.getPath() + File.separator
                                    + "ptt");
                        }
                    }
                    // listFile reads each ptt folder one level deep and keeps names ending in .amr
                    // or .slk.
                    listEles = listFile(list, exts, eles);
                    return new Pair<OpenMode, ArrayList<LayoutElementParcelable>>(
                            OpenMode.FILE, listEles);
                } else if (fileType
                        .equals(mContext.getString(R.string.deep_picture))) {
                    // Pictures come from a recursive walk of each diskcache folder with no
                    // extension filter.
                    listEles = new ArrayList<>();
                    for (String path : actulPathList) {
                        if (isCancelled()) {
                            break;
                        }
                        listFileTraverse(path + File.separator + "diskcache",
                                null, eles);
                    }
                    listEles.addAll(eles);
                    return new Pair<OpenMode, ArrayList<LayoutElementParcelable>>(
                            OpenMode.FILE, listEles);
                } else if (fileType.equals(mContext.getString(R.string.deep_video))) {
                    // Videos come from a recursive walk of each shortvideo folder, keeping only
                    // .mp4 names.
                    exts.add(".mp4");
                    listEles = new ArrayList<>();
                    for (String path : actulPathList) {
                        if (isCancelled()) {
                            break;
                        }
                        listFileTraverse(path + File.separator + "shortvideo", exts, eles);
                    }
                    listEles.addAll(eles);
                    return new Pair<OpenMode, ArrayList<LayoutElementParcelable>>(
                            OpenMode.FILE, listEles);
                } else if (fileType
                        .equals(mContext.getString(R.string.deep_expression))) {
                    // Expressions come from a recursive walk of each .emotionsm folder with no
                    // extension filter.
                    listEles = new ArrayList<>();
                    for (String path : actulPathList) {
                        if (isCancelled()) {
                            break;
                        }
                        listFileTraverse(path + File.separator + ".emotionsm",
                                null, eles);
                    }
                    listEles.addAll(eles);
                    return new Pair<OpenMode, ArrayList<LayoutElementParcelable>>(
                            OpenMode.FILE, listEles);
                } else {
                    // Any other category for type 5 yields an empty list.
                    return new Pair<OpenMode, ArrayList<LayoutElementParcelable>>(
                            OpenMode.FILE, new ArrayList<LayoutElementParcelable>());
                }
            }
        } else if (deepclearType == LoadFileType.BIGFILE.fileType) {
            // listBigFile fills eles in MediaStore order, and the sort below reorders it in place.
            ArrayList<LayoutElementParcelable> listEles = listBigFile(eles);

            Collections.sort(listEles, new Comparator<LayoutElementParcelable>() {
                @Override
                public int compare(LayoutElementParcelable o1, LayoutElementParcelable o2) {
                    // Reversing the arguments sorts from largest to smallest; sizes of 12 MB and
                    // 30 MB come out as 30 MB, then 12 MB.
                    return new Long(o2.longSize).compareTo(o1.longSize);
                }
            });
            // One more tick after sorting, so a progress listener also runs once the list has been
            // reordered.
            publishProgress();
            return new Pair<>(OpenMode.FILE, listEles);
        } else if (deepclearType == 9) {
            // 9: all images
            ArrayList<LayoutElementParcelable> listEles = listAllImage();
            // Images come from a new list built by listAllImage, not from eles.
            return new Pair<>(OpenMode.FILE, listEles);
        } else if (deepclearType == LoadFileType.ALLVIDEO.fileType) {
            ArrayList<LayoutElementParcelable> listEles = listAllVideo(eles);
            return new Pair<>(OpenMode.FILE, listEles);
        } else if (deepclearType == LoadFileType.ALLMUSIC.fileType) {
            ArrayList<LayoutElementParcelable> listEles = listAllMusic(eles);
            return new Pair<>(OpenMode.FILE, listEles);
        } else if (deepclearType == LoadFileType.AllAPK.fileType) {
            ArrayList<LayoutElementParcelable> listEles = listApks(eles);
            return new Pair<>(OpenMode.FILE, listEles);
        } else if (deepclearType == LoadFileType.ALLDOCUMENT.fileType) {
            ArrayList<LayoutElementParcelable> listEles = listDocument(eles);
            return new Pair<>(OpenMode.FILE, listEles);
        }
        // Fallback for any unmatched deepclearType, including 0 from the two-argument
        // constructors.
        ArrayList<LayoutElementParcelable> listEles = new ArrayList<>();
        return new Pair<>(OpenMode.FILE, listEles);
    }

    /**
     * Names some deepclearType codes; 4, 5 and 9 are compared as bare literals in doInBackground.
     * AllAPK uses -1, which keeps it apart from the non-negative codes.
     */
    public enum LoadFileType {
        AllAPK(-1),
        BIGFILE(8),
        ALLVIDEO(10),
        ALLMUSIC(11),
        ALLDOCUMENT(12);

        /**
         * Public mutable code compared directly with deepclearType.
         */
        public int fileType;

        LoadFileType(int type) {
            this.fileType = type;
        }
    }

    /**
     * Looks up documents in the MediaStore Files table with a LIKE match on the path suffix; an
     * empty or unknown fileType returns eles unchanged without a query.
     */
    private ArrayList<LayoutElementParcelable> listDocument(ArrayList<LayoutElementParcelable> eles) {
        if (TextUtils.isEmpty(fileType)) {
            LogcatUtil.d("文件类型错误");
            return eles;
        }

        String[] projection_image = new String[]{MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.SIZE};
        String where;
        String[] selectionArgs;
        // The patterns anchor only at the end of the path; for example, /a/report.docx matches
        // %docx.
        if (fileType.equals("DOC")) {
            where = MediaStore.Files.FileColumns.DATA + " like ? OR " + MediaStore.Files.FileColumns.DATA + " like ?";
            selectionArgs = new String[]{"%doc", "%docx"};
        } else if (fileType.equals("PDF")) {
            where = MediaStore.Files.FileColumns.DATA + " like ?";
            selectionArgs = new String[]{"%pdf"};
        } else if (fileType.equals("PPT")) {
            where = MediaStore.Files.FileColumns.DATA + " like ? OR " + MediaStore.Files.FileColumns.DATA + " like ?";
            selectionArgs = new String[]{"%ppt", "%pptx"};
        } else if (fileType.equals("XLS")) {
            where = MediaStore.Files.FileColumns.DATA + " like ? OR " + MediaStore.Files.FileColumns.DATA + " like ?";
            selectionArgs = new String[]{"%.xls", "%.xlsx"};
        } else if (fileType.equals("TXT")) {
            where = MediaStore.Files.FileColumns.DATA + " like ?";
            selectionArgs = new String[]{"%.txt"};
        } else {
            LogcatUtil.d("文件类型不对");
            return eles;
        }
        // Rows come back ordered by the title_key column; a null cursor returns eles as it is.
        Cursor cursor_image = mContext.getContentResolver().query(MediaStore.Files.getContentUri("external"), projection_image, where, selectionArgs, "title_key");
        if (cursor_image == null) {
            return eles;
        }
        // getCount is checked before moveToFirst so that an empty result skips the loop.
        if (cursor_image.getCount() > 0 && cursor_image.moveToFirst()) {
            do {
                try {
                    if (isCancelled()) {
                        cursor_image.close();
                        break;
                    }
                    String path_image = cursor_image.getString(cursor_image.getColumnIndex(projection_image[0]));
                    long size_image = cursor_image.getLong(cursor_image.getColumnIndexOrThrow(projection_image[1]));
                    // Rows with a null path or a non-positive size are skipped. The per-row try
                    // block lets one bad row fail without ending the scan.
                    if (path_image != null && size_image > 0) {
                        addLayoutElementParcelable(eles, new File(path_image));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } while (cursor_image.moveToNext());
        }
        cursor_image.close();
        return eles;
    }

    /**
     * Lists every external audio row ordered by title key, with no size filter; only a null path
     * is skipped.
     */
    private ArrayList<LayoutElementParcelable> listAllMusic(ArrayList<LayoutElementParcelable> eles) {
        String[] projection = new String[]{MediaStore.Audio.Media.DATA};
        Cursor music_cursor = mContext.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Audio.AudioColumns.TITLE_KEY);
        if (music_cursor == null) {
            return eles;
        }
        if (music_cursor.getCount() > 0 && music_cursor.moveToFirst()) {
            do {
                if (isCancelled()) {
                    music_cursor.close();
                    break;
                }
                String filePath = music_cursor.getString(music_cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                if (filePath != null) {
                    addLayoutElementParcelable(eles, new File(filePath));
                }
            } while (music_cursor.moveToNext());
        }
        music_cursor.close();
        return eles;
    }

    /**
     * For each video row, a second query looks up its thumbnail by VIDEO_ID and stores that path
     * on the row.
     */
    private ArrayList<LayoutElementParcelable> listAllVideo(ArrayList<LayoutElementParcelable> eles) {
        String[] thumbColumns = new String[]{MediaStore.Video.Thumbnails.DATA, MediaStore.Video.Thumbnails.VIDEO_ID};
        String[] mediaColumns = new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.VideoColumns.DURATION, MediaStore.Video.VideoColumns.SIZE};

        // No selection or order, so every external video row is read in provider order.
        Cursor cursor = mContext.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mediaColumns, null, null, null);
        if (cursor == null) {
            return eles;
        }
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                if (isCancelled()) {
                    cursor.close();
                    break;
                }
                try {
                    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                    Cursor thumbCursor = mContext.getContentResolver().query(
                            MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumbColumns,
                            MediaStore.Video.Thumbnails.VIDEO_ID + "=" + id, null, null);
                    String thumbPath = null;
                    if (thumbCursor != null && thumbCursor.moveToFirst()) {
                        thumbPath = thumbCursor.getString(thumbCursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA));
                    }
                    thumbCursor.close();
                    String videoPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA));
                    long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.SIZE));
                    if (videoPath != null && size > 0) {
                        addLayoutElementParcelable(eles, new File(videoPath)).thumbnails = thumbPath;
                    }
                    // Ticks once per cursor row, in addition to the tick inside
                    // addLayoutElementParcelable when a row is added.
                    publishProgress();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return eles;
    }

    /**
     * Builds its own list of external images whose path is non-null and whose size is positive; a
     * null cursor returns that list empty.
     */
    private ArrayList<LayoutElementParcelable> listAllImage() {
        ArrayList<LayoutElementParcelable> listImages = new ArrayList<LayoutElementParcelable>();
        //照片
        if (MediaStore.Images.Media.getContentUri("external") != null) {
            String[] projection_image = new String[]{MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.SIZE, MediaStore.Images.ImageColumns.DATE_MODIFIED};
            Cursor cursor_image = mContext.getContentResolver().query(MediaStore.Images.Media.getContentUri("external"),
                    projection_image, null, null, null);
            if (cursor_image == null) {
                return listImages;
            }
            if (cursor_image.getCount() > 0 && cursor_image.moveToFirst()) {
                do {
                    if (isCancelled()) {
                        cursor_image.close();
                        break;
                    }
                    String path_image = cursor_image.getString(cursor_image.getColumnIndex(projection_image[1]));
                    long size_image = cursor_image.getLong(cursor_image.getColumnIndexOrThrow(projection_image[2]));
                    if (path_image != null && size_image > 0) {
                        addLayoutElementParcelable(listImages, new File(path_image));
                    }
                } while (cursor_image.moveToNext());
            }
            cursor_image.close();
        }
        return listImages;
    }

    private ArrayList<LayoutElementParcelable> listVideo(File[] filesList) {
        return null;
    }

    /**
     * Reads each path one level deep, skipping paths that are missing or cannot be listed, and
     * appends matching entries to eles, which it also returns.
     */
    private ArrayList<LayoutElementParcelable> listFile(List<String> actulPathList, List<String> exts, ArrayList<LayoutElementParcelable> eles) {
        for (String path : actulPathList) {
            if (isCancelled()) {
                break;
            }
            File childFile = new File(path);
            if (!childFile.exists()) {
                continue;
            }
            File[] files = childFile.listFiles();
            if (files == null) {
                continue;
            }
            for (File file : files) {
                if (isCancelled()) {
                    break;
                }
                // A null or empty extension list accepts every entry, directories included.
                if (exts == null || exts.size() == 0) {
                    addLayoutElementParcelable(eles, file);
                } else {
                    String name = file.getName();
                    // The suffix runs from the last dot, including the dot; for example
                    // voice.001.amr gives .amr. Names without a dot never match a non-empty list.
                    if (name.indexOf(".") != -1) {
                        String ext = name.substring(name.lastIndexOf("."));
                        if (exts.contains(ext)) {
                            addLayoutElementParcelable(eles, file);
                        }
                    }
                }
            }
        }
        return eles;

    }

    /**
     * Defaults to a full recursive walk.
     */
    private void listFileTraverse(String path, List<String> exts, ArrayList<LayoutElementParcelable> eles) {
        listFileTraverse(path, exts, eles, true);
    }

    /**
     * Appends matching entries under path to eles. Directories are entered only when traverse is
     * true, and the recursive call uses the one-step overload, so deeper levels also recurse.
     */
    private void listFileTraverse(String path, List<String> exts, ArrayList<LayoutElementParcelable> eles, boolean traverse) {
        File childFile = new File(path);
        if (!childFile.exists() || !childFile.isDirectory()) {
            return;
        }
        File[] files = childFile.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (isCancelled()) {
                break;
            }
            // With traverse false, a directory falls through to the else branch and is added like
            // a file when there is no filter, or judged by its suffix otherwise.
            if (file.isDirectory() && traverse) {
                listFileTraverse(file.getPath(), exts, eles);
            } else {
                if (exts == null || exts.size() == 0) {
                    addLayoutElementParcelable(eles, file);
                } else {
                    String name = file.getName();
                    if (name.indexOf(".") != -1) {
                        String ext = name.substring(name.lastIndexOf("."));
                        if (exts.contains(ext)) {
                            addLayoutElementParcelable(eles, file);
                        }
                    }
                }
            }
        }
    }

    /**
     * Turns one existing file into a row, adds it to eles and ticks progress, then returns the
     * row. It returns null when the file is missing, when RootHelper.generateBaseFile yields null,
     * or when the add throws.
     */
    private LayoutElementParcelable addLayoutElementParcelable(ArrayList<LayoutElementParcelable> eles, File file) {
        if (!file.exists()) {
            return null;
        }
        // Passing false to RootHelper.generateBaseFile is the flag every call in this class uses.
        HybridFileParcelable baseFile = RootHelper.generateBaseFile(
                new File(file.getPath()), false);
        if (baseFile != null) {
            LayoutElementParcelable layoutElementParcelable = createListParcelables(baseFile);
            // APKs get the package's own icon from getApkIcon; other files get a drawable chosen
            // by suffix.
            if (file.getPath().endsWith(".apk")) {
                layoutElementParcelable.icon = getApkIcon(file.getPath());
            } else {
                layoutElementParcelable.icon = getFileIcon(file);
            }
            try {
                eles.add(layoutElementParcelable);
                publishProgress();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            return layoutElementParcelable;
        }
        return null;
    }

    /**
     * Picks an icon by path suffix, and the first matching check wins. Some checks include the dot
     * and some do not; for example, a path ending in mp3 maps to the music icon.
     */
    private Drawable getFileIcon(File file) {
        String filePath = file.getPath();
        if (TextUtils.isEmpty(filePath)) {
            return createDrawable(R.drawable.icon_text);
        }
        if (filePath.endsWith(".doc") || filePath.endsWith("docx")) {
            return createDrawable(R.drawable.icon_word);
        } else if (filePath.endsWith("xls") || filePath.endsWith("xlsx")) {
            return createDrawable(R.drawable.icon_xls);
        } else if (filePath.endsWith("pdf")) {
            return createDrawable(R.drawable.icon_pdf);
        } else if (filePath.endsWith("ppt")) {
            return createDrawable(R.drawable.icon_ppt);
        } else if (filePath.endsWith("amr") || filePath.endsWith("mp3")) {
            return createDrawable(R.drawable.icon_music_item);
        } else if (filePath.endsWith(".mp4")) {
            return createDrawable(R.drawable.icon_short_video);
        } else if (filePath.endsWith(".7z")) {
            return createDrawable(R.drawable.icon_file_7z);
        } else if (filePath.endsWith(".rar")) {
            return createDrawable(R.drawable.icon_file_rar);
        } else if (filePath.endsWith(".zip")) {
            return createDrawable(R.drawable.icon_file_zip);
        } else if (filePath.endsWith(".txt")) {
            return createDrawable(R.drawable.icon_text);
        } else if (filePath.equals(".apk")) {
            return getApkIcon(file.getPath());
        } else {
            return createDrawable(R.drawable.icon_file_default);
        }
    }

    /**
     * Resolves a drawable resource through the context, or returns null when there is no context.
     */
    private Drawable createDrawable(int res) {
        if (mContext == null) {
            return null;
        }
        return mContext.getResources().getDrawable(res);
    }

    /**
     * Queries every external file whose SIZE exceeds 10 * 1024 * 1024 = 10485760 bytes (10 MiB).
     * Rows come in provider order; doInBackground sorts them afterwards.
     */
    private ArrayList<LayoutElementParcelable> listBigFile(ArrayList<LayoutElementParcelable> eles) {
        if (eles == null) {
            throw new NullPointerException();
        }
        String[] projection = new String[]{MediaStore.Files.FileColumns.DATA};
        String where = MediaStore.Files.FileColumns.SIZE + ">" + 10 * 1024 * 1024;
        Cursor cursor = mContext.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                projection, where, null, null);
        if (cursor == null) {
            return eles;
        }
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                if (isCancelled()) {
                    break;
                }
                String path = cursor.getString(cursor.getColumnIndex(projection[0]));
                if (path != null) {
                    addLayoutElementParcelable(eles, new File(path));
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return eles;
    }

    /**
     * Finds APKs by a path LIKE %.apk with a positive size, then checks the suffix again in Java.
     * Rows are built directly here, not through addLayoutElementParcelable.
     */
    private ArrayList<LayoutElementParcelable> listApks(ArrayList<LayoutElementParcelable> eles) {
        LogcatUtil.d("准备获取安装包");
        if (eles == null) {
            throw new NullPointerException();
        }
        String[] projection = new String[]{MediaStore.Files.FileColumns.DATA};
        String where = MediaStore.Files.FileColumns.DATA + " like ? and " + MediaStore.Files.FileColumns.SIZE + " > 0";
        String[] selectionArgs = new String[]{"%.apk"};

        Cursor cursor = mContext.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                projection, where, selectionArgs, null);
        if (cursor == null) {
            return eles;
        }
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                if (isCancelled()) {
                    cursor.close();
                    break;
                }
                try {
                    String path = cursor.getString(cursor.getColumnIndex(projection[0]));
                    if (path != null && path.endsWith(".apk")) {
                        HybridFileParcelable baseFile = RootHelper.generateBaseFile(new File(path), false);
                        // Also skips entries whose parsed size is not positive, even though the
                        // query has already filtered on size.
                        if (baseFile == null || baseFile.getSize() <= 0) {
                            // Inside a do-while, continue jumps to the loop condition, so
                            // moveToNext still advances the cursor.
                            continue;
                        }
                        LayoutElementParcelable apk = createListParcelables(baseFile);
                        // The icon comes from parsing the archive and stays null when the archive
                        // cannot be read.
                        apk.icon = getApkIcon(baseFile.getPath());
                        if (apk != null) {
                            eles.add(apk);
                            publishProgress();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return eles;
    }

    /**
     * Copies name, path, permission, directory flag and date into a row. A size of -1 means
     * unknown, and it leaves size at 0 and the size text empty; otherwise Formatter.formatFileSize
     * turns the byte count into readable text.
     */
    private LayoutElementParcelable createListParcelables(HybridFileParcelable rootFile) {

        long size = 0;
        String items = "";
        if (rootFile.getSize() != -1l) {
            try {
                size = rootFile.getSize();
                items = Formatter.formatFileSize(mContext, size);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        LayoutElementParcelable layoutEle = new LayoutElementParcelable(rootFile.getName(), rootFile.getPath(),
                rootFile.getPermission(), items, rootFile.isDirectory(),
                rootFile.getDate(), size);

        return layoutEle;
    }

    /**
     * Parses the archive at path without installing it. sourceDir and publicSourceDir are pointed
     * at the file so that loadIcon can read resources from it.
     */
    private Drawable getApkIcon(String path) {
        PackageManager pm = mContext.getPackageManager();
        PackageInfo packageInfo = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
        if (packageInfo != null) {
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            appInfo.sourceDir = path;
            appInfo.publicSourceDir = path;
            try {
                Drawable icon = appInfo.loadIcon(pm);
                return icon;
            } catch (OutOfMemoryError e) {
                Log.e("ApkIconLoader", e.toString());
            }
        }
        return null;
    }

    /**
     * Runs on the UI thread after doInBackground returns; AsyncTask calls onCancelled instead when
     * the task was cancelled.
     */
    @Override
    protected void onPostExecute(Pair<OpenMode, ArrayList<LayoutElementParcelable>> elementParcelables) {
        super.onPostExecute(elementParcelables);
        if (listener != null) {
            listener.onAsyncTaskFinished(elementParcelables);
        }
    }

    /**
     * Runs on the UI thread for each publishProgress, possibly batched, and forwards a bare tick
     * when a callback is set.
     */
    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
        if (onAsyncTaskProgressUpdate != null) {
            onAsyncTaskProgressUpdate.onProgressUpdate();
        }
    }

    /**
     * May be set before or during execution; ticks published while it is null are lost.
     */
    public void setOnAsyncTaskProgressUpdate(OnAsyncTaskProgressUpdate onAsyncTaskProgressUpdate) {
        this.onAsyncTaskProgressUpdate = onAsyncTaskProgressUpdate;
    }

    /**
     * Detaches both callbacks so that later progress and the final result go nowhere; the
     * background scan itself keeps running unless cancelled.
     */
    @Override
    public void removeListener() {
        listener = null;
        onAsyncTaskProgressUpdate = null;
    }
}
