/*
 * Opens the app's local database "baselocal.db" through xUtils as a process-wide singleton. The
 * constructor builds a DaoConfig on schema version 1 and stores the resulting DbManager in the
 * public dbManager field, which XutilsDataDao uses for all of its work.
 */
package com.android.baselibs.db;

import android.content.Context;

import java.io.File;

import org.xutils.DbManager;
import org.xutils.x;

public class XutilsDB {
    private Context context;
    private static XutilsDB instance;
    public DbManager dbManager;
    private DbManager.DaoConfig daoConfig;
    public static final String DATABASE_NAME = "baselocal.db";


    /**
     * The first caller's context is kept for the instance's lifetime, and later calls get the same
     * instance whatever context they pass.
     */
    public static synchronized XutilsDB getInstance(Context context) {
        if (instance == null) {//第一次锁定
            synchronized (XutilsDB.class) {
                if (instance == null) {//第二次null认为创建
                    instance = new XutilsDB(context);
                }
            }
        }
        return instance;
    }

    public XutilsDB(Context context) {
        this.context = context;
        setDB();
    }


    private void setDB() {
        File file = context.getFilesDir();
        // The file name is appended only to be cut off again by getFilePath. For
        // "/x/files/baselocal.db" the database directory becomes "/x/files", the app's files
        // directory.
        String dbPath = file.getAbsolutePath() + "/" + DATABASE_NAME;
        // 本地化数据库
        daoConfig = new DbManager.DaoConfig()
                .setDbName(DATABASE_NAME)
                .setDbDir(new File(getFilePath(dbPath)))
                .setDbVersion(1)// 数据库版本号
                .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                    @Override
                    public void onUpgrade(DbManager db, int oldVersion,
                                          int newVersion) {
                    }
                });
        dbManager = x.getDb(daoConfig);

    }

    /***
     * 获取文件夹路径
     */
    public static String getFilePath(String sFileName) {
        // Returns everything before the last '/'. A string with no '/' gives lastIndexOf -1, and
        // substring then throws StringIndexOutOfBoundsException.
        return sFileName.substring(0, sFileName.lastIndexOf("/"));
    }

}
