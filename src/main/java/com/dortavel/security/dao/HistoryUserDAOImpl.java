/*
 * Serves history users kept in SEC_USERS_HIST. delete removes one history user together with that
 * user's data-authorization rows and history group relations in a single transaction. getHtmlList
 * builds the paged, sortable, Excel-exportable HTML list of history users, where each row links to
 * a view window and a delete action. The list query is built from request filters and can be
 * wrapped to keep only users with no group relation of the two listed types, or with no account.
 */
package com.dortavel.security.dao;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.database.DbUtil;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.log.LogUtil;
import com.dortavel.commons.util.TextUtil;
import com.dortavel.commons.util.list.ListUtil;

import java.sql.SQLException;
import java.util.List;

public class HistoryUserDAOImpl extends SecurityDAOImpl implements HistoryUserDAO
{
    public HistoryUserDAOImpl()
    {
        this.setTableName("SEC_USERS_HIST");
        this.setPkName("USER_ID");
    }

    /**
     * Parsing the key to a long means only a number is spliced into the SQL, and a null key
     * becomes the text "null", which fails parsing like any other non-number. Child rows are
     * deleted first: authorization entries of target type 'U', then group relations, then the user
     * row. Any failure rolls all three back, and endTransaction runs in finally either way.
     */
    public int delete(String PK_Value) throws GeneralFailureException
    {

        long userId;
        try
        {
            userId = Long.parseLong(String.valueOf(PK_Value).trim());
        } catch (NumberFormatException ex)
        {
            throw new GeneralFailureException("删除用户失败！", ex);
        }
        String sql11 = "delete from SEC_DA_AUTH where TARGET_TYPE='U' and GU_ID=" + userId;
        String sql1 = "delete from SEC_USERS_hist where USER_ID=" + userId;
        String sql2 = "delete from SEC_USER_GROUP_REL_hist where USER_ID=" + userId;
        try
        {
            startTransaction();
            update(sql11);
            update(sql2);
            update(sql1);
            commitTransaction();
        } catch (Exception ex)
        {
            rollback();
            throw new GeneralFailureException("删除用户失败！", ex);
        } finally
        {
            try
            {
                endTransaction();
            } catch (SQLException ex1)
            {
                throw new GeneralFailureException("关闭事务失败！", ex1);
            }
        }
        // Returns 1 even when no rows matched.
        return 1;
    }

    public ListUtil getHtmlList(DataRecord rec) throws GeneralFailureException
    {
        ListUtil ls = new ListUtil();
        ls.setJndiName("platform");
        List list = DbUtil.getWhereAndLink(rec);
        String strWhere = (String) list.get(0);
        String strLink = (String) list.get(1);
        String noGroup = rec.getString("noGroup");
        String noAccount = rec.getString("noAccount");
        String condition = "";
        // noGroup=Y keeps only users with no history group relation of the two listed types,
        // because the left join leaves rel.user_id null for them; the flag goes into strLink so
        // paging and sorting keep the filter.
        if (!TextUtil.isEmpty(noGroup) && "Y".equals(noGroup))
        {
            strLink += "&noGroup=Y";
            condition = " left join  (select distinct user_id from sec_user_group_rel_hist where type in('人事','业务')) rel on  u.user_id=rel.user_id where rel.user_id is null";
        }
        if (!TextUtil.isEmpty(noAccount) && "Y".equals(noAccount))
        {
        	strLink += "&noAccount=Y";
        	// The account filter opens the where clause only when noGroup did not; with both flags
        	// set the tail reads "where rel.user_id is null and u.account is null".
        	if(TextUtil.isEmpty(condition)) {
        		condition += " where u.account is null";
        	} else {
        		condition += " and u.account is null";
        	}
        }
        // exchangeID travels only in the links; it does not enter the SQL here.
        if(!"".equals(rec.getString("exchangeID"))){
        	strLink+="&exchangeID="+rec.getString("exchangeID");
        }

            // 2>1 is always true, so the statement has a where clause for strWhere to be appended
            // to.
            String sql = "select USER_ID,ACCOUNT,USER_NAME,GENDER,OFFICE_PHONE,EMAIL,HR_USER_ID from SEC_USERS_HIST where 2>1 ";
            sql += strWhere;
            sql += " order by USER_ID";
            LogUtil.info("根据条件获取用户列表sql========" + sql);
            // The query is wrapped as subquery u so the noGroup and noAccount conditions can refer
            // to its columns; the log line above shows the query before this wrapping.
            if(!TextUtil.isEmpty(condition)){
                sql = "select * from (" + sql + ") u" + condition;
            }
            ls.setSql(sql);
            String[] title =
            {"人员ID", "帐号", "姓名", "性别", "办公室电话", "电子邮件","人事库人员ID", "操作"};
            ls.setTitle(title);
            ls.setSelfLink("../security/userhistAction.do?method=list&" + strLink);
            ls.setRequestData(rec);
            // 设置导出
            ls.setImagePath("../../images/");
            ls.setExport2Excel(true);
            ls.setExportJspPath("../../commons/");

            // 设置排序
            ls.setOrder(rec.getString("order"), rec.getString("sort"));
            // 设置当前选中页
            ls.setPageNo(rec.getString("pageNo"));
            ls.setImagePath("../../images/");

            // Column 1, USER_ID, becomes the USER_ID parameter of the view and delete links.
            int[] queryStringCode =
            {1};
            String[] queryStringName =
            {"USER_ID"};
            ls.setQueryStringCode(queryStringCode, queryStringName);

            // 设置主表主键链接^列表的脚本(内容脚本就是主键链接的脚本)
            String contentLink = "../security/userhistAction.do?method=view";
            ls.setContentLink(contentLink);
            String contentScript = " onclick='openWindowWithWH(this.href,800,500);return false '";
            ls.setContentScript(contentScript);

            String[] actionName =
            {"删除"};
            String[] actionLink =
            {"../security/userhistAction.do?method=delete&" + strLink};
            ls.setAction(actionName, actionLink);
            // Accepting the first confirm cancels the delete; the link proceeds only if the second
            // confirm is accepted.
            String[] actionScript =
            {
                    " onclick=' if(confirm(\"当前人员如果是真正存在的用户，请采用变历史操作来将用户信息变成历史用户，这样以后就可以查询历史用户的办文情况、以及其他业务办理情况。是否放弃删除操作？\")==true )  return false;  else {if(confirm(\"如果用户有办文、业务办理，删除当前用户后则当前用户的办文、业务办理等业务记录将不可查询，如果当前用户是测试用户，可放心删除。是否删除当前用户？\")==true ) return true; else return false;}'" };

            ls.setActionScript(actionScript);
            ls.setListRowFormat(new HistoryUserListRowFormat());
        return ls;
    }
}
