/*
 * Declares the group data operations: turnHis, deletion by ID or by record, permission lists by
 * group, post or common post, tree markup strings, a paged HTML list, create and update, and
 * department and role lookups. Every method can throw GeneralFailureException.
 */
package com.dortavel.security.dao;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.util.list.ListUtil;

import java.util.Collection;
import java.util.List;

public interface GroupDAO extends SecurityDAO {

	public int turnHis(DataRecord rec) throws GeneralFailureException;
    /**
     * Has two overloads: delete by record ID string or by DataRecord, each returning an int.
     */
    public int delete(String recID) throws GeneralFailureException;
    public int delete(DataRecord rec) throws GeneralFailureException;
    public ListUtil getPermissionListByGroupID(DataRecord rec) throws
            GeneralFailureException;
    public ListUtil getPermissionListByPostID(DataRecord rec) throws
            GeneralFailureException;
	public ListUtil getPermissionListByCommonPostID(DataRecord rec) throws
            GeneralFailureException;
    public String getGroupTree(DataRecord rec) throws GeneralFailureException;
    /**
     * Builds a paged list from the request record and a parent ID string, returned as a ListUtil
     * like the permission lists above.
     */
    public ListUtil getHtmlList(DataRecord rec, String strParendID) throws
            GeneralFailureException;
    public String getTreeByType(String searchname, String searchtype) throws
            GeneralFailureException;
    public String getGroupTreeBySql(DataRecord rec, String searchtype) throws
            GeneralFailureException;
    public Object createRecord(DataRecord rec) throws GeneralFailureException;
    public int updateRecord(DataRecord rec) throws GeneralFailureException;
	/**
	 * The getRelOf methods come in pairs: one takes a table string, the other a collection of
	 * department IDs. Each form has a Straight and a ByPost variant, and all take a column name
	 * and return a List.
	 */
	public List getRelOfDeptAndRoleStraight(String strTable,String columnName) throws GeneralFailureException;
	public List getRelOfDeptsAndRoleStraight(Collection deptIDs,String columnName) throws GeneralFailureException;
	public List getRelOfDeptAndRoleByPost(String strTable,String columnName) throws GeneralFailureException;
	public List getRelOfDeptsAndRoleByPost(Collection deptIDs,String columnName) throws GeneralFailureException;
	/**
	 * These lookups take a bureau code, a department ID or a role ID and return a List;
	 * getDeptsInBureauExc also takes a collection of department IDs.
	 */
	public List getDeptsByBureaCode(String bureaCode) throws GeneralFailureException;
	public List getParentDepts(String deptId) throws GeneralFailureException;
	public List getDeptsOfBureauAndRole(String bureaCode,String roleId) throws GeneralFailureException;
	public List getDeptsOfBureauButRole(String bureaCode,String roleId) throws GeneralFailureException;
	public List getDeptsInBureauExc(Collection deptIds,String bureaCode) throws GeneralFailureException;
}
