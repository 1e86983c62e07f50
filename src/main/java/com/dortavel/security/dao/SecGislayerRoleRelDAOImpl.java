/*
 * Data access for SEC_GISLAYER_ROLE_REL, keyed by GRR_ID, whose rows link a layer in
 * SEC_RESOURCES_LAYER to a GDR_ID role. getHtmlList lists only the links of the GDR_ID in the
 * request. It carries that GDR_ID into every paging, add, edit and delete link, so the pages that
 * follow stay with the same role. findRecordByID loads one link together with its layer name and
 * role name.
 */
package com.dortavel.security.dao;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.database.DbUtil;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.log.LogUtil;
import com.dortavel.commons.util.list.ListUtil;

import java.util.List;

public class SecGislayerRoleRelDAOImpl extends SecurityDAOImpl implements SecGislayerRoleRelDAO
{ 

    public SecGislayerRoleRelDAOImpl()
    {
        super.setTableName("SEC_GISLAYER_ROLE_REL");
        super.setPkName("GRR_ID");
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
        ListUtil ls = new ListUtil();
        ls.setJndiName( jndiName );


        // This GDR_ID scopes the list. A null value becomes NULL in the SQL and matches no row.
        String GDR_ID = rec.getString("GDR_ID");
             
        List list = DbUtil.getWhereAndLink( rec );
        String strWhere = (String) list.get( 0 );
        String strLink = (String) list.get( 1 );

        
        
        // An inner join, so links whose LAYER_ID has no layer row are left out. Columns, counting
        // from 1, are LYR_NAME, LYR_GROUPNAME, GDR_ID, GRR_ID and LAYER_ID.
        String sql = "select L.LYR_NAME,L.LYR_GROUPNAME, R.GDR_ID,R.GRR_ID,R.LAYER_ID from SEC_RESOURCES_LAYER L, SEC_GISLAYER_ROLE_REL R WHERE R.LAYER_ID = L.LAYER_ID AND GDR_ID= "+ toSqlLiteral( GDR_ID )+" ";

        // 添加条件
        sql += strWhere;

        // 添加排序
        sql += " order by 1";
        LogUtil.info( " 根据条件获取组列表sql========" + sql );
        ls.setSql( sql );

        // 设置表格标题
        String title[] =
        { "LYR名称", "LYR GROUPNAME", "操作" };
        ls.setTitle( title );

        // Puts GDR_ID ahead of the filter string so paging keeps the same role.
        ls.setSelfLink( "secGislayerRoleRelAction.do?method=list&GDR_ID="+rec.getString("GDR_ID")+"&" + strLink );

        ls.setRequestData( rec );

        ls.setRequestData( rec );

        int[] queryStringCode =
        { 4 };
        String[] queryStringName =
        { "GRR_ID" };
        // Pairs select position 4, which is GRR_ID, with the parameter name GRR_ID.
        ls.setQueryStringCode( queryStringCode, queryStringName );
        
        String AddActionName="新增关联";
        String AddActionLink="secGislayerRoleRelAction.do?method=add&GDR_ID="+rec.getString("GDR_ID");
        // The add link creates a new link under the current GDR_ID.
        ls.setAddAction(AddActionName, AddActionLink);

        String[] actionName =
        { "修改", "删除" };
        String[] actionLink =
        { "secGislayerRoleRelAction.do?method=edit&GDR_ID="+rec.getString("GDR_ID"),
                "secGislayerRoleRelAction.do?method=delete&GDR_ID="+rec.getString("GDR_ID")+"&"+strLink };
        ls.setAction( actionName, actionLink );

        String actionScript[] =
        { " ",
                " onclick=' if(confirm(\"是否确认删除此记录\")==true )  return true; else return false;'" };
        // The edit action has no script and opens normally; only delete asks for confirmation.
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
        // Inner joins to both the layer and the role, so a link missing either one is not found.
        return super.findFirstRecord("select R.*,L.LYR_NAME,G.ROLE_NAME from SEC_RESOURCES_LAYER L, SEC_GISLAYER_ROLE_REL R,SEC_GISLAYER_DIST_ROLES G WHERE R.LAYER_ID = L.LAYER_ID AND R.GDR_ID=G.GDR_ID AND GRR_ID="+toSqlLiteral( pkValue ) ); 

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
