/*
 * Manages rows of SEC_ROLE_PERM_REL linking roles to permissions. The two list builders query the
 * role-permission view from either side and attach add and delete actions. The two create methods
 * take a comma-separated id list, skip pairs that already exist, insert the rest through the
 * inherited create and write an operation log entry for each new pair.
 */
package com.dortavel.security.dao;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.database.Row;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.log.LogUtil;
import com.dortavel.commons.util.TextUtil;
import com.dortavel.commons.util.list.ListUtil;
import com.dortavel.security.delegate.SecurityUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/*
 * 描述：角色权限关联信息数据库操作实现
 */
public class RolePermDAOImpl extends SecurityDAOImpl implements RolePermDAO
{
    public RolePermDAOImpl()
    {
        setTableName("SEC_ROLE_PERM_REL");
        setPkName("RP_ID");
    }

    public ListUtil getPermissionListByRoleID(DataRecord rec)
        throws GeneralFailureException
    {
        // A missing ROLE_ID becomes ROLE_ID =null in the query, which matches no rows in SQL.
        String roleID = rec.getString("ROLE_ID");
        ListUtil ls = new ListUtil();
        ls.setJndiName("platform");
        String sql =
            "select PERM_ID,PERM_NAME,PERM_CODE,RP_ID,ROLE_ID from v_role_perm_rel";
        sql = sql + " where ROLE_ID =" + checkId(roleID) + " order by ROLE_ID";
        LogUtil.info("根据角色ID获权限列表sql  ========" + sql);
        ls.setSql(sql);
        String[] title = null;
        // Any canEdit value other than false keeps the 操作 title, while the add and delete actions
        // are added only for exactly true.
        if("false".equals(rec.getString("canEdit")))
        {
            title = new String[]
            {"权限ID","权限名称","权限码"};
        }
        else
        {
            title = new String[]
            {"权限ID","权限名称","权限码","操作"};
        }
        ls.setTitle(title);
        ls.setSelfLink("list.do?ROLE_ID=" + roleID);
        ls.setOrder(rec.getString("order"), rec.getString("sort"));
        ls.setPageNo(rec.getString("pageNo"));
        //设置图片路径
        ls.setImagePath("../../images/");
        // Columns 4 and 5 of the select, RP_ID and ROLE_ID, are passed to the delete action under
        // those names.
        int[] queryStringCode = { 4,5};
        String[] queryStringName = { "RP_ID","ROLE_ID" };
        ls.setQueryStringCode(queryStringCode, queryStringName);
        if("true".equals(rec.getString("canEdit")))
        {
            ls.setAddAction("新增关联", "add.do?ROLE_ID=" + roleID);
            String[] actionName = { "删除" };
            String[] actionLink = { "delete.do" };
            ls.setAction(actionName, actionLink);
            String[] actionScript = { " onclick=' if(confirm(\"是否确认删除此记录\")==true )  return true; else return false;'" };
            ls.setActionScript(actionScript);
        }
        return ls;
    }

    /*
     * 根据权限ID查询所有的角色ID集合   
     * 
     */
    public Collection getRoleIdListByPermID(String permId) throws GeneralFailureException
    {
        // Returns an empty collection when no relation matches; role ids come back as strings in
        // ROLE_ID order.
        Collection coll = new ArrayList();
        String sql =
            "select ROLE_ID,ROLE_NAME,REMARK,PERM_ID,RP_ID from V_ROLE_PERM_REL ";
        sql = sql + " where PERM_ID =" + permId + " order by ROLE_ID";
        List list = this.findRecords(sql);
        if (list != null && list.size() > 0)
        {
            for (int i = 0; i < list.size(); i++)
            {
                Row row = (Row)list.get(i);
                coll.add(row.getString("ROLE_ID"));
            }
        }
        return coll;
    }

    
    
    /**
     * Here checkId failures surface as an unchecked IllegalArgumentException, since this method
     * declares no checked exception.
     */
    public ListUtil getRoleListByPermID(DataRecord rec)
    {
        String permissionID = rec.getString("PERM_ID");
        ListUtil ls = new ListUtil();
        ls.setJndiName("platform");
        String sql =
            "select ROLE_ID,ROLE_NAME,REMARK,PERM_ID,RP_ID from V_ROLE_PERM_REL ";
        sql = sql + " where PERM_ID =" + checkId(permissionID) + " order by ROLE_ID";
        LogUtil.info("根据权限ID获角色列表sql========" + sql);
        ls.setSql(sql);

		String[] title = { "角色ID", "角色名称", "备注", "操作" };
        ls.setTitle(title);
        ls.setSelfLink("list.do?PERM_ID=" + permissionID);
        ls.setOrder(rec.getString("order"), rec.getString("sort"));
        ls.setPageNo(rec.getString("pageNo"));
        //设置图片路径
        ls.setImagePath("../../images/");

        String[] tableTDWidth =
            { "10%", "40%", "40%", "10%" };

        ls.setTableTDWidth(tableTDWidth);
        // Columns 4 and 5 of the select, PERM_ID and RP_ID, are passed to the delete action under
        // those names.
        int[] queryStringCode = { 4,5 };
        String[] queryStringName = { "PERM_ID", "RP_ID" };
        ls.setQueryStringCode(queryStringCode, queryStringName);
        ls.setAddAction("新增关联", "add.do?PERM_ID=" + permissionID);
        String[] actionName = { "删除" };
        String[] actionLink = { "delete.do" };
        ls.setAction(actionName, actionLink);
        String[] actionScript = { " onclick=' if(confirm(\"是否确认删除此记录\")==true )  return true; else return false;'" };
        ls.setActionScript(actionScript);
        return ls;
    }

