/*
 * Declares the data access used across the application: per-table operations on the table and key
 * given through the setters, queries and updates on any SQL, and explicit transactions that keep
 * one connection across calls. In GeneralDAOImpl the order is startTransaction, the statements,
 * commitTransaction, then endTransaction, which closes the DAO's own connection; the Dao-prefixed
 * methods do the same but report every failure as GeneralFailureException.
 */
package com.dortavel.commons.database;

import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.util.list.ListUtil;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

/**
 * 通用数据访问接口：对一张表（表名、主键）的增删改查，任意 SQL 的查询与执行，以及事务。
 * 查询结果为 Row 的列表。
 */
public interface GeneralDAO
{
    /**
     * Names the data source whose connection settings are used.
     */
    void setJndiName(String jndiName);

    String getJndiName();

    void setTableName(String tableName);

    String getTableName();

    void setPkName(String pkName);

    String getPkName();

    /** 使用外部的连接（不由本对象关闭），可与其他 DAO 共用一个事务 */
    void setConnection(Connection conn);

    /** 当前使用的连接，没有时打开一个并一直使用到 endTransaction */
    Connection getDaoConnection() throws GeneralFailureException;

    /** 下一条查询语句的预编译参数 */
    void setPstmtValues(List<Value> values);

    /**
     * In GeneralDAOImpl, create(rec) uses the configured table and key, the variant with only a
     * table name generates no key, and a key name draws the key from SEQ_ plus the table name
     * unless seqName is given.
     */
    Object create(DataRecord rec) throws GeneralFailureException;

    Object create(DataRecord rec, String tableName) throws GeneralFailureException;

    Object create(DataRecord rec, String tableName, String pkName) throws GeneralFailureException;

    Object create(DataRecord rec, String tableName, String pkName, String seqName) throws GeneralFailureException;

    int update(DataRecord rec) throws GeneralFailureException;

    int update(DataRecord rec, String tableName, String condition) throws GeneralFailureException;

    int update(String sql) throws GeneralFailureException;

    int delete(String pkValue) throws GeneralFailureException;

    int delete(String tableName, String condition) throws GeneralFailureException;

    /**
     * Queries return lists of Row; findRecords(sql) takes the values given to setPstmtValues,
     * which then apply to no later call.
     */
    List findRecords(String sql) throws GeneralFailureException;

    List findRecords(String tableName, String condition) throws GeneralFailureException;

    Row findFirstRecord(String sql) throws GeneralFailureException;

    Object findRecordByID(String pkValue) throws GeneralFailureException;

    Object findRecordByID(String tableName, String pkName, String pkValue) throws GeneralFailureException;

    Object getRecordByID(String pkValue) throws GeneralFailureException;

    String getColValue(String sql) throws GeneralFailureException;

    String getColValue(String sql, String separator) throws GeneralFailureException;

    String getSingleColValue(String sql) throws GeneralFailureException;

    /**
     * Reads the first value of a count query as an int.
     */
    int getResultSetCount(String sql) throws GeneralFailureException;

    ListUtil getHtmlList(DataRecord rec) throws GeneralFailureException;

    void startTransaction() throws GeneralFailureException;

    void commitTransaction() throws GeneralFailureException;

    void endTransaction() throws SQLException;

    /**
     * Unlike endTransaction, it declares no exception.
     */
    void rollback();

    void startDaoTransaction() throws GeneralFailureException;

    void commitDaoTransaction() throws GeneralFailureException;

    void endDaoTransaction() throws GeneralFailureException;
}
