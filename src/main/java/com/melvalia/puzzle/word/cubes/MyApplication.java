package com.melvalia.puzzle.word.cubes;

import android.app.Application;

import com.calrivik.log.logapi.IGASDK;

public class MyApplication extends Application {
    public static IGASDK galogsdk;

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
