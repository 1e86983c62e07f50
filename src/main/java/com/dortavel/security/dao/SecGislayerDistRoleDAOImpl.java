/*
 * Data access for SEC_GISLAYER_DIST_ROLES, keyed by GDR_ID, reusing the generic operations of
 * SecurityDAOImpl. Each row refers to a permission and a district. getHtmlList builds the filtered
 * list, showing the permission name and district code. findRecordByID loads one row through the
 * same joins. create and update first reject any ROLE_NAME that another row already uses.
 */
package com.dortavel.security.dao;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.database.DbUtil;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.log.LogUtil;
import com.dortavel.commons.util.list.ListUtil;

import java.util.List;

public class SecGislayerDistRoleDAOImpl extends SecurityDAOImpl implements SecGislayerDistRoleDAO
{ 

    public SecGislayerDistRoleDAOImpl()
    {
        super.setTableName("SEC_GISLAYER_DIST_ROLES");
        super.setPkName("GDR_ID");
    }
    
    /**
     * 添加记录
     * 
     * @param rec
     * @return
     * @throws GeneralFailureException
     */
    @Override
    public Object create( DataRecord rec ) throws GeneralFailureException
    {
        checkDataRecord( rec );
        super.create( rec );
        return rec;
    }

    /**
     * 修改数据
     * 
     * @param rec
     * @return
     * @throws GeneralFailureException
     */
    @Override
    public int update( DataRecord rec ) throws GeneralFailureException
    {
        checkDataRecord( rec );

        return super.update( rec );
    }

    
    /**
     * Runs on both create and update. checkRecordExist leaves out the record's own row, so saving
     * a role under its unchanged name passes. A name already held by another row throws, and the
     * message uses the role-name label.
     */
    private void checkDataRecord( DataRecord rec ) throws GeneralFailureException
    { 
        ///////////命名冲突检查
        // 添加的时候,字段不能命名冲突
        super.checkRecordExist(rec, "ROLE_NAME", "角色名");
        
    }

    /**
     * 删除字段
     * 
     * @param PK_Value
     * @return
     * @throws GeneralFailureException
     */
    @Override
    public int delete( String PK_Value ) throws GeneralFailureException
    {
        super.delete( PK_Value );
        return 1;
    }
  
    /**
     * 根据查询条件获得table
     * 
     * @param rec
     * @return
     * @throws GeneralFailureException
     */
    @Override
    public ListUtil getHtmlList( DataRecord rec ) throws GeneralFailureException
    {
        ListUtil ls = new ListUtil();
        ls.setJndiName( jndiName );

        List list = DbUtil.getWhereAndLink( rec );
        String strWhere = (String) list.get( 0 );
        String strLink = (String) list.get( 1 );

        // The outer joins keep roles whose PERM_ID or DISTRICT_ID has no match, showing a null
        // permission name or district code.
        String nestSql = " ( SELECT DR.*,P.PERM_NAME, D.DISTRICT_CODE FROM SEC_GISLAYER_DIST_ROLES DR, SEC_PERMISSIONS P,SEC_GIS_DISTRICTS D WHERE DR.PERM_ID = P.PERM_ID(+) AND DR.DISTRICT_ID = D.DISTRICT_ID(+) )";
        // Selected columns, counting from 1, are ROLE_NAME, DISTRICT_CODE, PERM_NAME, REMARK,
        // GDR_ID, DISTRICT_ID and PERM_ID. Order by 1 sorts by role name.
        String sql = "select ROLE_NAME,DISTRICT_CODE,PERM_NAME,REMARK,GDR_ID,DISTRICT_ID,PERM_ID from " + nestSql
                + " where 2>1 ";

        // 添加条件
        sql += strWhere;

        // 添加排序
        sql += " order by 1";
        LogUtil.info( " 根据条件获取组列表sql========" + sql );
        ls.setSql( sql );

        // 设置表格标题
        String title[] =
        { "图层区域控制角色名称", "区域编码", "依赖的功能权限名称", "注释","操作" };
        // Five headings, the last one for operations.
        ls.setTitle( title );

        ls.setSelfLink( "secGislayerDistRoleAction.do?method=list&" + strLink );

        ls.setRequestData( rec );

        ls.setRequestData( rec );

        String  tableTDWidth[] =
        {  "20%", "10%",   "20%",   "30%","20%" };
        // One width per heading; the widths sum to 100%: 20+10+20+30+20.
        ls.setTableTDWidth(  tableTDWidth );


        int[] queryStringCode =
        { 5 };
        String[] queryStringName =
        { "GDR_ID" };
        // Pairs select position 5, which is GDR_ID, with the parameter name GDR_ID.
        ls.setQueryStringCode( queryStringCode, queryStringName );

        String[] actionName =
        { "修改", "删除" };
        String[] actionLink =
        { "secGislayerDistRoleAction.do?method=editMain",
                "secGislayerDistRoleAction.do?method=delete&" + strLink };
        // Edit goes to editMain, while delete also carries the current filter's query string.
        ls.setAction( actionName, actionLink );

        String actionScript[] =
        { " onclick='openWindowWithWH(this.href,800,600);return false '  ",
                " onclick=' if(confirm(\"是否确认删除此记录\")==true )  return true; else return false;'" };
        ls.setActionScript( actionScript );

        return ls;
    }

       /**
     * 通过主键查找记录
     * 
     * @param pkValue
     * @return
     * @throws GeneralFailureException
     */
    @Override
    public Object findRecordByID( String pkValue ) throws GeneralFailureException
    { 
                // Uses the list's joins, narrowed to one key. Returns the first match, or null
                // when no row is found.
                String sql="SELECT DR.*,P.PERM_NAME, D.DISTRICT_CODE FROM SEC_GISLAYER_DIST_ROLES DR, SEC_PERMISSIONS P,SEC_GIS_DISTRICTS D WHERE DR.PERM_ID = P.PERM_ID(+) AND DR.DISTRICT_ID = D.DISTRICT_ID(+) AND GDR_ID="+toSqlLiteral( pkValue );
           List records = this.findRecords( sql);
           return records.isEmpty() ? null : records.get( 0); 
    }

    /**
     * Doubles each single quote and wraps the value in quotes; a null value becomes the bare word
     * NULL.
     */
    private static String toSqlLiteral( String value )
    {
        return value == null ? "NULL" : "'" + value.replace( "'", "''" ) + "'";
    }
}
