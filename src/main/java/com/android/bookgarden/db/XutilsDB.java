/*
 * Opens one xUtils database named realtimebs.db inside the app's private files directory and
 * exposes its DbManager to the DAO layer. getInstance creates the object once per process, and
 * later calls return that same object.
 */
package com.android.bookgarden.db;

import android.content.Context;

import java.io.File;

import org.xutils.DbManager;
import org.xutils.x;

public class XutilsDB {
    // 数据库名称
    public static final String DATABASE_NAME = "realtimebs.db";

    /**
     * 配置
     */
    private DbManager.DaoConfig daoConfig;

    public DbManager dbManager;

    /**
     * 上下文
     */
    private Context context;

    /**单例模式*/
    private static XutilsDB instance;
    /**
     * The first Context passed is kept for the process lifetime, and later calls get the same
     * instance whatever Context they pass.
     */
    public static synchronized XutilsDB getInstance(Context context) {
        if (instance == null) {
            synchronized (XutilsDB.class) {
                if (instance == null) {
                    instance = new XutilsDB(context);
                }
            }
        }

        return instance;
    }

    /**构造方法*/
    public XutilsDB(Context context) {
        super();
        this.context = context;
        setDB();
    }

    private void setDB() {
        File file  = context.getFilesDir();
        // Builds a full file path only for getFilePath to strip the name again, so the directory
        // handed to xUtils is getFilesDir itself.
        String dbPath = file.getAbsolutePath() + "/" + DATABASE_NAME;
        daoConfig = new DbManager.DaoConfig()
                .setDbName(DATABASE_NAME)
                .setDbDir(new File(getFilePath(dbPath)))
                .setDbVersion(1)
                .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                    @Override
                    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {

                    }
                });
        dbManager = x.getDb(daoConfig);
    }

    /**
     * Returns everything before the last slash; for example, /data/files/realtimebs.db gives
     * /data/files. A string with no slash makes lastIndexOf return -1, and substring then throws.
     */
    public static String getFilePath(String sFileName) {
        return sFileName.substring(0, sFileName.lastIndexOf("/"));
    }
}
