/*
 * Copies security data from the data source bound to "sqlserverdb" into the one bound to
 * "oracledb", one record at a time through GeneralDAO. There are three modes: a full copy of a
 * table, an insert of only the rows whose key is not yet in the target, and updates of existing
 * sec_users rows from the source. exportData copies the two relation tables that deleteData
 * empties. The key-checked insert also appends a line per inserted row to the instance's sb
 * buffer, which getNewDataInfo returns, so results build up across calls on one instance.
 */
package com.dortavel.security.data;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.database.GeneralDAO;
import com.dortavel.commons.database.GeneralDAOImpl;
import com.dortavel.commons.database.Row;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title: 数据倒出</p>
 * <p>Description: 用于将 sqlserverdb 中的数据导出到 oracledb</p>
 */

public class ExportData {

    /**
     * Empties SEC_USER_GROUP_REL and then SEC_GROUP_REL through the "platform" data source rather
     * than "oracledb".
     */
    public static void deleteData() throws Exception {

        GeneralDAO oracleDAO = new GeneralDAOImpl();

        oracleDAO.setJndiName("platform");

        String sql1 = "delete from SEC_USER_GROUP_REL";
        oracleDAO.update(sql1);
        String sql2 = "delete from SEC_GROUP_REL";
        oracleDAO.update(sql2);
        if (LogUtil.isDebugEnabled())
            LogUtil.debug("删除成功");
    }

    /**
     * 倒出数据
     */
    public static void exportTable(String tableName) throws Exception {
        // tableName is pasted into the query and is reused as the target table name, so both
        // databases need a table of that name with compatible columns.
        String sql = "select * from " + tableName;
        GeneralDAO oracleDAO = new GeneralDAOImpl();
        GeneralDAO sqlDAO = new GeneralDAOImpl();
        oracleDAO.setJndiName("oracledb");
        sqlDAO.setJndiName("sqlserverdb");
        // The whole source table is held in memory, and rows already in the target are not checked
        // for.
        List list = sqlDAO.findRecords(sql);
        Row row = null;
        DataRecord rec = null;
        for (int i = 0; i < list.size(); i++) {
            row = (Row) list.get(i);
            rec = row.toDataRecord();
            try {
                // A failed insert is logged and skipped, so the remaining rows are still copied;
                // any other exception ends the loop.
                oracleDAO.create(rec, tableName);
            } catch (GeneralFailureException ex) {
                LogUtil.error("rec=" + rec);
                ex.printStackTrace();
            }
        }
    }

    //StringBuffer for new data information
    StringBuffer sb = new StringBuffer();

