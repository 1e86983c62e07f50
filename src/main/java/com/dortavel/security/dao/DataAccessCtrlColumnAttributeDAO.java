/*
 * Declares listing, removing and batch-adding the attributes of one control column, added to the
 * shared SecurityDAO operations.
 */
package com.dortavel.security.dao;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.exception.GeneralFailureException;

import java.util.List;

/**
 * 功能描述：控制字段属性DAO接口
 */
public interface DataAccessCtrlColumnAttributeDAO extends SecurityDAO{
    public List getList(DataRecord rec) throws GeneralFailureException;         //根据控制字段id查询该控制字段下的属性列表
    public int deleteAll(DataRecord rec) throws GeneralFailureException;  //删除该控制字段下的所有属性列表
    public int  createBatch(List recs) throws GeneralFailureException;      //批量增加控制字段属性
}