    /**
     * Example: PERM_ID 7 with ROLE_IDs "3,5" checks pairs (7,3) and (7,5), inserts whichever is
     * missing and logs each insert as operation P4 with the permission and role names. The
     * permission row is loaded once, each role row once per id.
     */
    public Object createPerm2Role(DataRecord rec)
        throws GeneralFailureException
    {
        String ids = rec.getString("ROLE_IDs");
        String[] arrID = TextUtil.split(ids, ",");
        String permId = checkId(rec.getString("PERM_ID"));
        Row permRow = findFirstRecord("select * from SEC_PERMISSIONS where PERM_ID=" + permId);
        for (int i = 0; i < arrID.length; i++)
        {
            String roleId = checkId(arrID[i]);
            Row roleRow = findFirstRecord("select * from SEC_ROLES where ROLE_ID=" + roleId);
            // rec is reused for every id, so after the loop it holds the last ROLE_ID, and that
            // record is what is returned.
            rec.setString("ROLE_ID", roleId);
            LogUtil.info("关联角色ID====" + roleId);
            // Pairs already stored are skipped, so repeated ids or existing links create nothing
            // and log nothing.
            if (!checkRelExist(rec))
            {
                create(rec);
                SecurityUtil.getInstance().addOperationLog(
                    rec.getString("OPERATE_USER_ID"),
                    rec.getString("OPERATE_USER_NAME"),
                    "P4",
                    permRow.getString("PERM_ID"),
                    permRow.getString("PERM_NAME"),
                    roleRow.getString("ROLE_ID"),
                    roleRow.getString("ROLE_NAME"),
                    null);
            }
           
        }
        return rec;
    }

    /**
     * Mirrors createPerm2Role from the role side: one ROLE_ID, a comma-separated PERM_IDs list,
     * PERM_ID rewritten in rec for each id, and the same P4 log entry per new pair.
     */
    public Object createRole2Perm(DataRecord rec)
        throws GeneralFailureException
    {
        String ids = rec.getString("PERM_IDs");
        String[] arrID = TextUtil.split(ids, ",");
        String roleId = checkId(rec.getString("ROLE_ID"));
        Row roleRow = findFirstRecord("select * from SEC_ROLES where ROLE_ID=" + roleId);
        for (int i = 0; i < arrID.length; i++)
        {
            String permId = checkId(arrID[i]);
            Row permRow = findFirstRecord("select * from SEC_PERMISSIONS where PERM_ID=" + permId);
            rec.setString("PERM_ID", permId);
            LogUtil.info("关联权限ID====" + permId);
            if (!checkRelExist(rec))
            {
                create(rec);
                SecurityUtil.getInstance().addOperationLog(
                    rec.getString("OPERATE_USER_ID"),
                    rec.getString("OPERATE_USER_NAME"),
                    "P4",
                    permRow.getString("PERM_ID"),
                    permRow.getString("PERM_NAME"),
                    roleRow.getString("ROLE_ID"),
                    roleRow.getString("ROLE_NAME"),
                    null);
            }
           
        }
        return rec;
    }
    
  

    /**
     * True when SEC_ROLE_PERM_REL already holds a row for the PERM_ID and ROLE_ID currently in
     * rec; both go through checkId first.
     */
    private boolean checkRelExist(DataRecord rec) throws GeneralFailureException
    {
        boolean ret = false;
        String sql = "";
        List list = null;
        sql =
            "select RP_ID from  SEC_ROLE_PERM_REL where PERM_ID=" +
            checkId(rec.getString("PERM_ID")) + " and ROLE_ID=" +
            checkId(rec.getString("ROLE_ID"));
        list = this.findRecords(sql);
        if (list.size() > 0)
        {
            ret = true;
        }
        return ret;
    }

    /**
     * Null passes through; otherwise the trimmed value is returned if it is an optional minus
     * followed by digits, so " 42 " becomes "42", and anything else throws
     * IllegalArgumentException.
     */
    private static String checkId(String id)
    {
        if (id == null)
        {
            return null;
        }
        String v = id.trim();
        if (!v.matches("-?\\d+"))
        {
            throw new IllegalArgumentException("invalid id: " + id);
        }
        return v;
    }
}
