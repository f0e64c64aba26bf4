package com.android.bookgarden.db;

import java.util.List;

/**
 * Storage operations for xUtils-mapped beans; XutilsDataDao is the only implementation shown.
 */
public interface XutlisDataImpl {

	/**
	 * 插入一组bean
	 * @param beanArrayList
	 */
	public void insert (List beanArrayList);

	/**
	 * Saves a single bean; a duplicate primary key makes the save fail.
	 */
	public void insert (Object myBean);

	/**
	 * 设置值为...的指定列...修改为...
	 * @param setColumnName
	 * @param setColumnValue
	 */
	public void update(String setColumnName ,String setColumnValue);

	/**
	 * 设置列名=列的值的列... 修改为...
	 * @param queryColumnName
	 * @param queryColumnValue
	 * @param setColumnName
	 * @param setColumnValue
	 */
	public void update(String queryColumnName , String queryColumnValue , String setColumnName ,String setColumnValue);

	/**
	 * Inserts or replaces the whole bean, keyed on its primary key.
	 */
	public void update(Object myBean);

	/**
	 * 删除对象.
	 *
	 * @param myBean
	 */
	public void delete(Object myBean);

	/**
	 * 删除当前列的数据.
	 *
	 * @param columnName
	 * @param columnValue
	 */
	public void delete(String columnName ,String columnValue);


	/**
	 * 查询...里面...为...
	 *
	 * @param myBean
	 * @return
	 */
	public List query(String queryColumnName, String queryColumnValue , Class myBean);

	/**
	 * Matches both column/value pairs.
	 */
	public List query(String queryColumnName, String queryColumnValue ,String querrColumnName , String querrColumnValue, Class myBean);
	/**
	 * 查询表中的记录数.
	 *
	 * @param myBean
	 * @return
	 */
	public long queryCount(Class myBean);

	/**
	 * 查询...表中所有的记录.
	 *
	 * @param clas
	 * @return
	 */
	public List queryAll(Class clas);

	/**
	 * 查询...表中的记录并按照key(id或其它的属性列)排序
	 *
	 * @param myBean
	 * @return
	 */
	public List queryAll(Class myBean ,String key);
	/**
	 * 按照key排序后得到第一条记录.
	 *
	 * @param myBean
	 * @return
	 */
	public Object queryObj(Class myBean , String key);

	/**
	 * Returns a count of removed rows; XutilsDataDao returns 0 without touching the database.
	 */
	public int deleteAll();

	/**
	 * Removes the table itself, not just its rows.
	 */
	public void deleteTable(Class object);
}
