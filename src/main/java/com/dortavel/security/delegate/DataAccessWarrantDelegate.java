/*
 * Manages data access rule grants, rows of SEC_DA_AUTH that give a user (target type U) or a group
 * (G) a rule over an effective date range. getRuleInfo and getWarrantInfo load a rule with its
 * business table and control column, or a single grant, for the edit pages; the list methods pass
 * straight through to the DAO. Granting a group also creates a child user grant for each member of
 * its department, linked through PARENT_DAA_ID. Later date edits and deletes of the group grant
 * carry over to those children. All writes of one call share a DAO transaction that is rolled back
 * on GeneralFailureException and always ended.
 */
package com.dortavel.security.delegate;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.database.GeneralDAO;
import com.dortavel.commons.database.Row;
import com.dortavel.commons.exception.BusinessException;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.factory.BasicFactory;
import com.dortavel.commons.util.TimeUtil;
import com.dortavel.commons.util.list.ListUtil;
import com.dortavel.security.dao.DataAccessAuthorizationDAO;
import com.dortavel.security.ext.SecurityServiceFactory;
import com.dortavel.security.ext.UserInfo;
import com.dortavel.security.util.DataAccessCtrlColumnUtilFactory;

import java.util.ArrayList;
import java.util.List;

public class DataAccessWarrantDelegate extends SecurityDelegate {

    private DataAccessAuthorizationDAO dao = (DataAccessAuthorizationDAO) BasicFactory
            .getImpl(DataAccessAuthorizationDAO.class);

    public GeneralDAO getDAO() {
        return dao;
    }

    /**
     * Doubles single quotes and turns null into the bare NULL keyword, so a'b becomes 'a''b'
     * inside the concatenated SQL.
     */
    private static String quote(String value) {
        if (value == null)
            return "NULL";
        return "'" + value.replace("'", "''") + "'";
    }

    public ListUtil getRuleHtmlList(DataRecord rec) throws GeneralFailureException {
        return dao.getRuleHtmlList(rec);
    }

    public DataRecord getRuleInfo(DataRecord rec) throws GeneralFailureException {
        String darId = rec.getString("DAR_ID");
        if (darId == null || "".equals(darId))
            throw new BusinessException("没有可处理的数据！");
        // Joins business table, control column and rule through DAT_ID and DAC_ID, so one row
        // holds everything the rule page shows.
        Row row = dao
                .findFirstRecord("select a.DAT_ID, a.BIZ_CODE, a.BIZ_NAME, a.DB_NAME, b.DAC_ID, "
                        + "b.COLUMN_CODE, b.COLUMN_NAME, b.VALUE_SOURCE_TYPE, b.DEFAULT_CTRL_LEVEL,"
                        + "c.DAR_ID,c.RULE_NAME,c.RULE_TYPE "
                        + "from SEC_DA_BIZ_TABLE a, SEC_DA_CTRL_COLUMN b, SEC_DA_RULE c where a.DAT_ID=b.DAT_ID and b.DAC_ID=c.DAC_ID and c.DAR_ID="
                        + quote(darId));
        if (row == null)
            throw new BusinessException("不存在控制规则数据：" + darId);
        return row.toDataRecord();
    }

    public List getValueSourceTypes(DataRecord rec) throws GeneralFailureException {
        return DataAccessCtrlColumnUtilFactory.getValueSourceTypes();
    }

    public ListUtil getWarrantHtmlList(DataRecord rec) throws GeneralFailureException {
        return dao.getWarrantHtmlList(rec);
    }

    public DataRecord getWarrantInfo(DataRecord rec) throws GeneralFailureException {
        String daaId = rec.getString("DAA_ID");
        if (daaId == null || "".equals(daaId))
            throw new BusinessException("没有可处理的数据！");
        Row row = dao.findFirstRecord("select * from SEC_DA_AUTH where DAA_ID=" + quote(daaId));
        if (row == null)
            throw new BusinessException("不存在控制规则授权数据：" + daaId);
        // A top-level grant has no parent; when PARENT_DAA_ID reads as 0 it is shown as an empty
        // field instead.
        if (row.getInt("PARENT_DAA_ID") == 0)
            row.setString("PARENT_DAA_ID", "");
        return row.toDataRecord();
    }

