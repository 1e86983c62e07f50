/*
 * Manages links between permissions and resources in SEC_PERM_RESOURCE_REL. Two methods configure
 * paged ListUtil tables over the view V_PERM_RESOURCE_REL, one listing the permissions of a
 * resource and one the resources of a permission, each with add and delete links. The bulk create
 * methods split a comma-separated id list, set each id on the shared record and insert only pairs
 * that checkRelExist does not find. The remaining queries return resources reachable through
 * permission codes.
 */
package com.dortavel.security.dao;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.log.LogUtil;
import com.dortavel.commons.util.TextUtil;
import com.dortavel.commons.util.list.ListUtil;
import com.dortavel.security.ext.UserInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class PermResourceDAOImpl extends SecurityDAOImpl implements PermResourceDAO
{
  public PermResourceDAOImpl()
  {
    this.setTableName("SEC_PERM_RESOURCE_REL");; ;
    this.setPkName("PR_ID");
  }

  private static String quote(String value)
  {
    if (value == null)
    {
      return "null";
    }
    return "'" + TextUtil.replace(value, "'", "''") + "'";
  }

  public ListUtil getPermissionListByResourceID(DataRecord rec) throws GeneralFailureException
  {

    String resourceID = rec.getString("RESOURCE_ID");
    ListUtil ls = new ListUtil();
    ls.setJndiName("platform");

    String sql = "select PERM_ID, PERM_NAME,PERM_CODE,remark,resource_id,pr_id  from V_PERM_RESOURCE_REL ";

    sql += " where RESOURCE_ID =" + quote(resourceID) + " order by RESOURCE_ID";

    LogUtil.info("根据资源ID获权限列表sql========"+sql);
    ls.setSql(sql);

    String[] title =
        {"权限ID", "权限名称", "备注","操作"};
    ls.setTitle(title);

    ls.setSelfLink("list.do?RESOURCE_ID=" + resourceID);
    // Sort column, direction and page number come from the request fields order, sort and pageNo.
    ls.setOrder(rec.getString("order"), rec.getString("sort"));
    ls.setPageNo(rec.getString("pageNo"));
    ls.setImagePath("../../images/");

    String[] tableTDWidth = {"10%","40%","40%","10%"};
    ls.setTableTDWidth(tableTDWidth);
    // These 1-based positions line up with resource_id and pr_id in the select list and pair by
    // index with the names below, so reordering the select means updating both arrays.
    int[] queryStringCode = {5, 6};
    String[] queryStringName = {"RESOURCE_ID", "PR_ID"};
    ls.setQueryStringCode(queryStringCode, queryStringName);

    ls.setAddAction("新增关联", "add.do?RESOURCE_ID=" + resourceID);
    String actionName[] =
        {"删除"};
    String actionLink[] = {"delete.do"};
    ls.setAction(actionName, actionLink);

    // Each script pairs by index with the action in the same position, making the delete link ask
    // for confirmation first.
    String actionScript[] = {
        " onclick=' if(confirm(\"是否确认删除此记录\")==true )  return true; else return false;'"
    };
    ls.setActionScript(actionScript);

    return ls;
  }

  public ListUtil getResourceListByPermID(DataRecord rec)
  {
    String permID = rec.getString("PERM_ID");
    ListUtil ls = new ListUtil();
    ls.setJndiName("platform");

    String sql = "select RESOURCE_ID, RESOURCE_NAME,remark,perm_id,pr_id  from V_PERM_RESOURCE_REL ";

    sql += " where PERM_ID =" + quote(permID) + " order by PERM_ID";

    LogUtil.info("根据资源ID获权限列表sql========"+sql);
    ls.setSql(sql);

    String[] title =
        {"资源ID", "资源名称", "备注","操作"};
    ls.setTitle(title);

    ls.setSelfLink("list.do?PERM_ID=" + permID);
    ls.setOrder(rec.getString("order"), rec.getString("sort"));
    ls.setPageNo(rec.getString("pageNo"));
    ls.setImagePath("../../images/");

    String[] tableTDWidth = {"10%","40%","40%","10%"};
    ls.setTableTDWidth(tableTDWidth);
    // Here perm_id and pr_id are the 4th and 5th selected columns.
    int[] queryStringCode = {4, 5};
    String[] queryStringName = {"PERM_ID", "PR_ID"};
    ls.setQueryStringCode(queryStringCode, queryStringName);

    ls.setAddAction("新增关联", "add.do?PERM_ID=" + permID);
    String actionName[] =
        {"删除"};
    String actionLink[] = {"delete.do"};
    ls.setAction(actionName, actionLink);

    String actionScript[] = {
        " onclick=' if(confirm(\"是否确认删除此记录\")==true )  return true; else return false;'"
    };
    ls.setActionScript(actionScript);

    return ls;
  }

  /**
   * Links one PERM_ID to each id in RESOURCE_IDs. The same record is reused, so RESOURCE_ID is
   * overwritten on each pass and holds the last id afterwards. Example: PERM_ID 3 with
   * RESOURCE_IDs 7,8 checks (3,7), inserts it if absent, then does the same for (3,8).
   */
  public Object createPerm2Resource(DataRecord rec) throws GeneralFailureException
  {
    String ids = rec.getString("RESOURCE_IDs");
    String[] arrID = TextUtil.split(ids,",");

    for(int i=0;i<arrID.length;i++)
    {
        rec.setString("RESOURCE_ID",arrID[i]);

        LogUtil.info("关联角色ID===="+arrID[i]);
        if(!checkRelExist(rec))
        {
            this.create(rec);
        }
    }
    return rec;
  }
  /**
   * Mirror of createPerm2Resource: one RESOURCE_ID is linked to each id in PERM_IDs.
   */
  public Object createResource2Perm(DataRecord rec) throws GeneralFailureException
  {
    String ids = rec.getString("PERM_IDs");
    String[] arrID = TextUtil.split(ids,",");

    for(int i=0;i<arrID.length;i++)
    {
        rec.setString("PERM_ID",arrID[i]);

        LogUtil.info("关联权限ID===="+arrID[i]);
        if(!checkRelExist(rec))
        {
            this.create(rec);
        }
    }
    return rec;
  }

  /**
   * True when at least one row already holds this PERM_ID and RESOURCE_ID pair.
   */
  private boolean checkRelExist(DataRecord rec) throws GeneralFailureException
  {
    boolean ret = false;
    String sql = "";
    List list = null;

    sql = "select PR_ID from  SEC_PERM_RESOURCE_REL where PERM_ID="
        + quote(rec.getString("PERM_ID")) + " and RESOURCE_ID="
        + quote(rec.getString("RESOURCE_ID"));
    list = this.findRecords(sql);


    if(list.size()>0)
    {
        ret = true;
    }

    return ret;
  }


  /**
   * Returns every view row of the given resource type whose perm_code is among the user's
   * permission codes.
   */
  public List getResourceListByUserInfo(UserInfo userInfo,
                                        String resourceType) throws
      GeneralFailureException
  {
    List permList = userInfo.getUserPermList();

    int splitCount = 1000;
    String sql = null;

    // Large permission lists are split into groups of splitCount, each in its own "in (...)" clause
    if (permList != null && permList.size() > splitCount)
    {
      // Example: 2500 codes give group 2 and remainder 500, so 3 groups hold items 0-999,
      // 1000-1999 and 2000-2499.
      int total = permList.size();
      int group = total / splitCount;
      int b = total % splitCount;
      group = (b>0 ? group+1:group) ;

      Collection [] cList = new ArrayList[group];

      Iterator iter = (permList != null ? permList.iterator() : null);
      int i = 0;
      while (iter != null && iter.hasNext())
      {
        // Integer division places item i in group i / splitCount, so item 1500 goes to group 1.
        int temp = i / splitCount;
        if (cList[temp] == null)
        {
          cList[temp] = new ArrayList();
        }

        cList[temp].add(iter.next());
        i++;
      }

      // The false seed 1 = 2 lets every group be appended with or, giving (1 = 2 or perm_code in
      // (...) or ...).
      sql = "select * from V_SEC_PERM_RESOURCE_REL where resource_type="
            + quote(resourceType) + " and ( 1 = 2 ";

      for (int j = 0; cList != null && j < cList.length; j++)
      {
        sql = sql + " or perm_code in  ("+TextUtil.convert2Str(cList[j])+")"; ;
      }

      sql = sql + ")";
    }
    else
    {
      sql = "select * from V_SEC_PERM_RESOURCE_REL where resource_type="
            + quote(resourceType) + " and  perm_code in (" +
            TextUtil.convert2Str(permList) + ")";
    }
    return this.findRecords(sql);
  }

  /**
   * Joins permissions to the link table on perm_id and returns the resource_id rows for one
   * permission code.
   */
  public List getResourceIdsByPermCode(String permCode) throws GeneralFailureException
  {
    String sql = "select pr.resource_id from sec_permissions p ,sec_perm_resource_rel pr where p.perm_id=pr.perm_id and p.perm_code="+quote(permCode);
    return this.findRecords(sql);
  }
}
