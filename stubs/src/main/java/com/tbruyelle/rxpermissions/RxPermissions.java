// Stand-in for RxPermissions 0.x (com.tbruyelle.rxpermissions), not served here: only the members this app calls.
package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * Runtime permission check. This stand-in does not wait for the system dialog: it asks the
 * activity for what is missing, then emits whether all permissions are granted at that moment.
 */
public class RxPermissions {
    private static final int REQUEST_CODE = 42;
    private final Context context;

    private RxPermissions(Context context) {
        this.context = context;
    }

    public static RxPermissions getInstance(Context context) {
        // A new instance on each call, unlike the library, whose getInstance keeps one shared
        // instance.
        return new RxPermissions(context);
    }

    /** Emits true once if every permission is granted, else false. */
    public Observable<Boolean> request(String... permissions) {
        return Observable.defer(() -> {
            List<String> missing = missing(permissions);
            if (!missing.isEmpty() && context instanceof Activity) {
                ActivityCompat.requestPermissions((Activity) context, missing.toArray(new String[0]), REQUEST_CODE);
                missing = missing(permissions);
            }
            return Observable.just(missing.isEmpty());
        });
    }

    private List<String> missing(String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) missing.add(p);
        }
        return missing;
    }
}
