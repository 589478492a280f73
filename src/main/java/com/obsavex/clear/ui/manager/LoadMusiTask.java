/*
 * Loads every audio entry from MediaStore on a background thread, builds one MusicBean per row and
 * then, on the main thread in onPostExecute, sorts the list by name before passing it to the
 * listener. getmusic does the query and can also be called on its own, and then it returns the
 * rows unsorted. The comparator ignores case and puts null or unnamed entries last. removeListener
 * detaches the callback so that a finished task notifies no one.
 */
package com.obsavex.clear.ui.manager;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.obsavex.clear.entity.MusicBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LoadMusiTask extends AsyncTask<Void, Void, List<MusicBean>> implements RemoveListener {
    /**
     * Every column that getmusic reads must be listed here, because getColumnIndexOrThrow throws
     * for a column missing from the projection.
     */
    String[] PROJECTION = new String[]{
            MediaStore.Audio.Media.DISPLAY_NAME,
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.SIZE,
            MediaStore.Audio.Media.ALBUM_ID
    };
    private Context mContext;
    private LoadMusicListener loadMusicListener;
    private Comparator<MusicBean> comparator = new Comparator<MusicBean>() {
        @Override
        public int compare(MusicBean m1, MusicBean m2) {
            // A null item, or one with an empty name, sorts after every named one; two of them
            // compare equal.
            boolean noName1 = m1 == null || TextUtils.isEmpty(m1.name);
            boolean noName2 = m2 == null || TextUtils.isEmpty(m2.name);
            if (noName1 || noName2) {
                return noName1 == noName2 ? 0 : (noName1 ? 1 : -1);
            }
            // Uppercasing makes the order ignore case: "apple" and "Banana" become "APPLE" and
            // "BANANA", so apple comes first, while a plain compareTo would put "Banana" first
            // because uppercase letters sort before lowercase.
            return m1.name.toUpperCase().compareTo(m2.name.toUpperCase());
        }
    };

    public LoadMusiTask(Context context) {
        mContext = context;
    }

    @Override
    protected List<MusicBean> doInBackground(Void... voids) {
        return getmusic();
    }

    @Override
    protected void onPostExecute(List<MusicBean> list) {
        super.onPostExecute(list);
        // The list is never null here, since getmusic always returns a new list. Sorting on the
        // main thread replaces the TITLE_KEY order from the query with display-name order.
        Collections.sort(list, comparator);
        if (loadMusicListener != null) {
            loadMusicListener.onAsyncTaskFinished(list);
        }
    }

    public List<MusicBean> getmusic() {
        List<MusicBean> list = new ArrayList<>();
        //也可以把过滤放在这里做
        Cursor cursor = mContext.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, PROJECTION, null, null, MediaStore.Audio.Media.TITLE_KEY);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                MusicBean musicBean = new MusicBean();
                musicBean.name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
                musicBean.id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
                musicBean.singer = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
                musicBean.path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                File file = new File(musicBean.path);
                // This is 0 when the file does not exist on disk.
                musicBean.lastTime = file.lastModified();
                // MediaStore stores the duration in milliseconds, and getInt narrows it to an int.
                musicBean.duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                musicBean.fileSize = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
                musicBean.albumId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));
                list.add(musicBean);
            }
            cursor.close();
        }
        return list;
    }

    public void setLoadMusicListener(LoadMusicListener loadMusicListener) {
        this.loadMusicListener = loadMusicListener;
    }

    @Override
    public void removeListener() {
        loadMusicListener = null;
    }

    public interface LoadMusicListener {
        public void onAsyncTaskFinished(List<MusicBean> list);
    }
}
