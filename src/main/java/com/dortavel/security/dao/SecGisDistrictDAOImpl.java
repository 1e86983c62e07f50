/*
 * Data access for SEC_GIS_DISTRICTS, keyed by DISTRICT_ID, built on the generic create, update,
 * delete and lookup of SecurityDAOImpl. getHtmlList assembles the SQL, headings, links and row
 * actions of the filtered district list. findRecordByID loads one district with its parent's name,
 * using the same self-join as the list. create and update pass each record through checkDataRecord
 * before calling the superclass.
 */
package com.dortavel.security.dao;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.database.DbUtil;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.log.LogUtil;
import com.dortavel.commons.util.list.ListUtil;

import java.util.List;

public class SecGisDistrictDAOImpl extends SecurityDAOImpl implements SecGisDistrictDAO
{ 

    public SecGisDistrictDAOImpl()
    {
        // The superclass constructor has already set the data source. This table and key feed the
        // inherited operations and the SQL that findRecordByID builds.
        super.setTableName("SEC_GIS_DISTRICTS");
        super.setPkName("DISTRICT_ID");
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
        // Returns the caller's record, not anything that super.create produced.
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
        // Reports 1 once super.delete returns without throwing.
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

        // Element 0 is SQL condition text to append to the query. Element 1 is the matching
        // query-string text, carried into the paging and delete links.
        List list = DbUtil.getWhereAndLink( rec );
        String strWhere = (String) list.get( 0 );
        String strLink = (String) list.get( 1 );

        // The (+) outer join on the parent side keeps top-level districts, whose PARENT_ID matches
        // no row, with PARENT_NAME null.
        String nestSql = " select CHILD.*,PARENT.DISTRICT_NAME PARENT_NAME  from SEC_GIS_DISTRICTS CHILD ,SEC_GIS_DISTRICTS PARENT "
                + "WHERE CHILD.PARENT_ID = PARENT.DISTRICT_ID(+) ";
        // The CASE turns levels 0 to 3 into city, district, street and community labels; any other
        // level shows as null. The always-true 2>1 gives the query a WHERE clause that the filter
        // text can follow.
        String sql = "select DISTRICT_CODE,DISTRICT_NAME,CASE DISTRICT_LEVEL WHEN 0 THEN '市' WHEN 1 THEN '区' WHEN 2 THEN '街道' WHEN 3 THEN '社区' END district_level,DISTRICT_LAYER,DISTRICT_WHERE,REMARK,PARENT_NAME,DISTRICT_ID from ( "
                + nestSql + " )" + " where 2>1 ";

        // 添加条件
        sql += strWhere;

        // 添加排序
        sql += " order by 1";
        LogUtil.info( " 根据条件获取组列表sql========" + sql );
        ls.setSql( sql );

        // 设置表格标题
        String title[] =
        { "区域编码", "区域名称", "区域级别", "区域对应图层", "区域图形查询条件", "注释","上级区域名称","操作" };
        // Eight headings for the eight selected columns, the last being the operations heading.
        ls.setTitle( title );

        ls.setSelfLink( "secGisDistrictAction.do?method=list&" + strLink );

        ls.setRequestData( rec );

        ls.setRequestData( rec );

        int[] queryStringCode =
        { 8 };
        String[] queryStringName =
        { "DISTRICT_ID" };
        // Pairs select position 8, which is DISTRICT_ID counting from 1, with the parameter name
        // DISTRICT_ID.
        ls.setQueryStringCode( queryStringCode, queryStringName );

        String[] actionName =
        { "修改", "删除" };
        String[] actionLink =
        { "secGisDistrictAction.do?method=edit",
                "secGisDistrictAction.do?method=delete&" + strLink };
        ls.setAction( actionName, actionLink );

        String actionScript[] =
        { " onclick='openWindowWithWH(this.href,800,600);return false '  ",
                " onclick=' if(confirm(\"是否确认删除此记录\")==true )  return true; else return false;'" };
        // Edit opens in an 800 by 600 window and returns false to stop normal navigation. Delete
        // goes ahead only after the user confirms.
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
        // Uses the list's self-join, narrowed to one key. A null key becomes NULL, and an equality
        // with NULL matches no row.
        return super.findFirstRecord("select CHILD.*,PARENT.DISTRICT_NAME PARENT_NAME  from "+getTableName()+" CHILD ,"+getTableName()+" PARENT "
                + "WHERE CHILD.PARENT_ID = PARENT."+getPkName()+"(+) and CHILD."+getPkName()+"=" + toSqlLiteral( pkValue )); 

    }

    /**
     * Doubles each single quote and wraps the value in quotes, so a'b becomes 'a''b'. A null value
     * becomes the bare word NULL.
     */
    private static String toSqlLiteral( String value )
    {
        return value == null ? "NULL" : "'" + value.replace( "'", "''" ) + "'";
    }
}
