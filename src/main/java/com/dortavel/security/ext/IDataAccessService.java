package com.dortavel.security.ext;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.database.Row;
import com.dortavel.commons.exception.GeneralFailureException;

import java.io.Serializable;
import java.util.List;

/**
 * 定义访问记录行或字段的接口，包括查看和修改权限控制。
 *
 */
public interface IDataAccessService extends Serializable
{
	/**
	 * 判断该记录是否可被用户查看
	 * @param user 用户信息
	 * @param rec 数据记录
	 * @param tableName 表名
	 * @return true：记录可查看；false：记录不可查看
	 * @throws GeneralFailureException 当生成查看权限控制SQL或校验权限时出错
	 */
	public boolean isRowViewable(UserInfo user,DataRecord rec,String tableName)
		throws GeneralFailureException;
	/**
	 * 判断该记录是否可被用户查看
	 * @param user 用户信息
	 * @param row 数据记录
	 * @param tableName 表名
	 * @return true：记录可查看；false：记录不可查看
	 * @throws GeneralFailureException 当生成查看权限控制SQL或校验权限时出错
	 */
	public boolean isRowViewable(UserInfo user,Row row,String tableName)
		throws GeneralFailureException;
	/**
	 * 判断该记录是否可被用户修改
	 * @param user 用户信息
	 * @param rec 数据记录
	 * @param tableName 表名
	 * @return true：记录可修改；false：记录不可修改
	 * @throws GeneralFailureException 当生成修改权限控制SQL或校验权限时出错
	 */
	public boolean isRowEditable(UserInfo user,DataRecord rec,String tableName)
		throws GeneralFailureException;
	/**
	 * 判断该记录是否可被用户修改
	 * @param user 用户信息
	 * @param row 数据记录
	 * @param tableName 表名
	 * @return true：记录可修改；false：记录不可修改
	 * @throws GeneralFailureException 当生成修改权限控制SQL或校验权限时出错
	 */
	public boolean isRowEditable(UserInfo user,Row row,String tableName)
		throws GeneralFailureException;
	/**
	 * 判断该字段是否可被用户查看
	 * @param user 用户信息
	 * @param rec 数据记录
	 * @param tableName 表名
	 * @param fieldName 字段名称
	 * @return true：字段可查看；false：字段不可查看
	 * @throws GeneralFailureException 当生成查看权限控制SQL或校验权限时出错
	 */
	public boolean isFieldViewable(UserInfo user,DataRecord rec,String tableName,String fieldName)
		throws GeneralFailureException;
	/**
	 * 判断该字段是否可被用户查看
	 * @param user 用户信息
	 * @param row 数据记录
	 * @param tableName 表名
	 * @param fieldName 字段名称
	 * @return true：字段可查看；false：字段不可查看
	 * @throws GeneralFailureException 当生成查看权限控制SQL或校验权限时出错
	 */
	public boolean isFieldViewable(UserInfo user,Row row,String tableName,String fieldName)
		throws GeneralFailureException;
	/**
	 * 判断该字段是否可被用户修改
	 * @param user 用户信息
	 * @param rec 数据记录
	 * @param tableName 表名
	 * @param fieldName 字段名称
	 * @return true：字段可修改；false：字段不可修改
	 * @throws GeneralFailureException 当生成修改权限控制SQL或校验权限时出错
	 */
	public boolean isFieldEditable(UserInfo user,DataRecord rec,String tableName,String fieldName)
		throws GeneralFailureException;
	/**
	 * 判断该字段是否可被用户修改
	 * @param user 用户信息
	 * @param row 数据记录
	 * @param tableName 表名
	 * @param fieldName 字段名称
	 * @return true：字段可修改；false：字段不可修改
	 * @throws GeneralFailureException 当生成修改权限控制SQL或校验权限时出错
	 */
	public boolean isFieldEditable(UserInfo user,Row row,String tableName,String fieldName)
		throws GeneralFailureException;
	
	/**
	 * 返回经过了数据权限控制的SQL语句，此SQL不可修改任何数据；
	 * 此方法主要是针对查看权限。
	 * @param sql 原查询语句
	 * @param user 用户信息
	 * @param params SQL参数pair列表；必须为基本类型如STRING编码，不支持BLOB编码；
	 * 若在进行权限控制SQL时需要过滤出符合列表字段条件的记录，则需过滤的条件放在此params列表中。
	 * 
	 * @return 经过权限控制的SQL语句
	 * @throws GeneralFailureException 当生成数据权限控制SQL时出错
	 */
	public String getSQLWithDataAuth(String sql,UserInfo user,List params)
		throws GeneralFailureException;
	
	/**
	 * 构造经过权限控制的表列表SQL语句，此SQL不可修改任何数据；
	 * 此方法主要是针对查看权限。
	 * @param table 不带权限控制的原表名称
	 * @param forceAuth 是否强制附加数据权限
	 * @param user 用户信息
	 * @param params SQL参数pair列表；必须为基本类型如STRING编码，不支持BLOB编码；
	 * 若在进行权限控制SQL时需要过滤出符合列表字段条件的记录，则需过滤的条件放在此params列表中。
	 * @return SQL语句
	 * @throws GeneralFailureException 当生成查看权限控制SQL或校验权限时出错
	 */
	public String buildSQLWithDataAuth(String table,boolean forceAuth,UserInfo user,List params)
		throws GeneralFailureException;
}
