/*
 * Singleton data-access object that sends generic save, update, delete, query and drop-table calls
 * to the DbManager held by XutilsDB. Every call that touches the database catches DbException and
 * prints its stack trace. Write-style calls then return silently, and the query methods return
 * null, so callers must treat null as "failed" and not as "no rows".
 */
package com.android.baselibs.db;

import android.content.Context;
import android.util.Log;

import java.util.List;

import org.xutils.ex.DbException;

public class XutilsDataDao implements XutlisDataImpl {
    private XutilsDB xutilsDB;
    /**
     * volatile makes the double-checked lazy creation in getInstance safe: a thread that sees a
     * non-null instance also sees it fully constructed.
     */
    private static volatile XutilsDataDao instance;
    private Context mContext;

    protected XutilsDataDao(Context mContext) {
        this.mContext = mContext;
        // Shares the single XutilsDB, and so one database, with every other user of XutilsDB.
        xutilsDB = XutilsDB.getInstance(this.mContext);
    }


    /**
     * Only the first context is used. Later calls return the existing instance and ignore their
     * argument.
     */
    public static XutilsDataDao getInstance(Context context) {
        if (instance == null) {//第一次锁定
            synchronized (XutilsDataDao.class) {
                if (instance == null) {//第二次null认为创建
                    instance = new XutilsDataDao(context);
                }
            }
        }
        return instance;
    }

    /***
     * 批量插入接口
     */
    @Override
    public void insert(List beanArrayList) {
        try {
            xutilsDB.dbManager.save(beanArrayList);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    /**
     * 单个插入接口
     **/
    @Override
    public void insert(Object myBean) {
        try {
            xutilsDB.dbManager.save(myBean);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 单个更新接口，即修改全部字段的更新
     */
    @Override
    public void update(Object myBean) {
        try {
            // saveOrUpdate writes every column, inserting the row if no matching id exists.
            xutilsDB.dbManager.saveOrUpdate(myBean);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 单个更新接口，即修改一个字段的更新
     */
    @Override
    public void update(String columnName, String columnValue) {

    }

    @Override
    public void update(String queryColumnName, String queryColumnValue,
                       String setColumnName, String setColumnValue) {

    }

    /***
     * 个体删除
     * */
    @Override
    public void delete(Object myBean) {
        try {
            xutilsDB.dbManager.delete(myBean);
        } catch (DbException e) {
            e.printStackTrace();
            Log.e("删除对象失败", "delete---");
        }
    }

    /**
     * 根据某个字段批量删除
     */
    @Override
    public void delete(String key, String value) {
    }

    @Override
    public int deleteAll() {
        return 0;
    }

    /**
     * 单个查询接口
     */
    @Override
    public List query(String key, String value, Class clas) {
        try {
            // Exact-match filter on one column. The key must be a column name of the mapped table
            // class.
            return xutilsDB.dbManager.selector(clas).where(key, "=", value)
                    .findAll();
        } catch (DbException e) {
            e.printStackTrace();
            return null;

        }
    }

    /**
     * 单个查询接口
     */
    @Override
    public List query(String key, String value, String key1, String value1,
                      Class clas) {
        try {
            // Both equality conditions must hold, joined with AND.
            return xutilsDB.dbManager.selector(clas).where(key, "=", value)
                    .and(key1, "=", value1).findAll();
        } catch (DbException e) {
            e.printStackTrace();
            return null;

        }
    }

    /**
     * 单个查询接口,得到总数
     */
    @Override
    public long queryCount(Class clas) {
        return 0;
    }

    /**
     * 所有数据的获取
     */
    @Override
    public List queryAll(Class clas) {

        List list = null;
        try {
            list = xutilsDB.dbManager.selector(clas)
                    .findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Stays null when the query throws.
        return list;
    }

    /**
     * 所有数据的获取，按key倒序
     */
    @Override
    public List queryAll(Class clas, String key) {
        // orderBy with true sorts by key in descending order.
        try {
            return xutilsDB.dbManager.selector(clas)
                    .orderBy(key, true).findAll();
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取第一条数据
     */

    @Override
    public Object queryObj(Class clas, String key) {
        try {
            // Descending order makes findFirst return the row with the largest key value, or null.
            return xutilsDB.dbManager.selector(clas).orderBy(key, true).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 清除表格
     */

    @Override
    public void deleteTable(Class object) {
        try {
            // Drops the whole table mapped to the class, not just its rows.
            xutilsDB.dbManager
                    .dropTable(object);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
