package com.android.baselibs.db;

import java.util.List;

/**
 * 数据库操作的接口方法
 */

public interface XutlisDataImpl {
    //多条数据插入
    void insert(List beanList);

    //单条数据插入
    void insert(Object myBean);

    //数据库更新
    void update(Object myBean);

    //更新
    void update(String columnName, String columnValue);

    //更新
    void update(String queryColumnName, String queryColumnValue,
                String setColumnName, String setColumnValue);


    //删除
    void delete(Object myBean);

    //删除
    void delete(String columnName, String columnValue);

    //清空所有数据
    int deleteAll();

    //查询
    List query(String key, String value, Class clas);

    //查询
    List query(String key, String value, String key1, String value1,
               Class clas);

    //查询总数，统计
    long queryCount(Class clas);

    //查询所有数据
    List queryAll(Class clas);

    //查询所有数据并设置倒序
    List queryAll(Class clas, String key);

    //查询到第一条数据即可
    Object queryObj(Class clas, String key);

    //删除表,之前以有的表
    void deleteTable(Class clas);
}
