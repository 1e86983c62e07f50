/*
 * Builds row-level access rules for a user from the sec_data_access tables. Queries go through the
 * findRecords inherited from GeneralDAOImpl, on whatever data source that instance is set to.
 * getAuthRegion joins every data_scope granted to the user directly or through a group for a
 * business name. calculateRule resolves a table's dbname to its btn_id and turns the scopes for
 * the given operation type into an SQL condition on columnName. Single quotes in text embedded in
 * SQL are doubled; numeric IDs are appended as they are.
 */
package com.dortavel.security.dataaccess;

import com.dortavel.commons.database.GeneralDAOImpl;
import com.dortavel.commons.database.Row;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.security.delegate.UserDelegate;
import com.dortavel.security.ext.UserInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * <p>Description: Data Access Control Implementation</p>
 */

public class DataAccessImpl
        extends GeneralDAOImpl implements DataAccess {
    /**
     * 获取用户操作数据时所要的访问权限
     * @param userInfo   - 用户信息
     * @param businessName - 业务表英文名称
     * @throws GeneralFailureException
     * @return String
     */
    public String getAuthRegion(UserInfo userInfo,
                                String businessName) throws
            GeneralFailureException {
        // A grant matches either when its type is 'U' and gu_id is the user's ID, or when its type
        // is 'G' and gu_id is a group that the v_secext views link to the user. There is no
        // opt_type filter and no distinct, so a scope can appear twice.
        StringBuilder exp = new StringBuilder();
        exp.append("select da.data_scope from sec_bus_table_name btn,")
                .append("sec_data_access da,").append("sec_data_access_auth daa ")
                .append("where btn.name='")
                .append(businessName == null ? null : businessName.replace("'", "''"))
                .append("' and da.btn_id=btn.btn_id and daa.da_id=da.da_id and ")
                .append("((daa.type='U' and gu_id=").append(userInfo.
                                                           getUserID()).append(") or ")
                .append(
                        "(daa.type='G' and ")
                .append(
                        "  Exists (Select u.user_id From v_secext_users u,v_secext_user_group_rel g ")
                .append("Where u.user_id = ")
                .append(userInfo.getUserID())
                .append(
                        " And u.USER_ID = g.USER_ID And g.GROUP_ID = daa.gu_id )))");
        List scopes = super.findRecords(exp.toString());

        // Joins the scopes with commas, so rows "A", "B", "C" give "A,B,C"; no rows give "".
        String val = "";
        try {
            int n = scopes.size();
            for (int i = 0; i < n; i++) {
                if ("".equals(val)) {
                    val = ((Row) scopes.get(i)).getString("data_scope");
                } else {
                    val += "," +
                            ((Row) scopes.get(i)).getString("data_scope");
                }
            }
        } catch (Exception e) {
            throw new GeneralFailureException("获取行级数据出现异常！", e);
        }
        return val;
    }

    public String calculateRule(UserInfo userInfo,
                                String busTableName, String columnName,
                                String optType) throws
            GeneralFailureException {

        // The table is matched by dbname here, while getAuthRegion matches by name.
        String sql = "select btn_id from sec_bus_table_name where dbname='"
                     + (busTableName == null ? null : busTableName.replace("'", "''")) + "'";
        List btnIds = super.findRecords(sql);

        try {
            if (btnIds.size() > 0) {
                // If several rows match, only the first btn_id is used.
                int btnId = ( (Row) btnIds.get(0)).getInt("btn_id");
                return calculateRule(userInfo, btnId, columnName, optType);
            } else {
                // This is thrown inside the try, so the catch below wraps it, and the caller sees
                // the generic message with this one as its cause.
                throw new GeneralFailureException(busTableName +
                        " -- 未定义的业务类型！");
            }
        } catch (Exception e) {
            throw new GeneralFailureException("获取行级数据出现异常！", e);
        }
    }

    /**
     * A null user is rejected before optType is checked, and only "view" or "edit" are accepted.
     */
    public String calculateRule(UserInfo userInfo,
                                int busTableId, String columnName,
                                String optType) throws
            GeneralFailureException {
        String rule = null;
        if (userInfo == null) {
            throw new GeneralFailureException("无法获取用户信息，请重新登录！");
        }

        //取得用户所在工作组的组ID
        if ("view".equals(optType) || "edit".equals(optType)) {
            String groupIds = listToString(userInfo.getRelGroups());
            // With no groups the list becomes "null", so "in(null)" stays valid SQL and matches no
            // group grant.
            if ("".equals(groupIds)) {
                groupIds = "null";
            }

            StringBuffer sql = new StringBuffer();
            // AND binds tighter than OR, so the outer parentheses hold (user grant) or (group
            // grant) together under the btn_id and opt_type filters.
            sql.append(
                    "select distinct da.data_scope from sec_data_access da,sec_data_access_auth daa where  da.btn_id=")
                    .append(busTableId)
                    .append(" and da.da_id=daa.da_id and da.opt_type='").append(
                            optType).append("' ")
                    .append("and (daa.gu_id=").
                    append(userInfo.getUserID()).append(" and daa.type='U'")
                    .append(" or daa.gu_id in(").append(groupIds).append(
                            ") and daa.type='G') ")
                    .append("order by da.data_scope");

            List scopes = super.findRecords(sql.toString());

            List dataScopes = new ArrayList();

            if (scopes.size() >= 1) {
                Row row = null;
                try {
                    for (Iterator iter = scopes.iterator(); iter.hasNext(); ) {
                        row = (Row) iter.next();
                        dataScopes.add(row.getString("data_scope"));
                    }
                } catch (Exception e) {
                    throw new GeneralFailureException("获取行级数据出现异常！", e);
                }
                // ALL_SCOPE overrides any other scopes and gives a condition that is always true.
                if (dataScopes.contains("ALL_SCOPE")) {
                    rule = "1=1";
                } else {
                    // With column create_dep, ["D01"] gives create_dep='D01', and ["D01","D02"]
                    // gives create_dep in ('D01','D02'). columnName itself is inserted without
                    // quoting.
                    if (dataScopes.size() == 1) {
                        String scope = (String) dataScopes.get(0);
                        rule = columnName + "='"
                               + (scope == null ? null : scope.replace("'", "''"))
                               + "'";
                    } else {
                        rule = columnName + " in (" +
                                this.listToString2(dataScopes) + ")";
                    }
                }
                return rule;
            } else {
                // When no scope matches, an exception is thrown rather than a condition that
                // matches no rows.
                throw new GeneralFailureException("未分配数据访问权限！");
            }
        } else {
            throw new GeneralFailureException(
                    "操作类型参数(optType)必须是edit/view之一！");
        }
    }

    /**
     * Joins the elements with commas and no quotes, so ["3","7"] gives "3,7" and an empty
     * collection gives "". Each element is cast to String.
     */
    public String listToString(Collection groups) {
        StringBuffer buf = new StringBuffer();
        Iterator i = groups.iterator();
        boolean hasNext = i.hasNext();
        while (hasNext) {
            String o = (String) i.next();
            buf.append(o);
            hasNext = i.hasNext();
            if (hasNext) {
                buf.append(",");
            }
        }

        return buf.toString();
    }

    /**
     * Quotes each element and doubles its inner quotes, so ["O'N","B"] gives 'O''N','B'. A null
     * element becomes the text 'null'.
     */
    public String listToString2(Collection groups) {
        StringBuffer buf = new StringBuffer();
        Iterator i = groups.iterator();
        boolean hasNext = i.hasNext();
        while (hasNext) {
            String o = (String) i.next();
            buf.append("'");
            buf.append(o == null ? null : o.replace("'", "''"));
            buf.append("'");
            hasNext = i.hasNext();
            if (hasNext) {
                buf.append(",");
            }
        }

        return buf.toString();
    }

    /**
     * Looks up the account "testuser" and prints its edit rule for SEC_ROLES on the create_dep
     * column.
     */
    public static void main(String[] args) throws Exception {
        DataAccess da = new DataAccessImpl();
        UserDelegate delegate = new UserDelegate();
        UserInfo info = delegate.getUserInfoByAccount("testuser");
        System.out.println(da.calculateRule(info, "SEC_ROLES", "create_dep",
                                                   "edit"));

    }
}
