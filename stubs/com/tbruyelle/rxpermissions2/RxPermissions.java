/*
 * Stand-in for the RxPermissions library (com.tbruyelle.rxpermissions2): not served by Maven
 * Central. Written from the project's calls: request(String...) and ensure(String...), each
 * emitting whether all the given permissions are granted. The system is asked (through a headless
 * support Fragment) only when some permission is not granted yet.
 */
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

public class RxPermissions {
    static final String TAG = "RxPermissions";

    private final FragmentActivity activity;
    private final Fragment fragment;
    private RxPermissionsFragment headless;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    public RxPermissions(Fragment fragment) {
        this.activity = null;
        this.fragment = fragment;
    }

    /** Asks for the permissions now; emits true once when all are granted, else false. */
    public Observable<Boolean> request(String... permissions) {
        return Observable.<Object>just(TAG).compose(this.<Object>ensure(permissions));
    }

    /** For each upstream item, asks for the permissions and emits whether all are granted. */
    public <T> ObservableTransformer<T, Boolean> ensure(final String... permissions) {
        return new ObservableTransformer<T, Boolean>() {
            @Override
            public ObservableSource<Boolean> apply(Observable<T> upstream) {
                return upstream.flatMap(new Function<T, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(T t) {
                        return ask(permissions);
                    }
                });
            }
        };
    }

    private boolean isGranted(String permission) {
        FragmentActivity host = host();
        return host != null && ContextCompat.checkSelfPermission(host, permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    private Observable<Boolean> ask(String[] permissions) {
        boolean all = true;
        for (String permission : permissions) {
            if (!isGranted(permission)) {
                all = false;
                break;
            }
        }
        if (all) {
            return Observable.just(true);
        }
        if (headless == null) {
            FragmentManager manager = fragment != null ? fragment.getChildFragmentManager()
                    : activity.getSupportFragmentManager();
            headless = (RxPermissionsFragment) manager.findFragmentByTag(TAG);
            if (headless == null) {
                headless = new RxPermissionsFragment();
                manager.beginTransaction().add(headless, TAG).commitAllowingStateLoss();
            }
        }
        return headless.ask(permissions);
    }

    private FragmentActivity host() {
        return fragment != null ? fragment.getActivity() : activity;
    }
}
