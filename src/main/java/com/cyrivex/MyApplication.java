package com.cyrivex;

import android.app.Application;

import com.cyrivex.dbhandler.DatabaseHandler;

public class MyApplication extends Application {
    private static MyApplication appInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        appInstance = this;
    }

    public static MyApplication getAppInstance() {
        return appInstance;
    }

    /**
     * A new, opened handle on each call: callers close their own with closeDB().
     */
    public DatabaseHandler getDatabase() {
        DatabaseHandler databaseHandler = new DatabaseHandler(this);
        databaseHandler.openDatabase();
        return databaseHandler;
    }
}
