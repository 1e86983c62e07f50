/*
 * Manages the value scopes of a data access rule: which values of the rule's control column it
 * covers, and at what control level each. The form helpers build a blank record for adding, or
 * load an existing scope by DAR_SCOPE_ID. getAllColumnValueOptions derives every candidate value
 * from the control column's source type and attributes, and getColumnValueOptions narrows that
 * list to the values the rule does not have yet. save and delete run their DAO writes inside a DAO
 * transaction that is rolled back on GeneralFailureException and always ended.
 */
package com.dortavel.security.delegate;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.database.GeneralDAO;
import com.dortavel.commons.database.Row;
import com.dortavel.commons.exception.BusinessException;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.factory.BasicFactory;
import com.dortavel.commons.util.list.ListUtil;
import com.dortavel.security.dao.DataAccessRuleValueScopeDAO;
import com.dortavel.security.util.DataAccessCtrlColumnUtilFactory;

import java.util.HashMap;
import java.util.List;

public class DataAccessRuleValueScopeDelegate extends SecurityDelegate {

    private DataAccessRuleValueScopeDAO dao = (DataAccessRuleValueScopeDAO) BasicFactory.getImpl(DataAccessRuleValueScopeDAO.class);

    
    public GeneralDAO getDAO() {
        return dao;
    }

    /**
     * Builds an SQL string literal for the concatenated queries below: single quotes are doubled,
     * so a'b becomes 'a''b', and null becomes the bare NULL keyword.
     */
    private static String quote(String value) {
        if (value == null)
            return "NULL";
        return "'" + value.replace("'", "''") + "'";
    }

    @Override
    public ListUtil getHtmlList(DataRecord rec) throws GeneralFailureException {
        return dao.getHtmlList(rec);
    }

    /** 响应点击“增加”，显示“为规则分配字段值控制范围”页面 */
    public Row add(DataRecord rec) throws GeneralFailureException {
        // Only the rule id is carried over, so the new scope attaches to the right rule; the other
        // fields stay blank so the form's inputs start empty.
        DataRecord newRec = new DataRecord();
        newRec.setString("DAR_ID", rec.getString("DAR_ID")); //带上规则id
        newRec.setString("DAR_SCOPE_ID", "");
        newRec.setString("COLUMN_VALUE", "");
        newRec.setString("CTRL_LEVEL", "");
        return new Row(newRec);
    }

    /** 响应点击“修改”，显示“为规则分配字段值控制范围”页面 */
    public Row getRuleValueScopeInfo(DataRecord rec) throws GeneralFailureException {
        // The key is read from DAR_SCOPE_ID despite the local name; a missing record ends in a
        // business error instead of a null return.
        String darId = rec.getString("DAR_SCOPE_ID");
        Row row = (Row) dao.findRecordByID(rec.getString("DAR_SCOPE_ID"));
        if (row == null) {
            throw new BusinessException("不存在控制规则范围数据：" + darId);
        }
        return row;
    }

    /** 获取当前控制规则，所有可能的控制字段值 */
    public List getAllColumnValueOptions(String darId) throws GeneralFailureException {
        //获取控制字段值的来源方式之类的信息
        Row row = dao.findFirstRecord("select VALUE_SOURCE_TYPE, a.DAC_ID from SEC_DA_CTRL_COLUMN a, SEC_DA_RULE b where a.DAC_ID=b.DAC_ID and b.DAR_ID=" + quote(darId));
        // The rule is joined to its control column through DAC_ID, so no row means either the rule
        // or its column is missing.
        if (row == null) {
            throw new BusinessException("不存在控制规则或控制字段数据：" + darId);
        }

        String valueSourceType = row.getString("VALUE_SOURCE_TYPE");
        //获取这个控制字段的特定信息（比如取值来源等）
        List attrs = dao.findRecords("select ATTR_CODE, ATTR_VALUE from SEC_DA_CTRL_COLUMN_ATTR where DAC_ID=" + quote(row.getString("DAC_ID")));
        // Attribute rows become a code-to-value map for the source-type helper; a repeated
        // ATTR_CODE keeps the last value read.
        HashMap attrMap = new HashMap();
        if (attrs != null) {
            for (int i = 0; i < attrs.size(); i++) {
                Row attr = (Row) attrs.get(i);
                attrMap.put(attr.getString("ATTR_CODE"), attr.getString("ATTR_VALUE"));
            }
        }

        // The helper chosen by VALUE_SOURCE_TYPE turns the attributes into the candidate list;
        // getColumnValueOptions treats each entry as a String[] whose first element is the value.
        List columnValueScope = DataAccessCtrlColumnUtilFactory.getDataAccessCtrlColumnUtil(valueSourceType).getColumnValueScope(attrMap);
        return columnValueScope;
    }

