/*
 * Manages links between users and roles, mostly by passing requests to the user-role DAO from
 * SecurityDAOFactory, which is also shared with the base class. Batch save and delete take
 * comma-separated id lists from request records and make one DAO call per id. Ids that are placed
 * into SQL text go through idLiteral or idListLiteral, which accept only an optionally signed
 * integer. XML export writes rel elements with account, roleName and remark, the same elements the
 * import reads back; the import resolves them to ids using the full user and role tables, loaded
 * once per call.
 */
package com.dortavel.security.delegate;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.database.Row;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.log.LogUtil;
import com.dortavel.commons.util.TextUtil;
import com.dortavel.commons.util.list.ListUtil;
import com.dortavel.security.dao.SecurityDAOFactory;
import com.dortavel.security.dao.UserRoleDAO;
import com.dortavel.security.ext.UserInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

public class UserRoleDelegate extends SecurityDelegate {
    private UserRoleDAO urDAO = SecurityDAOFactory.getUserRoleDAO();

    public UserRoleDelegate() {
        // Gives the base class the same DAO instance that this class calls directly.
        super.dao = urDAO;
    }

    public Object createUser2Role(DataRecord rec) throws GeneralFailureException {
        return urDAO.createUser2Role(rec);
    }

    public Object createRole2User(DataRecord rec) throws GeneralFailureException {
        return urDAO.createRole2User(rec);
    }

    public ListUtil getRoleListByUserID(DataRecord rec)
            throws GeneralFailureException {
        return urDAO.getRoleListByUserID(rec);
    }

    /**
     * 批量添加或删除user2role关联关系
     */
    public void batchSaveRole2User(DataRecord rec) throws GeneralFailureException {
        // selectTr and unSelectTr hold role ids to link and unlink; each list must end with a
        // separator, because its last character is cut off before splitting, e.g. "3,7," yields
        // roles 3 and 7.
        String select = rec.getString("selectTr");
        String unselect = rec.getString("unSelectTr");
        String userId = rec.getString("USER_ID");
        if (select != null && select.length() > 0) {
            select = select.substring(0,select.length() - 1);
            String[] selectArray = select.split(",");
            for (int i = 0; i < selectArray.length; i++) {
                String roleId = selectArray[i];
                // A link is created only when none exists for this user and role, so sending an
                // already linked role again adds no duplicate row.
                Row row = getRecordByRoleIdAndUserId(roleId,userId);
                if (row == null) {
                    DataRecord dr = new DataRecord();
                    dr.setString("USER_ID",userId);
                    dr.setString("ROLE_ID",roleId);
                    this.create(dr);
                }
            }
        }
        if (unselect != null && unselect.length() > 0) {
            unselect = unselect.substring(0,unselect.length() - 1);
            String[] unselectArray = unselect.split(",");
            for (int i = 0; i < unselectArray.length; i++) {
                String roleId = unselectArray[i];
                // Unlinked roles are removed by the relation's own key UR_ID; a role that was
                // never linked is skipped.
                Row row = getRecordByRoleIdAndUserId(roleId,userId);
                if (row != null) {
                    urDAO.delete(row.getString("UR_ID"));
                }
            }
        }
    }

    /**
     * 查询指定roleId和userId的用户角色关联记录
     */
    public Row getRecordByRoleIdAndUserId(String roleId, String userId) throws GeneralFailureException {
        // Both ids are checked and inlined as numeric literals; a null id is written as the SQL
        // keyword null.
        return urDAO.findFirstRecord("select * from SEC_USER_ROLE_REL where USER_ID="+ idLiteral(userId) + " and ROLE_ID=" + idLiteral(roleId));
    }

    /**
     * 将ID转换为SQL中的数值字面量，ID只能由数字组成
     */
    private static String idLiteral(String id) {
        if (id == null) {
            return "null";
        }
        // Surrounding whitespace is dropped before the check, so " 42 " becomes 42, while "4a" or
        // an empty string throws IllegalArgumentException.
        String value = id.trim();
        if (!value.matches("-?\\d+")) {
            throw new IllegalArgumentException("Invalid id: " + id);
        }
        return value;
    }