    public DataRecord save(DataRecord rec) throws GeneralFailureException {
        String daaId = rec.getString("DAA_ID");
        String darId = rec.getString("DAR_ID");
        String targetType = rec.getString("TARGET_TYPE");
        List userinfo4msg = new ArrayList();
        try {
            dao.startDaoTransaction();
            // An empty DAA_ID means new grants, one per selected target; otherwise the existing
            // grant is updated.
            if (daaId == null || "".equals(daaId)) {
                String now = TimeUtil.getCurrentDateTime("yyyy-MM-dd");
                // The caller must put a UserInfo object in the record under userInfo; its user
                // name is stored as the creator of every new row.
                UserInfo userInfo = (UserInfo) rec.getObject("userInfo");
                String userName = userInfo.getUserName();
                DataRecord newRec = null;

                String guIds = rec.getString("GU_ID");
                String guNames = rec.getString("GU_NAME");
                // GU_ID and GU_NAME are parallel comma-separated lists: the i-th name belongs to
                // the i-th id, so GU_NAME needs at least as many entries as GU_ID.
                String[] guIdArray = guIds.split(",");
                String[] guNameArray = guNames.split(",");
                rec.setString("CREATE_DATE", now);
                rec.setString("CREATOR_NAME", userName);
                StringBuffer sqlBuffer = new StringBuffer(
                        "SELECT GU_ID FROM SEC_DA_AUTH WHERE TARGET_TYPE = ");
                sqlBuffer.append(quote(targetType));
                sqlBuffer.append(" AND DAR_ID = ");
                sqlBuffer.append(quote(darId));
                // Only top-level grants count as existing, so a user who holds the rule only
                // through a group grant can still be granted directly.
                sqlBuffer.append(" AND PARENT_DAA_ID IS NULL");
                List rows = dao.findRecords(sqlBuffer.toString());
                List userId4warranted = new ArrayList();
                if (rows != null && rows.size() > 0) {
                    for (int k = 0; k < rows.size(); k++) {
                        Row row = (Row) rows.get(k);
                        userId4warranted.add(row.getString("GU_ID"));
                    }
                }

                // 已经授权过、不能重复授权的组或用户
                List group4reWarrant = new ArrayList();
                for (int i = 0; i < guIdArray.length; i++) {
                    String guId = guIdArray[i];
                    String guName = guNameArray[i];
                    // e.g. ids 1,2 with names A,B where 2 already holds the rule: a grant for 1 is
                    // created and B(2) is queued for the error message.
                    if (userId4warranted.contains(guId)) {
                        group4reWarrant.add(guName + "(" + guId + ")");
                    } else {
                        // rec is reused for every target; clearing DAA_ID makes each create a new
                        // row, and daaId ends up as the id of the last grant created.
                        rec.setString("DAA_ID", "");
                        rec.setString("GU_ID", guId);
                        rec.setString("GU_NAME", guName);
                        newRec = (DataRecord) dao.create(rec);
                        daaId = newRec.getString("DAA_ID");
                        if ("G".equals(targetType)) {
                            // 如果授权对象是组，则应该将此组的用户授权分别都创建一份
                            List userInfos = SecurityServiceFactory.getDepartmentService()
                                    .getUsersByDeptID(guId);

                            if (userInfos != null && userInfos.size() > 0) {
                                DataRecord uRec = null;
                                // One child record is filled once with the shared fields; only the
                                // id, user id and user name change per member.
                                uRec = new DataRecord();
                                uRec.setString("DAR_ID", darId);
                                uRec.setString("TARGET_TYPE", "U");
                                uRec.setString("PARENT_DAA_ID", daaId);
                                uRec.setString("EFFECT_FROM_DATE", rec.getString("EFFECT_FROM_DATE"));
                                uRec.setString("EFFECT_TO_DATE", rec.getString("EFFECT_TO_DATE"));
                                uRec.setString("CREATE_DATE", now);
                                uRec.setString("CREATOR_NAME", userName);
                                for (int j = 0; j < userInfos.size(); j++) {
                                    UserInfo thisUserInfo = (UserInfo) userInfos.get(j);
                                    uRec.setString("DAA_ID", "");
                                    uRec.setString("GU_ID", thisUserInfo.getUserID());
                                    uRec.setString("GU_NAME", thisUserInfo.getUserName());
                                    dao.create(uRec);
                                }

                            }
                        }
                    }
                }
                // Duplicates are reported only after the loop, by an exception thrown inside the
                // transaction, listing them joined by 、, e.g. A(1)、B(2).
                if (group4reWarrant.size() > 0) {
                    String msg = "";
                    for (int i = 0; i < group4reWarrant.size(); i++) {
                        msg += group4reWarrant.get(i);
                        if (i < group4reWarrant.size() - 1) {
                            msg += "、";
                        }
                    }
                    msg += "已授权，不能重复授权!";
                    throw new BusinessException(msg);
                }
            } else {
                dao.update(rec);
                // For a group grant the new effect dates are copied to every child user grant,
                // parsed with TO_DATE as YYYY-MM-DD.
                if ("G".equals(targetType)) {
                    dao
                            .update("update SEC_DA_AUTH set EFFECT_FROM_DATE=TO_DATE("
                                    + quote(rec.getString("EFFECT_FROM_DATE"))
                                    + ",'YYYY-MM-DD'), EFFECT_TO_DATE=TO_DATE("
                                    + quote(rec.getString("EFFECT_TO_DATE")) + ",'YYYY-MM-DD')"
                                    + " where PARENT_DAA_ID=" + quote(daaId));
                }
            }
            dao.commitDaoTransaction();
        } catch (GeneralFailureException e) {
            dao.rollback();
            throw e;
        } finally {
            dao.endDaoTransaction();
        }

        // The result carries the DAA_ID of the last grant created, or of the grant updated.
        DataRecord recReturn = new DataRecord();
        recReturn.setString("DAA_ID", daaId);

        if (userinfo4msg.size() > 0) {
            String msg = "用户（";
            for (int i = 0; i < userinfo4msg.size(); i++) {
                msg += userinfo4msg.get(i);
                if (i < userinfo4msg.size() - 1)
                    msg += "、";
            }
            msg += "）已通过组进行了授权，不需重复授权。";
            recReturn.setString("MSG", msg);
        }
        return recReturn;
    }

    public int delete(DataRecord rec) throws GeneralFailureException {
        String daaId = rec.getString("DAA_ID");
        try {
            dao.startDaoTransaction();
            // Child user grants are removed first, then the grant itself, both inside the same
            // transaction.
            dao.update("delete SEC_DA_AUTH where PARENT_DAA_ID=" + quote(daaId));
            dao.delete(daaId);
            dao.commitDaoTransaction();
        } catch (GeneralFailureException e) {
            dao.rollback();
            throw e;
        } finally {
            dao.endDaoTransaction();
        }
        // The count is fixed at 1 and is not taken from the DAO calls.
        return 1;
    }

}