    /**
     * Inserts only source rows whose pkName value is absent from the target. For example, if the
     * target keys are "a" and "b" and the source keys are "a" and "c", only "c" is inserted.
     */
    public void exportTable4NewData(String tableName, String pkName) throws
            Exception {
        if (LogUtil.isDebugEnabled())
            LogUtil.debug("导入新数据...");
        String sql = "select * from " + tableName;
        GeneralDAO oracleDAO = new GeneralDAOImpl();
        GeneralDAO sqlDAO = new GeneralDAOImpl();
        oracleDAO.setJndiName("oracledb");
        sqlDAO.setJndiName("sqlserverdb");
        List list = sqlDAO.findRecords(sql);
        // The same query runs on the target only to gather its existing key values.
        List listOracle = oracleDAO.findRecords(sql);
        Row rowOracle = null;
        List listOraID = new ArrayList();
        for (int i = 0; i < listOracle.size(); i++) {
            rowOracle = (Row) listOracle.get(i);
            listOraID.add(rowOracle.getString(pkName));
        }
        Row row = null;
        DataRecord rec = null;
        String recID = "";
        for (int i = 0; i < list.size(); i++) {
            row = (Row) list.get(i);
            recID = row.getString(pkName);
            rec = row.toDataRecord();
            // List.contains compares with equals, so the key check is a linear scan for each
            // source row.
            if (!listOraID.contains(recID)) {
                try {
                    oracleDAO.create(rec, tableName);
                    // A line is added only after a successful insert, and lines are separated by
                    // "<br>".
                    sb.append("表：" + tableName + "的新数据==" + rec + "<br>");
                } catch (GeneralFailureException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * 倒出人员和组信息中的新数据
     * @throws Exception
     */
    public void exportNewData() throws Exception {
        exportTable4NewData("sec_users", "user_name");
        exportTable4NewData("SEC_GROUPS", "group_name");
    }

    /**
     * Updates only the sec_users rows whose user_id already exists in the target. It sets account
     * and nick_name from V_inner_user, and no rows are inserted.
     */
    public static void exportUserAccount() throws Exception {
        String sql = "select emp_id,user_name as account,nickName as nick_name from V_inner_user";
        String sqlOracle = "select user_id from sec_users";
        GeneralDAO oracleDAO = new GeneralDAOImpl();
        GeneralDAO sqlDAO = new GeneralDAOImpl();
        oracleDAO.setJndiName("oracledb");
        sqlDAO.setJndiName("sqlserverdb");
        List list = sqlDAO.findRecords(sql);
        List listOracle = oracleDAO.findRecords(sqlOracle);
        Row rowOracle = null;
        List listOraID = new ArrayList();
        for (int i = 0; i < listOracle.size(); i++) {
            rowOracle = (Row) listOracle.get(i);
            // The key is read by position, and this query selects user_id as its only column.
            listOraID.add(rowOracle.getString(1));
        }
        Row row = null;
        DataRecord rec = null;
        String recID = "";
        for (int i = 0; i < list.size(); i++) {
            row = (Row) list.get(i);
            recID = row.getString(1);
            rec = row.toDataRecord();
            if (listOraID.contains(recID)) {
                try {
                    // emp_id is appended unquoted, so the where clause treats it as a number.
                    oracleDAO.update(rec, "sec_users",
                                     "user_id=" + rec.getString("emp_id"));
                } catch (GeneralFailureException ex) {
                    LogUtil.error("account update failed, rec=" + rec, ex);
                    // The first failure stops the loop, and updates from earlier iterations are
                    // not undone here.
                    throw ex;
                }
            }
        }
        if (LogUtil.isDebugEnabled())
            LogUtil.debug("倒出帐号ok！");
    }

    /**
     * Pushes each source user's name, phones and email onto the target row with the same user_id.
     * A failure is logged and the loop goes on.
     */
    public static void exportUserinfo() throws Exception {
        String sql =
                "SELECT USER_ID, USER_NAME, OFFICE_PHONE, MOBILE1, EMAIL FROM SEC_USERS";
        GeneralDAO oracleDAO = new GeneralDAOImpl();
        GeneralDAO sqlDAO = new GeneralDAOImpl();
        oracleDAO.setJndiName("oracledb");
        sqlDAO.setJndiName("sqlserverdb");
        List list = sqlDAO.findRecords(sql);
        List listOracle = new ArrayList();
        Row row = null;
        DataRecord rec = null;
        for (int i = 0; i < list.size(); i++) {
            row = (Row) list.get(i);
            rec = row.toDataRecord();
            try {
                oracleDAO.update(rec, "sec_users",
                                 "user_id=" + rec.getString("user_id"));
            } catch (GeneralFailureException ex) {
                LogUtil.error("userinfo is error!===", ex);
            }
        }
        if (LogUtil.isDebugEnabled())
            LogUtil.debug("倒出帐号ok！");
    }

    /**
     * Returns "" until a key-checked insert succeeds, and the buffer is never cleared.
     */
    public String getNewDataInfo() {
        return sb.toString();
    }

    public static void exportData() throws Exception {
        exportTable("SEC_USER_GROUP_REL");
        exportTable("SEC_GROUP_REL");

        System.out.println("倒出rec ok！");
    }

    /**
     * Runs only the user-info update.
     */
    public static void main(String[] args) throws Exception {
        ExportData.exportUserinfo();
    }

}
