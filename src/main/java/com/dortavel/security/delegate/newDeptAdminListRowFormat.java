/*
 * Formats rows of a role list used for assigning roles, based on the role ids the current user can
 * manage and the role ids the target holds through user, group and post links. It sets each row's
 * action code, pre-checks its checkbox and labels column 6 with how the role is held. A null list
 * is treated as empty.
 */
package com.dortavel.security.delegate;

import com.dortavel.commons.util.list.ListRowFormatImpl;

import java.util.List;

class newDeptAdminListRowFormat extends ListRowFormatImpl {
    List roleIdList = null;
    List user2RoleList = null;
    List group2RoleList = null;
    List post2RoleList = null;
    boolean isSysManager = false;

    protected newDeptAdminListRowFormat(List idlist, List uRole,
                                        List gRole, List pRole, boolean isSys) {
        this.roleIdList = idlist;
        this.user2RoleList = uRole;
        this.group2RoleList = gRole;
        this.post2RoleList = pRole;
        this.isSysManager = isSys;
    }

    public String getActionCode() {
        String roleID = super.row.getString("ROLE_ID");
        // System managers get "11" for every row; others get "11" only for a manageable role not
        // inherited from a group or post, and "10" otherwise, e.g. a manageable role that is also
        // in the post list stays "10".
        String actionCode = "10";
        //如果用户是系统管理员,则任何角色都可以赋与
        if (isSysManager) {
            actionCode = "11";
            return "11";
        } else {
            //当前用户可以管理该角色时
            if (roleIdList != null && roleIdList.contains(roleID)) {
                //如果是从组织或岗位继承的角色则不能赋与
                if ((group2RoleList != null && group2RoleList.contains(roleID))
                        || (post2RoleList != null && post2RoleList.contains(roleID))) {
                    actionCode = "10";
                } else {
                    actionCode = "11";
                }
            }
        }
        return actionCode;
    }

    public String getContentScript() {
        return " target='perm'";
    }

    public String getCheckboxScript() {
        String roleID = super.row.getString("ROLE_ID");
        // A role held through any of the three links starts checked.
        if (group2RoleList != null && group2RoleList.contains(roleID))
            return "checked";
        else if (post2RoleList != null && post2RoleList.contains(roleID))
            return "checked";
        else if (user2RoleList != null && user2RoleList.contains(roleID))
            return "checked";
        return "";
    }

    /**
     * 第6列显示关联方式
     */
    public String formatColValues(int colNo){
        String roleID = super.row.getString("ROLE_ID");
        if(colNo == 6 ){
            // When a role is in several lists, group inheritance is shown over post inheritance,
            // and post inheritance over a direct grant.
            if (group2RoleList != null && group2RoleList.contains(roleID))
                return "从组织继承";
            else if (post2RoleList != null && post2RoleList.contains(roleID))
                return "从岗位继承";
            else if (user2RoleList != null && user2RoleList.contains(roleID))
                return "直接授权";
            else
                return "未授权";
        }else
            return super.row.getString(colNo);
    }
}
