/*
 * Implements XutlisDataImpl on top of the DbManager held by the XutilsDB singleton, and is itself
 * a process-wide singleton created on the first getInstance call. Each working method forwards to
 * one DbManager call. A DbException is printed and swallowed, so a failed write gives the caller
 * no signal and a failed query returns null instead of throwing.
 */
package com.android.bookgarden.db;

import android.content.Context;
import android.util.Log;

import java.util.List;

import org.xutils.ex.DbException;

public class XutilsDataDao implements XutlisDataImpl{

    private Context mContext;
    /**初始化单例模式*/
    private static volatile XutilsDataDao instance;
    private XutilsDB xutilsDB;

    /**
     * Protected rather than private, so code in this package or a subclass can build a separate
     * instance beside the singleton.
     */
    protected XutilsDataDao(Context c) {
        this.mContext = c;
        xutilsDB = XutilsDB.getInstance(mContext);
    }

    /**
     * The volatile field plus double-checked locking means only the first caller's Context is
     * used, and any later Context is ignored.
     */
    public static XutilsDataDao getInstance(Context c) {
        if (instance == null) {
            synchronized (XutilsDataDao.class) {
                if (instance == null) {
                    instance = new XutilsDataDao(c);
                }
            }
        }
        return instance;
    }

    @Override
    public void insert(List beanArrayList) {
        try {
            // Hands the whole list to save, which stores each element as a row in its class's
            // table.
            xutilsDB.dbManager.save(beanArrayList);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void insert(Object myBean) {
        try {
            xutilsDB.dbManager.save(myBean);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }



    @Override
    public void update(Object myBean) {
        try {
            // saveOrUpdate inserts when no row with the same id exists and updates otherwise,
            // whereas insert only calls save.
            xutilsDB.dbManager.saveOrUpdate(myBean);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void update(String setColumnName, String setColumnValue) {

    }

    @Override
    public void update(String queryColumnName, String queryColumnValue, String setColumnName, String setColumnValue) {

    }

    @Override
    public void delete(Object myBean) {
        try {
            xutilsDB.dbManager.delete(myBean);
        } catch (DbException e) {
            e.printStackTrace();
            Log.e("删除对象失败", "delete---");
        }
    }

    @Override
    public void delete(String key, String value) {

    }

    @Override
    public int deleteAll() {

        return 0;
    }

    @Override
    public List query(String key, String value, Class clas) {
        try {
            // Builds an equality condition; for example, key "id" with value "3" finds rows where
            // id = 3. On a database error the catch falls through to return null.
            return xutilsDB.dbManager.selector(clas).where(key, "=", value).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public List query(String key, String value, String key1, String value1, Class clas) {
        try {
            // Both conditions must hold, because they are joined with and.
            return xutilsDB.dbManager.selector(clas).where(key, "=", value).and(key1, "=", value1).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public long queryCount(Class clas) {
        return 0;
    }

    @Override
    public List queryAll(Class clas) {
        try {
            return xutilsDB.dbManager.selector(clas).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public List queryAll(Class clas, String key) {
        try {
            // Sorts descending (true means desc in xUtils).
            return xutilsDB.dbManager.selector(clas).orderBy(key, true).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public Object queryObj(Class clas, String key) {


        try {
            // Uses the same descending order as queryAll with a key, so findFirst yields the row
            // with the largest key value.
            return xutilsDB.dbManager.selector(clas).orderBy(key, true).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void deleteTable(Class myBean) {
        try {
            // Drops the whole table for the class, not just its rows.
            xutilsDB.dbManager.dropTable(myBean);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

}
