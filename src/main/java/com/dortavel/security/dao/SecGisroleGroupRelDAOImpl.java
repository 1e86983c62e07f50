/*
 * Data access for SEC_GISROLE_GROUP_REL, keyed by GGR_ID, whose rows link a group in SEC_GROUPS to
 * a GDR_ID role. getHtmlList lists the links of the request's GDR_ID by group name. It threads
 * that GDR_ID through its paging, add, edit and delete links. findRecordByID loads one link with
 * its group name.
 */
package com.dortavel.security.dao;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.database.DbUtil;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.log.LogUtil;
import com.dortavel.commons.util.list.ListUtil;

import java.util.List;

public class SecGisroleGroupRelDAOImpl extends SecurityDAOImpl implements SecGisroleGroupRelDAO
{ 

    public SecGisroleGroupRelDAOImpl()
    {
        super.setTableName("SEC_GISROLE_GROUP_REL");
        super.setPkName("GGR_ID");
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

    
    private void checkDataRecord( DataRecord rec ) throws GeneralFailureException
    { 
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
        // The role whose links are listed. It is used both in the SQL and, as read, in every link.
        String GDR_ID = rec.getString("GDR_ID") ;

        ListUtil ls=new ListUtil();
        ls.setJndiName( jndiName );

        List list = DbUtil.getWhereAndLink( rec );
        String strWhere = (String) list.get( 0 );
        String strLink = (String) list.get( 1 );

        // An inner join, so links to a missing group are left out. Columns, counting from 1, are
        // GROUP_ID, GROUP_NAME, GGR_ID and GDR_ID, and order by 1 sorts by GROUP_ID.
        String sql = "select R.GROUP_ID,G.GROUP_NAME,R.GGR_ID,R.GDR_ID from SEC_GISROLE_GROUP_REL R ,SEC_GROUPS G where  R.GROUP_ID=G.GROUP_ID " ;

        //添加 查询条件
        sql += " and R.GDR_ID="+toSqlLiteral( GDR_ID )+" ";
        // The request's filter text is appended after the GDR_ID test, so both conditions apply.
        sql+=strWhere;
        // 添加排序
        sql += " order by 1";
        LogUtil.info(" 根据条件获取组列表sql========"+sql);
        ls.setSql( sql );

        // 设置表格标题
        String title[] =
        { "组织ID", "组织名称", "操作" };
        // Three headings, the last one for operations.
        ls.setTitle( title );

        ls.setSelfLink( "secGisroleGroupRelAction.do?method=list&GDR_ID="+rec.getString("GDR_ID")+"&" + strLink );

        ls.setRequestData( rec );

        ls.setRequestData( rec );

        int[] queryStringCode =
        { 3 };
        String[] queryStringName =
        { "GGR_ID" };
        // Pairs select position 3, which is GGR_ID, with the parameter name GGR_ID.
        ls.setQueryStringCode( queryStringCode, queryStringName );

        String AddActionName="新增关联";
        String AddActionLink="secGisroleGroupRelAction.do?method=add&GDR_ID="+rec.getString("GDR_ID");
        // The add link creates a new group link under the current GDR_ID.
        ls.setAddAction(AddActionName, AddActionLink);

        String[] actionName =
        { "修改", "删除" };
        String[] actionLink =
        { "secGisroleGroupRelAction.do?method=edit&GDR_ID="+rec.getString("GDR_ID"),
                "secGisroleGroupRelAction.do?method=delete&GDR_ID="+rec.getString("GDR_ID")+"&" + strLink };
        ls.setAction( actionName, actionLink );

        String actionScript[] =
        { "",
                " onclick=' if(confirm(\"是否确认删除此记录\")==true )  return true; else return false;'" };
        // Edit gets an empty script and opens normally; delete runs only after the user confirms.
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
    public Object findRecordByID( String pkValue ) throws GeneralFailureException {

      // Inner join with SEC_GROUPS. A null key becomes NULL and matches no row.
      return super.findFirstRecord("select G.GROUP_NAME,R.* from SEC_GISROLE_GROUP_REL R ,SEC_GROUPS G where  R.GROUP_ID=G.GROUP_ID AND GGR_ID="+toSqlLiteral( pkValue ));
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