    /** 获取当前控制规则，还可以控制的字段值
     *  即从所有可能值中排除当前规则下已经分配过的字段值。
     */
    public List getColumnValueOptions(Row row) throws GeneralFailureException {
        //控制字段所有可能值
        List columnValueScope = getAllColumnValueOptions(row.getString("DAR_ID"));
        //排除掉当前控制规则下，已经分配过的控制字段值
        List usedAttrs = dao.findRecords("select COLUMN_VALUE from SEC_DA_RULE_VALUE_SCOPE where DAR_ID=" + quote(row.getString("DAR_ID")));
        if (usedAttrs != null && usedAttrs.size() > 0) {
            for (int i = 0; i < usedAttrs.size(); i++) {
                Row usedAttr = (Row) usedAttrs.get(i);
                // Walking backwards keeps the remaining indexes valid after a remove; e.g. with
                // candidates [A,B,C] and used value B, index 1 is removed and index 0 is still
                // checked next.
                for (int j = columnValueScope.size() - 1; j >= 0; j--) {
                    String[] scope = (String[]) columnValueScope.get(j);
                    if (usedAttr.getString("COLUMN_VALUE").equals(scope[0]))
                        columnValueScope.remove(j);
                }
            }
        }
        return columnValueScope;
    }

    /** 保存一条控制字段值范围数据 */
    public String save(DataRecord rec) throws GeneralFailureException {
        String darScopeId = rec.getString("DAR_SCOPE_ID");
        try {
            dao.startDaoTransaction();
            // An empty DAR_SCOPE_ID means insert; any other value updates the existing scope.
            if (darScopeId == null || "".equals(darScopeId)) {
                Object obj = rec.getObject("COLUMN_VALUE");
                if (obj instanceof String) {
                    // The level for a value arrives in a field named after that value, so value 01
                    // reads CTRL_LEVEL_01.
                    rec.setString("CTRL_LEVEL", rec.getString("CTRL_LEVEL_" + obj));
                    DataRecord newRec = (DataRecord) dao.create(rec);
                    darScopeId = newRec.getString("DAR_SCOPE_ID");
                } else if (obj instanceof String[]) {
                    // A multi-select posts several values; each one becomes its own row, and a
                    // blank level for any value aborts the whole save.
                    String[] columnValues = (String[]) obj;
                    for (int i = 0; i < columnValues.length; i++) {
                        String ctrlLevel = rec.getString("CTRL_LEVEL_" + columnValues[i]);
                        if (ctrlLevel == null || "".equals(ctrlLevel))
                            throw new BusinessException("请为每一个控制字段值指定一个控制级别");
                        // Clearing DAR_SCOPE_ID before each create makes the reused record insert
                        // as a new row; after the loop darScopeId holds the id of the last row
                        // created.
                        rec.setString("DAR_SCOPE_ID", "");
                        rec.setString("COLUMN_VALUE", columnValues[i]);
                        rec.setString("CTRL_LEVEL", ctrlLevel);
                        DataRecord newRec = (DataRecord) dao.create(rec);
                        darScopeId = newRec.getString("DAR_SCOPE_ID");
                    }
                }
            } else {
                dao.update(rec);
            }
            dao.commitDaoTransaction();
        } catch (GeneralFailureException e) {
            dao.rollback();
            throw e;
        } finally {
            dao.endDaoTransaction();
        }
        // Returns the id of the created or edited scope; for an update it is the id that was
        // passed in.
        return darScopeId;
    }

    /** 删除一条控制字段值数据 */
    public int delete(DataRecord rec) throws GeneralFailureException {
        String darScopeId = rec.getString("DAR_SCOPE_ID");
        try {
            dao.startDaoTransaction();
            dao.delete(darScopeId);
            dao.commitDaoTransaction();
        } catch (GeneralFailureException e) {
            dao.rollback();
            throw e;
        } finally {
            dao.endDaoTransaction();
        }
        // The count is fixed at 1 and is not taken from the DAO delete.
        return 1;
    }

}
