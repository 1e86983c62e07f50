/*
 * Decides whether a user may view or edit a data record under row-level access rules, and can wrap
 * a query with data-authorization conditions. Each public row check turns a Row into a DataRecord
 * if needed and goes through isRowAble, which takes the delegated-user path; that path hands over
 * to the single-user path when the user has no delegated IDs. Both paths ask a
 * SecurityDataAccessDelegate for the business table's control columns, read each column's value
 * from the record, fetch matching rules, and map the rule's or the column's default control level
 * against "View" or "Edit" with the two-string isEnable. The field checks are not implemented and
 * throw.
 */
package com.dortavel.security.ext;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.database.Row;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.util.TextUtil;
import com.dortavel.security.dataaccess.entity.DataAccessBizTable;
import com.dortavel.security.dataaccess.entity.DataAccessCtrlColumn;
import com.dortavel.security.dataaccess.entity.DataAccessRule;
import com.dortavel.security.dataaccess.entity.DataAccessRuleValueScope;
import com.dortavel.security.delegate.SecurityDataAccessDelegate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DataAccessService implements IDataAccessService {
    private static final long serialVersionUID = -6063438173433768566L;
    /**
     * Check levels are compared with control levels in isEnable(String,String): "View" is granted
     * by VIEWABLE or EDITABLE, "Edit" only by EDITABLE.
     */
    private static final String CHECK_LEVEL_EDIT = "Edit";
    private static final String CHECK_LEVEL_VIEW = "View";

    /**
     *
     * @param userInfo 用户信息
     * @param datarecord 待检查记录
     * @param businessObjectCode 业务表代码
     * @param checkLevel 检查级别（浏览或编辑）<br>
     * @return 是否授权
     * @throws GeneralFailureException
     */
    private boolean isRowAble(UserInfo userInfo,DataRecord datarecord, String businessObjectCode, String checkLevel) throws GeneralFailureException {

        // The rule type is fixed to "ROW" because both checking paths reject any other value with
        // an exception.
        return this.checkDataAccessPermWithDevolveUserIDs(userInfo,datarecord,businessObjectCode,checkLevel,"ROW");
    }

    /**
     *
     * @param userInfo 用户信息
     * @param datarecord 待检查记录
     * @param businessObjectCode 业务表代码
     * @param checkLevel 检查级别（浏览或编辑）<br>
     * @param ruleType 规则类型<br>
     *     按行或字段定义规则:"ROW"或"FIELD"
     * @return 是否授权
     * @throws GeneralFailureException
     */
    private boolean checkDataAccessPermWithoutDevolveUserIDs(UserInfo userInfo,DataRecord datarecord, String businessObjectCode, String checkLevel, String ruleType) throws GeneralFailureException{

            String userid=null;
            // A missing user or empty user ID is an error rather than a denial, so callers must
            // always supply an identified user.
            if (userInfo==null||TextUtil.isEmpty(userInfo.getUserID()))
            {
                throw new GeneralFailureException("检查数据操作（查看/编辑/不允许）权限出错，用户信息不能为空！");
            }
            else
            {
                userid = userInfo.getUserID();
            }

            if (datarecord == null) {
                throw new GeneralFailureException("检查数据操作（查看/编辑/不允许）权限出错，待检查记录不能为空！");
            }
            if (TextUtil.isEmpty(businessObjectCode)) {
                throw new GeneralFailureException("检查数据操作（查看/编辑/不允许）权限出错，业务表代码不能为空！");
            }
            if (TextUtil.isEmpty(ruleType)) {
                throw new GeneralFailureException("检查数据操作（查看/编辑/不允许）权限出错，规则类型不能为空！");
            }
            // The validation order means a null record or empty business code is reported before
            // an unsupported rule type such as "FIELD".
            if (!"ROW".equals(ruleType)) {
                throw new GeneralFailureException("暂未实现规则类型为[ " + ruleType + " ]的数据操作（查看/编辑/不允许）权限的检查！");
            }

            // A new delegate is made on every call, so no lookup state is kept between checks.
            SecurityDataAccessDelegate securityDataAccessDelegate = new SecurityDataAccessDelegate();
            boolean isAble = true;//是否有权

            //1.获得业务表的数据访问控制配置信息
            DataAccessBizTable dataAccessBizTable = null;

            try {
                dataAccessBizTable = securityDataAccessDelegate.getDataAccessBizTableByBizCode(businessObjectCode);
            } catch (GeneralFailureException ex) {
                throw new GeneralFailureException("根据业务代码获取数据访问权限控制的业务表数据访问定义出错！", ex);
            }

            // A business code with no access definition is treated as unrestricted, so the record
            // is allowed.
            if (dataAccessBizTable == null) {
                return isAble;
            }

            List ctrlColumnList = dataAccessBizTable.getDataAccessControlColumn();

            // A table definition without control columns likewise allows every record.
            if (ctrlColumnList == null || ctrlColumnList.isEmpty()) {
                return isAble;
            }
            //2. 获得业务数据记录
            DataAccessCtrlColumn ctrlCol;
            String columnCode;
            String columnValue;
            Iterator it = ctrlColumnList.iterator();
            while (it.hasNext()) {
                //3. 获得业务记录中，对应的业务表控制权限字段的值
                ctrlCol = (DataAccessCtrlColumn) it.next();
                columnCode = ctrlCol.getColumnCode();
                // The control column's code names the record field whose value selects the rules;
                // an empty value throws instead of falling back to the default level.
                columnValue = datarecord.getString(columnCode);
                if (TextUtil.isEmpty(columnValue)) {
                    throw new GeneralFailureException("字段[" + columnCode + "]被定义为控制字段，当前记录的此字段的值不能为空!");
                }

                //4. 依据此业务表控制权限字段和此字段值，到安全框架中查找数据访问权限控制数据。
                List dataAccessRuleList = securityDataAccessDelegate.getDataAccessRowRule(ctrlCol.getId(), userid, columnValue);
                // The fetched rule list is stored on the column object that came from the
                // delegate.
                ctrlCol.setDataAccessRule(dataAccessRuleList);

                //5.检查是否具有查看/编辑权限
                if (dataAccessRuleList == null || dataAccessRuleList.isEmpty()) {//6.1用缺省值判断权限
                    // With no matching rule, the column's configured default control level
                    // decides.
                    isAble = isEnable(ctrlCol.getDefaultCtrlLevel(), checkLevel);
                } else {///6.2按接管人的规则数据判断权限
                    // Only the first rule and its first value scope are consulted here, whereas
                    // the delegated path scans every rule and every scope.
                    DataAccessRule rule = (DataAccessRule) dataAccessRuleList.get(0);
                    List ruleValueScopeList = rule.getDataAccessRuleValueScope();
                    // A rule with an empty value-scope list denies access outright.
                    if (ruleValueScopeList.isEmpty()) {
                        return false;
                    }
                    DataAccessRuleValueScope ruleValueScope = (DataAccessRuleValueScope) ruleValueScopeList.get(0);
                    String ctrlLevel = ruleValueScope.getCtrlLevel();
                    isAble = isEnable(ctrlLevel, checkLevel);
                }
                // Columns are combined with AND: the first denying column ends the loop, e.g. with
                // "Edit" checked, column one EDITABLE and column two VIEWABLE, the second column
                // returns false.
                if (!isAble) {
                    return isAble;
                }
            }
            return isAble;

    }

        /**

         * @param userInfo 用户信息（含委托的用户ID）
         * @param datarecord 待检查记录
         * @param businessObjectCode 业务表代码
         * @param checkLevel 检查级别（浏览或编辑）<br>
         * @param ruleType 规则类型<br>
         *     按行或字段定义规则:"ROW"或"FIELD"
         * @return 是否授权
         * @throws GeneralFailureException
         */
        private boolean checkDataAccessPermWithDevolveUserIDs(UserInfo userInfo,DataRecord datarecord, String businessObjectCode, String checkLevel,String ruleType) throws GeneralFailureException{

            // The same validations as the single-user path run first, so errors are reported
            // identically whichever path finally does the check.
            if (userInfo==null||TextUtil.isEmpty(userInfo.getUserID()))
            {
                throw new GeneralFailureException("检查数据操作（查看/编辑/不允许）权限出错，用户信息不能为空！");
            }

            if (datarecord == null) {
                throw new GeneralFailureException("检查数据操作（查看/编辑/不允许）权限出错，待检查记录不能为空！");
            }
            if (TextUtil.isEmpty(businessObjectCode)) {
                throw new GeneralFailureException("检查数据操作（查看/编辑/不允许）权限出错，业务表代码不能为空！");
            }
            if (TextUtil.isEmpty(ruleType)) {
                throw new GeneralFailureException("检查数据操作（查看/编辑/不允许）权限出错，规则类型不能为空！");
            }
            if (!"ROW".equals(ruleType)) {
                throw new GeneralFailureException("暂未实现规则类型为[ " + ruleType + " ]的数据操作（查看/编辑/不允许）权限的检查！");
            }

            List devolveUserIDs=userInfo.getDevolveUserIDs() ;
            // A user who acts for nobody else is checked by the single-user path, which queries
            // with one ID instead of a list.
            if (devolveUserIDs==null||devolveUserIDs.isEmpty())
            {
               return  checkDataAccessPermWithoutDevolveUserIDs(userInfo,datarecord, businessObjectCode, checkLevel, ruleType);
            }

            // The copy keeps the user's own ID out of the list held by userInfo; e.g. delegated
            // IDs [A, B] for user U give the query list [A, B, U].
            List userIDs=new ArrayList(devolveUserIDs);
            userIDs.add(userInfo.getUserID());
            SecurityDataAccessDelegate securityDataAccessDelegate=new  SecurityDataAccessDelegate();

            boolean isAble=true;//是否有权

            //1.获得业务表的数据访问控制配置信息
            DataAccessBizTable dataAccessBizTable=null;

            try
            {
                 dataAccessBizTable=securityDataAccessDelegate.getDataAccessBizTableByBizCode(businessObjectCode);
            }catch(GeneralFailureException  ex)
            {
                throw new GeneralFailureException("根据业务代码获取数据访问权限控制的业务表数据访问定义出错！",ex);
            }

            if (dataAccessBizTable==null)
            {
                return isAble;
            }

            List ctrlColumnList= dataAccessBizTable.getDataAccessControlColumn();

            if (ctrlColumnList==null||ctrlColumnList.isEmpty())
            {
                return isAble;
            }
            //2. 获得业务数据记录
            DataAccessCtrlColumn ctrlCol;
            String columnCode;
            String columnValue;
            Iterator it=ctrlColumnList.iterator();
        while(it.hasNext())
        {
            //3. 获得业务记录中，对应的业务表控制权限字段的值
            ctrlCol=(DataAccessCtrlColumn)it.next();
            columnCode=ctrlCol.getColumnCode();
            // As in the single-user path, an empty control value is an error, though the message
            // text differs.
            columnValue=datarecord.getString(columnCode);
            if (TextUtil.isEmpty(columnValue))
            {
                throw new GeneralFailureException("当前记录字段 ["+columnCode+"] 的值不能为空!");
            }

            //4. 依据此业务表控制权限字段和此字段值，到安全框架中查找数据访问权限控制数据。
            List dataAccessRuleList=securityDataAccessDelegate.getDataAccessRowRule(ctrlCol.getId(),userIDs, columnValue) ;
            ctrlCol.setDataAccessRule(dataAccessRuleList);

            //5.检查是否具有查看/编辑权限
            if ( dataAccessRuleList==null || dataAccessRuleList.isEmpty() )
            {//6.1用缺省值判断权限
                isAble=isEnable(ctrlCol.getDefaultCtrlLevel(),checkLevel);
            }
            else
            {///6.2按接管人的规则数据判断权限
                // With rules present, access is granted if any value scope of any rule grants it,
                // an OR over all users' rules.
                isAble=isEnable(checkLevel,dataAccessRuleList);
            }
            // Columns are still combined with AND, so one denying column denies the whole record.
            if (!isAble)
            {
                return isAble;
            }
        }
            return isAble;
        }


    /**
     * 判断是否可用,只要有一个委托状态为可用，则可用
     * @param checkLevel 检查的控制级别
     * @param dataAccessRuleList 查看/编辑权限的规则数据（一个或多个用户编辑或查看的权限）
     * @return 是否有权限
     * @throws GeneralFailureException 发生异常
     */
    private boolean isEnable(String checkLevel, List dataAccessRuleList) throws GeneralFailureException
    {
        // Starts from false so an empty rule list, or rules whose scope lists are empty, deny.
        boolean isAble=false;
        Iterator dataAccessRuleListIt = dataAccessRuleList.iterator();
        while (dataAccessRuleListIt.hasNext()) {
            DataAccessRule rule = (DataAccessRule) dataAccessRuleListIt.next();
            List ruleValueScopeList = rule.getDataAccessRuleValueScope();
            Iterator ruleValueScopeListIt = ruleValueScopeList.iterator();
            while (ruleValueScopeListIt.hasNext()) {
                DataAccessRuleValueScope ruleValueScope = (DataAccessRuleValueScope) ruleValueScopeListIt.next();
                String ctrlLevel = ruleValueScope.getCtrlLevel();//接管人的规则数据的控制级别：查看：VIEWABLE 或 查看/编辑:EDITABLE
                // An unrecognized control level throws at once, so a bad scope met before a
                // granting one aborts the whole check rather than being skipped.
                isAble = isEnable(ctrlLevel, checkLevel);//用数据权限控制字段的接管人的规则数据判断权限

                // Returns on the first granting scope; later rules and scopes are not examined.
                if (isAble) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     *  判断是否可用
     * @param ctrlLevel 控制级别：查看：VIEWABLE 或 查看/编辑:EDITABLE
     * @param checkLevel 检查级别：查看 或 编辑
     * @return 是否可用
     * @throws GeneralFailureException 发生异常
     */
    private boolean isEnable(String ctrlLevel, String checkLevel) throws GeneralFailureException {

        // DISABLE denies every check level without looking at checkLevel.
        if ("DISABLE".equals(ctrlLevel)) {
            return false;
        }
        else if ("VIEWABLE".equals(ctrlLevel))
        {
            // VIEWABLE grants only "View", denies "Edit", and throws for any other check level
            // string.
            if (CHECK_LEVEL_VIEW.equals(checkLevel))
            {
                return true;
            }
            else if (CHECK_LEVEL_EDIT.equals(checkLevel))
            {
                return false;
            }
            else
            {
                throw new GeneralFailureException("根据业务表数据访问定义的控制字段的控制级别、检查的级别，检查用户是否具有查看/编辑权限出错！无法识别的检查级别。");
            }
        }
        else if ("EDITABLE".equals(ctrlLevel)) {
             return true;
         }
         else {
            // Any other control level, including null, throws instead of denying.
            throw new GeneralFailureException("根据业务表数据访问定义的控制字段的控制级别、检查的级别，检查用户是否具有查看/编辑权限出错！无法识别控制字段的控制级别。");
        }
    }

    /**
     * 判断用户是否可以查看记录
     *
     * @param userInfo           用户信息
     * @param datarecord         待检查记录
     * @param businessObjectCode 业务表代码
     * @return 是否可以查看
     * @throws GeneralFailureException 发生异常
     */
    @Override
    public boolean isRowViewable(UserInfo userInfo,DataRecord datarecord, String businessObjectCode) throws GeneralFailureException {

        // Uses the "View" constant, which VIEWABLE and EDITABLE control levels both satisfy.
        return isRowAble(userInfo, datarecord, businessObjectCode, CHECK_LEVEL_VIEW);
    }

    /**
     * 判断用户是否可以查看记录
     *
     * @param userInfo           用户信息
     * @param row                当前行对象
     * @param businessObjectCode 业务表代码
     * @return 是否可以查看
     * @throws GeneralFailureException 发生异常
     */
    @Override
    public boolean isRowViewable(UserInfo userInfo,Row row, String businessObjectCode) throws GeneralFailureException{
        // The Row overload only converts with toDataRecord and reuses the DataRecord check, so
        // both overloads give the same result.
        return this.isRowViewable(userInfo,row.toDataRecord(), businessObjectCode);
    }

    /**
     * 判断用户是否可以编辑记录
     *
     * @param userInfo           用户信息
     * @param datarecord         待检查记录
     * @param businessObjectCode 业务表代码
     * @return 是否可以编辑
     * @throws GeneralFailureException 发生异常
     */
    @Override
    public boolean isRowEditable(UserInfo userInfo,DataRecord datarecord, String businessObjectCode) throws GeneralFailureException{
        // Uses the "Edit" constant, which only EDITABLE control levels satisfy.
        return isRowAble(userInfo, datarecord, businessObjectCode,CHECK_LEVEL_EDIT);
    }

    /**
     * 判断用户是否可以编辑记录
     *
     * @param userInfo           用户信息
     * @param row                当前行对象
     * @param businessObjectCode 业务表代码
     * @return 是否可以编辑
     * @throws GeneralFailureException 发生异常
     */
    @Override
    public boolean isRowEditable(UserInfo userInfo,Row row, String businessObjectCode) throws GeneralFailureException {
        return this.isRowEditable(userInfo,row.toDataRecord(), businessObjectCode);
    }
    /**
     * 判断用户是否可以查看字段
     *
     * @param userInfo           用户信息
     * @param dataRecord         待检查记录
     * @param businessObjectCode 业务表代码
     * @param fieldName          字段名
     * @return 是否可以查看
     * @throws GeneralFailureException 发生异常
     */
    @Override
    public boolean isFieldViewable(UserInfo userInfo,DataRecord dataRecord, String businessObjectCode, String fieldName) throws GeneralFailureException {
        // Always throws, so the Row overload that forwards here throws too.
        throw  new GeneralFailureException("此方法暂未实现！");
    }

    /**
     * 判断用户是否可以查看字段
     *
     * @param userInfo           用户信息
     * @param row                当前行行对象
     * @param businessObjectCode 业务表代码
     * @param fieldName          字段名
     * @return 是否可以查看
     * @throws GeneralFailureException 发生异常
     */
    @Override
    public boolean isFieldViewable(UserInfo userInfo,Row row, String businessObjectCode, String fieldName) throws GeneralFailureException {
            // Forwards to the DataRecord overload, which throws.
            return this.isFieldViewable(userInfo,row.toDataRecord(), businessObjectCode, fieldName);
    }

    /**
     * 判断用户是否可以编辑字段
     *
     * @param userInfo           用户信息
     * @param dataRecord         待检查记录
     * @param businessObjectCode 业务表代码
     * @param fieldName          字段名
     * @return 是否可以编辑
     * @throws GeneralFailureException 发生异常
     */
    @Override
    public boolean isFieldEditable(UserInfo userInfo,DataRecord dataRecord, String businessObjectCode, String fieldName) throws GeneralFailureException {
        // Always throws, so the Row overload that forwards here throws too.
        throw  new GeneralFailureException("此方法暂未实现！");
    }

    /**
     * 判断用户是否可以编辑字段
     *
     * @param userInfo           用户信息
     * @param row                当前行对象
     * @param businessObjectCode 业务表代码
     * @param fieldName          字段名
     * @return 是否可以编辑
     * @throws GeneralFailureException 发生异常
     */
    @Override
    public boolean isFieldEditable(UserInfo userInfo,Row row, String businessObjectCode, String fieldName) throws GeneralFailureException {
        // Forwards to the DataRecord overload, which throws.
        return this.isFieldEditable(userInfo, row.toDataRecord(), businessObjectCode, fieldName);
    }

    @Override
    public String getSQLWithDataAuth(String querySql ,
                                     UserInfo userInfo,
                                     List bizCodeList) throws GeneralFailureException {
        // Passes hasCheckUp as true, so the SQL is always rewritten through the delegate.
        return this.buildSQLWithDataAuth(querySql,true,userInfo,bizCodeList);
    }

    /**
     * Returns a new delegate on each call rather than reusing one.
     */
    private SecurityDataAccessDelegate getDelegate() {
       return new SecurityDataAccessDelegate();
    }
    @Override
    public String buildSQLWithDataAuth(String sql ,
                                       boolean hasCheckUp,
                                       UserInfo userInfo,
                                       List bizCodeList) throws GeneralFailureException {
        String retSql = "";
        // When hasCheckUp is false the SQL is returned unchanged and userInfo and bizCodeList are
        // ignored.
        if (hasCheckUp){
             retSql = this.getDelegate().getSQLWithDataAuth(sql,userInfo,bizCodeList);
        }else {
             retSql = sql;
        }
        return retSql;
    }
}
