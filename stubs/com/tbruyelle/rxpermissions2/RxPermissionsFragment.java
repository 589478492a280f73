/*
 * Part of the RxPermissions stand-in (not served by Maven Central): a headless support Fragment
 * that asks the system for permissions and hands each answer to the waiting subscriber.
 */
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.SparseArray;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Each ask gets its own request code and one subject giving a single Boolean for all its
 * permissions, false on any denial or empty answer; the library's fragment keeps one subject per
 * permission name.
 */
public class RxPermissionsFragment extends Fragment {
    private final SparseArray<PublishSubject<Boolean>> waiting = new SparseArray<>();
    private final SparseArray<String[]> notAsked = new SparseArray<>();
    private int nextCode;

    public RxPermissionsFragment() {
        setRetainInstance(true);
    }

    Observable<Boolean> ask(String[] permissions) {
        int code = nextCode;
        nextCode = (nextCode + 1) & 0xff;
        PublishSubject<Boolean> subject = PublishSubject.create();
        waiting.put(code, subject);
        if (isAdded()) {
            requestPermissions(permissions, code);
        } else {
            notAsked.put(code, permissions);
        }
        return subject;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        for (int i = 0; i < notAsked.size(); i++) {
            requestPermissions(notAsked.valueAt(i), notAsked.keyAt(i));
        }
        notAsked.clear();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        PublishSubject<Boolean> subject = waiting.get(requestCode);
        if (subject == null) {
            return;
        }
        waiting.remove(requestCode);
        boolean all = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                all = false;
            }
        }
        subject.onNext(all);
        subject.onComplete();
    }
}