    /**
     * 将逗号分隔的ID列表转换为SQL中的数值字面量列表
     */
    private static String idListLiteral(String ids) {
        if (ids == null) {
            return "null";
        }
        // Each part is checked on its own; split drops trailing empty parts, so "1, 2," becomes
        // 1,2, but "" or "1,,2" throws because of the empty part.
        String[] parts = ids.split(",");
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append(idLiteral(parts[i]));
        }
        return sb.toString();
    }

    public ListUtil getUserListByRoleID(DataRecord rec)
            throws GeneralFailureException {
        return urDAO.getUserListByRoleID(rec);
    }



    /**
     * 角色与用户关联表数据导入。用户属性中包含账号，角色属性中包含角色名称。先判断属性中的账号和
     * 角色名称在各自表中是否存在，若存在，再查询此关联关系是否已经存在，若存在不导入数据库,若不存在，
     * 则导入。
     */
    public void importRoleRelUserFromXML(Element relElement) throws GeneralFailureException {

        List relList = relElement.elements("rel");
        if (relList != null) {

            RoleDelegate roleDelegate = new RoleDelegate();
            UserDelegate userDelegate = new UserDelegate();

            // Users, roles and existing links are read once before the loop, so each rel element
            // costs only map lookups and a scan of the in-memory link list, not extra queries.
            List userList = urDAO.findRecords("select * from SEC_USERS");
            // These maps are looked up below by account and by role name to get the ids the XML
            // does not carry.
            Map userMap = SecurityUtil.convertRowList2Map(userList, "ACCOUNT", "USER_ID");
            List roleList = urDAO.findRecords("select * from SEC_ROLES");
            Map roleMap = SecurityUtil.convertRowList2Map(roleList, "ROLE_NAME", "ROLE_ID");
            List userRoleList = urDAO.findRecords("select * from SEC_USER_ROLE_REL");
            for (int i = 0; i < relList.size(); i++) {
                Element rel = (Element) relList.get(i);
                DataRecord dr = new DataRecord();
                String account = rel.elementText("account");
                String roleName = rel.elementText("roleName");

                if (TextUtil.isEmpty(account) || TextUtil.isEmpty(roleName)) {
                    LogUtil.warn("导入角色与用户关联时存在帐号或角色名称为空的关联记录" + ",此关联记录不能导入");
                    continue;
                }

                String userId = (String) userMap.get(account);
                String roleId = (String) roleMap.get(roleName);
                // A rel is imported only when both the account and the role name resolve;
                // otherwise it is logged and skipped.
                if (!TextUtil.isEmpty(userId) && !TextUtil.isEmpty(roleId)) {
                    boolean exist = false;
                    Row row;
                    for (int j = 0; userRoleList != null && (j < userRoleList.size()); j++) {
                        row = (Row) userRoleList.get(j);
                        String existRoleId = row.getString("ROLE_ID");
                        String existUserId = row.getString("USER_ID");
                        // Existing links with an empty role id or user id never count as a match.
                        if (existRoleId != null && !"".equals(existRoleId) && existUserId != null && !"".equals(existUserId)) {
                            if (existRoleId.equals(roleId) && existUserId.equals(userId)) {
                                exist = true;
                                break;
                            }
                        }
                    }
                    if (!exist) {
                        dr.setString("ROLE_ID", roleId);
                        dr.setString("USER_ID", userId);
                        dr.setString("REMARK", rel.elementText("remark"));
                        urDAO.create(dr);
                        // The new link is added to the in-memory list, so a repeated pair later in
                        // the same XML is reported as a duplicate instead of being inserted twice.
                        userRoleList.add(new Row(dr));
                        LogUtil.info("用户：" + account + "与角色：" + roleName + " 关联记录导入成功！");
                    } else {
                        LogUtil.warn("导入用户与角色关联时存在重复的关联记录，帐号：" + account + " 角色名：" + roleName);
                    }
                } else {
                    LogUtil.warn("导入角色与用户关联的记录时没有对应的关联用户或关联角色。" + "帐号：" + account + "   角色名：" + roleName);
                    continue;
                }
            }
        }
    }

    public void exportUserRoleRelToXML(String roleIds, Element ele) throws GeneralFailureException {
        // Only links whose role is in roleIds are exported, joined to users and roles so the XML
        // carries account and role name rather than ids.
        List relList = urDAO.findRecords("select  su.ACCOUNT,sr.ROLE_NAME,ur.REMARK , su.USER_ID,SR.ROLE_ID" +
                        " from SEC_USER_ROLE_REL ur,SEC_USERS su,SEC_ROLES sr where ur.USER_ID=su.USER_ID and ur.ROLE_ID=sr.ROLE_ID and ur.ROLE_ID in("+idListLiteral(roleIds)+")"
        );
        // With no matching links, ele is left unchanged: neither the comment nor the userRoleRel
        // element is added.
        if (relList == null || relList.isEmpty()) {
            return;
        }
        ele.addComment("用户与角色关联数据");
        Element rootElement = ele.addElement("userRoleRel");
        Element rel;
        Row row;
        for (int i = 0; i < relList.size(); i++) {
            rel = rootElement.addElement("rel");
            row = (Row) relList.get(i);
            // These three child names are the ones importRoleRelUserFromXML reads, so the output
            // can be fed back to the import, which maps the names to ids again.
            rel.addElement("account").addText(row.getString("ACCOUNT"));
            rel.addElement("roleName").addText(row.getString("ROLE_NAME"));
            rel.addElement("remark").addText(row.getString("REMARK"));
        }
    }


    public int delete(DataRecord rec) throws GeneralFailureException {
        // An empty selectResult deletes the single record described by rec; otherwise each
        // comma-separated value is used in turn as the primary key and the delete counts are
        // summed, e.g. "5,9" makes two deletes.
        String deleteRoles = rec.getString("selectResult");
        if (deleteRoles == null || deleteRoles.equals("")) {
            return urDAO.delete(rec);
        } else {
            String[] roles = deleteRoles.split(",");
            int sum = 0;
            for (int i = 0; i < roles.length; i++) {
                // Any earlier key entry is removed first, so rec holds only the current id under
                // the key name.
                if (rec.indexOfKey(urDAO.getPkName()) >= 0) {
                    rec.remove(urDAO.getPkName());
                }
                rec.setString(urDAO.getPkName(), roles[i]);
                sum += urDAO.delete(rec);
            }
            return sum;
        }
    }

    public ListUtil getDepRoleListByUserID(DataRecord rec,UserInfo userInfo)
            throws GeneralFailureException {
        String userID =  rec.getString("USER_ID");
        ListUtil ls = new ListUtil();
        ls.setJndiName("platform");
        // The leading empty column stands for the checkbox column; counting from 1, USER_ID is
        // column 5 and UR_ID column 6, the positions used by the query-string and record-id
        // settings below.
        String sql ="select '',ROLE_ID,ROLE_NAME,REMARK,USER_ID,UR_ID from V_USER_ROLE_REL ";
        // Because idLiteral throws on anything else, the self link and add link built below only
        // ever receive a numeric id or null.
        sql += " where USER_ID =" + idLiteral(userID)+" order by ROLE_ID";
        LogUtil.info("根据用户ID获角色列表sql========" + sql);
        ls.setSql(sql);


        // Five titles match the five widths below: checkbox, role id, role name, remark and the
        // action column.
        String[] title = {"<input type='checkbox' onclick='javascript:selectAll(this);'>", "角色ID", "角色名称", "备注", "操作"};
        ls.setTitle(title);
        ls.setSelfLink("list.do?USER_ID=" + userID);

        ls.setOrder(rec.getString("order"), rec.getString("sort")); //设定排序
        ls.setPageNo(rec.getString("pageNo"));
        ls.setImagePath("../../images/");
        //设定列表各列的显示宽度
        String tableTDWidth[] = {"1%", "10%", "40%", "40%", "10%"};
        ls.setTableTDWidth(tableTDWidth);
        int[] queryStringCode = {5, 6};
        String[] queryStringName = {"USER_ID", "UR_ID"};
        ls.setQueryStringCode(queryStringCode, queryStringName);
        // UR_ID, column 6, serves as each row's record id.
        ls.setRecIdColumnNo(6);
        String actionName[] = {"删除"}; //定义列表中的动态链接的名称
        String actionLink[] = {"delete.do"}; //定义列表中相对应链接名称的链接
        ls.setAction(actionName, actionLink);//设置行中的链接
        ls.setHasCheckBox(true);

        String actionScript[] = {
                " onclick=' if(confirm(\"是否确认删除此记录\")==true )  return true; else return false;'"
        };

        ls.setActionScript(actionScript);//设置行中的按钮提交

        ls.setAddAction("新增关联", "add.do?USER_ID=" + userID); //第一个参数：链接描述，第二个参数：相对链接

        RoleDelegate roleDelegate = new RoleDelegate();
        // The roles the current user may assign decide, through UserRoleListRowFormator, which
        // rows get action code 1.
        Collection assignableRoleIDs = roleDelegate.getAuthGroupReleatedRoleIDsByUser(userInfo);


        ls.setListRowFormat(new UserRoleListRowFormator(assignableRoleIDs));

        return ls;
    }

    public String selectRolesList(DataRecord rec)
            throws GeneralFailureException {
        return urDAO.selectRolesList(rec).getHtmlList();
    }

    public List getRoleIdsByUserId(String uid) throws GeneralFailureException
    {
        List result = new ArrayList();
        List lsRow = urDAO.getRelsByUserId(uid);
        // A null result from the DAO yields an empty list rather than null.
        if (lsRow != null) {
            Row r = null;
            for (Iterator it = lsRow.iterator(); it.hasNext();) {
                r = (Row) it.next();
                result.add(r.getString("ROLE_ID"));
            }
        }
        return result;
    }

}
