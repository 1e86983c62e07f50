/*
 * Data access for roles in SEC_ROLES on top of the shared security DAO base. Create and update
 * both run the base duplicate check on ROLE_NAME first; delete removes the role together with its
 * rows in every relation table inside one transaction; getHtmlList builds the paged role list and
 * switches to an authorisation view when the request carries isAccred=true.
 */
package com.dortavel.security.dao;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.database.DbUtil;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.log.LogUtil;
import com.dortavel.commons.util.list.ListUtil;

import java.sql.SQLException;
import java.util.List;

/*
 * 描述：角色信息数据库操作实现
 */
public class RoleDAOImpl extends SecurityDAOImpl implements RoleDAO
{
	public RoleDAOImpl()
	{
	    setTableName("SEC_ROLES");
	    setPkName("ROLE_ID");
	}
	
	public Object create(DataRecord rec) throws GeneralFailureException
	{
	    checkDataRecord(rec);
	    return super.create(rec);
	}
	
	public int update(DataRecord rec) throws GeneralFailureException
	{
	    checkDataRecord(rec);
	    return super.update(rec);
	}
	
	private void checkDataRecord(DataRecord rec) throws GeneralFailureException
	{
	    super.checkRecordExist(rec, "ROLE_NAME", "角色名");
	}
	
	public int delete(String PK_Value) throws GeneralFailureException
	{
		try
		{
			// A RuntimeException while converting the key is reported as a failed delete before
			// any SQL runs.
			PK_Value = sqlNumber(PK_Value);
		}
		catch (RuntimeException ex)
		{
			throw new GeneralFailureException("删除角色失败！", ex);
		}
		String sql1 = "delete from SEC_ROLES where ROLE_ID="+PK_Value;
		String sql2 = "delete from SEC_USER_ROLE_REL where ROLE_ID="+PK_Value;
		String sql3 = "delete from SEC_GROUP_ROLE_REL where ROLE_ID="+PK_Value;
		String sql4 = "delete from SEC_ROLE_PERM_REL where ROLE_ID="+PK_Value;

		try
		{
			startTransaction() ;
			
			// Relation rows in the user, group, permission, device and business tables go first
			// and the role row last, all in one transaction that is rolled back if any step fails.
			update(sql2) ;
			update(sql3) ;
		    update(sql4);
			
		    //删除角色与设备权限、角色与业务权限的关联关系
		    delete("T_PLAT_AUTH_DEV_ROLE_REL", "ROLE_ID="+PK_Value);
		    delete("T_PLAT_AUTH_BUS_ROLE_REL","ROLE_ID="+PK_Value);
			
			update(sql1) ;
			commitTransaction() ;
		}
		catch(Exception ex)
		{
			this.rollback();
			
			throw  new GeneralFailureException("删除角色失败！", ex);
		}
		finally
		{
			try
			{
			    this.endTransaction();
			}
			catch (SQLException ex1)
			{
				throw new GeneralFailureException("关闭角色失败！", ex1);
			}
		}
		
		// Reached only after commit and ending the transaction succeed; returns 1 regardless of
		// how many rows were removed.
		LogUtil.info("删除角色成功！");
		return 1;
	}	
 
	
	public ListUtil getHtmlList(DataRecord rec) throws GeneralFailureException
	{
	    ListUtil ls = new ListUtil();
	    ls.setJndiName("platform");
	    String sql = "";
	    String strWhere = "";
	    String strLink = "";
	    List list = DbUtil.getWhereAndLink(rec);
	    strWhere = ( String ) list.get(0);
	    strLink = ( String ) list.get(1);
	    // The added condition starts with and, so it chains onto the where fragment and the
	    // always-true 2>1 in the select.
	    if ("true".equals(rec.getString("isAccred")))
	    {
	    	strWhere+=" and (not sr.ROLE_NAME ='权限管理员')";//管理员角色不允许授权
	    }	   
		// '类别' is a constant, so the 角色分类 column shows the same text on every row.
		sql="select sr.ROLE_ID,sr.ROLE_NAME,'类别',sr.REMARK from SEC_ROLES sr where 2>1";
	    sql += strWhere;
	    sql = sql + " order by ROLE_ID";
	    LogUtil.info("根据根据条件获取角色列表sql========" + sql);
	    ls.setSql(sql);
	    //设置列标题
	    
	    String[] title = { "角色ID", "角色名", "角色分类", "备注", "操作" };
	    
	    ls.setTitle(title);
	    ls.setSelfLink("list.do?" + strLink);
	    ls.setOrder(rec.getString("order"), rec.getString("sort"));
	    ls.setPageNo(rec.getString("pageNo"));
	    //设置图片路径
	    ls.setImagePath("../../images/");
	    //设置每列的宽度
	      
	    String[] tableTDWidth = {"10%", "20%", "15%", "30%", "15%" };
	    ls.setTableTDWidth(tableTDWidth);
	    // Column 1, ROLE_ID, is passed to the actions under the name ROLE_ID.
	    int[] queryStringCode = { 1 };
	    String[] queryStringName = { "ROLE_ID" };
	    ls.setQueryStringCode(queryStringCode, queryStringName);
	    String[] actionName = null;
	    String[] actionLink = null;
	    String[] actionScript = null;
	   
	    	
	    // With isAccred=true the only action is 授权 to accredMain.do; otherwise rows get edit and
	    // delete, with the delete link carrying the current query conditions.
	    if ("true".equals(rec.getString("isAccred")))
	    {
	        actionName = new String[] {  "授权" };
	        actionLink = new String[] {  "accredMain.do" };
		    actionScript = new String[] { " onclick='openWindowWithWH(this.href,800,600);return false '  ",
				" onclick=' if(confirm(\"是否确认删除此记录\")==true )  return true; else return false;'" };
	    }
	    else
	    {
	        actionName = new String[] { "修改", "删除" };
	        actionLink = new String[] { "editMain.do", "delete.do?" + strLink };
		    actionScript = new String[] { " onclick='openWindowWithWH(this.href,800,600);return false '  ",
				" onclick=' if(confirm(\"是否确认删除此记录\")==true )  return true; else return false;'" };
	    }
	    ls.setAction(actionName, actionLink);
	    ls.setActionScript(actionScript);
	    
	    return ls;
	}
	
	/**
	 * Returns null for every request, so callers get no list from this method.
	 */
	public ListUtil getAccredHtmlList(DataRecord rec) throws GeneralFailureException
    {
        return null;
    }
	
}
