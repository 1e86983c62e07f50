/*
 * Builds the organisation tree from three queries that run in order over shared state. The first
 * query loads groups of the types '人事' and '业务' into a map keyed by group id. The second query
 * links those nodes as parent and child, and a self-referencing '人事' relation marks the root. The
 * third query hangs users under their groups as leaf nodes. getGroups then returns the root's text
 * form. main is a separate standalone routine that inserts one sample record.
 */
package com.dortavel.security.extjs.tree;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.database.GeneralDAO;
import com.dortavel.commons.database.GeneralDAOImpl;
import com.dortavel.commons.database.Row;
import com.dortavel.commons.exception.GeneralFailureException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupsTree {
    /**
     * Filled only by the first pass and read by the two later passes, so relations and users that
     * point at groups of other types find no node and are dropped.
     */
    private Map allGroups = new HashMap();
    /**
     * Set only in the second pass; if several rows qualify, the last one read wins, and it stays
     * null if none does.
     */
    private JsonTreeNode root;

    public String getGroups() {
        GeneralDAO dao = new GeneralDAOImpl();
        try {
            List list = dao.findRecords("select * from sec_groups where type in ('人事','业务')");
            String id, groupName;
            // A null result skips the loop instead of failing.
            for (int i = 0; list != null && i < list.size(); i++) {
                Row row = (Row) list.get(i);
                id = row.getString("group_id");
                groupName = row.getString("group_name");
                JsonTreeNode node = new JsonTreeNode();
                node.setId(id);
                node.setText(groupName);
                // A repeated group_id replaces the earlier node, so relations bind to the last one
                // stored.
                allGroups.put(id, node);
            }
            // Sorted by parent_id, then group_no, so each parent receives its children in
            // ascending group_no order.
            list = dao.findRecords("select rel.*,g.group_name,g.group_no from sec_group_rel rel, sec_groups g where rel.child_id=g.group_id order by parent_id, g.GROUP_NO asc");
            for (int i = 0; list != null && i < list.size(); i++) {
                Row row = (Row) list.get(i);
                String pId = row.getString("parent_id");
                String cId = row.getString("child_id");
                String type = row.getString("type");
                JsonTreeNode pNode = (JsonTreeNode) allGroups.get(pId);
                JsonTreeNode cNode = (JsonTreeNode) allGroups.get(cId);
                // Links are made only when both ends were loaded in the first pass.
                if (pNode != null && cNode != null) {
                    // 建立父子关系
                    if (pId.equals(cId)) {
                        // 设置root
                        if ("人事".equals(type)) {
                            root = pNode;
                        }
                    } else { // 非root关系，相互间加上父子关系
                        // The same child node object is added under every parent that lists it, so
                        // a group with two parents appears twice in the output.
                        pNode.addChildren(cNode);
                    }
                }
            }
            // 查找所有用户
            // 给所有员工ID加上前缀
            list = dao.findRecords("select rel.group_id,u.account,u.user_id,u.user_name,u.gender from SEC_USERS u,sec_user_group_rel rel where u.user_id = rel.user_id order by rel.group_id, rel.turn");
            for (int i = 0; list != null && i < list.size(); i++) {
                Row row = (Row) list.get(i);
                String gId = row.getString("group_id");
                String uId = row.getString("user_id");
                String uName = row.getString("user_name");
                JsonTreeNode gNode = (JsonTreeNode) allGroups.get(gId);
                // Users whose group was not loaded are skipped.
                if (gNode != null) {
                    JsonTreeNode uNode = new JsonTreeNode();
                    // The "U_" prefix keeps user ids apart from group ids in the same tree; for
                    // example, user 42 becomes "U_42".
                    uNode.setId("U_" + uId);
                    uNode.setText(uName);
                    gNode.addChildren(uNode);
                }
            }
        }
        catch (GeneralFailureException e) {
            // A failed query is printed and reported to the caller as an unchecked exception.
            e.printStackTrace();
            throw new RuntimeException("Failed to load the groups tree", e);
        }
        System.out.println("" + root);
        // Returns null when no qualifying root row was seen.
        return root != null ? root.toString() : null;
    }

    /**
     * Sets the JNDI name "suphq" and inserts one hard-coded record into FIN_CONT_EXAM_CHECK,
     * passing "check_id" together with the table name.
     */
    public static void main(String[] args) {
        GeneralDAO dao = new GeneralDAOImpl();
        dao.setJndiName("suphq");

        DataRecord rec = new DataRecord();

        rec.setString("am_state", "1");
        rec.setString("exam_dept", "第二直属管理局监察效能科");
        rec.setString("exam_comment", "同意.");
        rec.setString("exam_date", "2011-06-22");
        rec.setString("work_id", "16193");
        rec.setString("exam_flow", "ZGHT");
        rec.setString("district", "ZG");
        rec.setString("cont_price", "180000");
        rec.setString("cont_app_id", "1000085150");
        rec.setString("exam_price", "180000");
        rec.setString("exec_dept_name", "第二直属管理局建筑设计管理科");
        rec.setString("exec_dept", "4750234");
        rec.setString("proj_id", "20898");
        rec.setString("apply_user_no", "281898");
        rec.setString("exam_per", "张三");
        rec.setString("create_name", "李四");
        rec.setString("method", "saveContExam");
        rec.setString("cont_name", "深圳市2010年南山区重点优化地区公共空间改善规划设计——前期研究");
        rec.setString("cont_cont_app_id", "1000085150");
        rec.setString("user_no", "16282");
        rec.setString("dept_no", "30000135");
        rec.setString("exam_status", "0");


        try {
            dao.create(rec, "FIN_CONT_EXAM_CHECK", "check_id");
        }
        catch (GeneralFailureException e) {
            // A failed insert is only printed, and main ends normally.
            e.printStackTrace();
        }
    }

}
