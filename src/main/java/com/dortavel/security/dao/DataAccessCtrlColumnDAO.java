package com.dortavel.security.dao;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.util.list.ListUtil;

import java.util.List;

public interface DataAccessCtrlColumnDAO extends SecurityDAO{
    /**
     * 根据业务表定义id，获取对应该业务表的控制字段信息列表
     * @param datID 业务表定义id
     * @return 对应该业务表的所有控制字段信息对象列表
     * @throws GeneralFailureException 异常
     */
    public List getDataAccessCtrlColumnByDatID(String datID)throws GeneralFailureException;
    /**
     * 根据业务表定义id列表，获取所有对应该业务表的控制字段信息列表
     * @param bizTableIDs 业务表定义id列表
     * @return 所有对应这些业务表的控制字段信息对象列表
     * @throws GeneralFailureException 异常
     */
    public List getDataAccessCtrlColumnByDatIDs(List bizTableIDs)throws GeneralFailureException;
    public ListUtil getHtmlList(DataRecord rec) throws GeneralFailureException;
    //重载父类的delete方法，删除控制字段的同时，删除所有与此控制字段有关的表（如控制字段属性表、授权表、规则值关系表等）
    public int delete(String PK_Value) throws GeneralFailureException;
}
