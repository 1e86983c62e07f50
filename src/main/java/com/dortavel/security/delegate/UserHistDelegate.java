/*
 * Handles user records through HistoryUserDAO, which the constructor installs as the inherited
 * dao. getUserExtInfo asks LDAP whether an account is a directory user. delete removes a user
 * together with its delegation rows, group-relation history and login log, and may also finish an
 * HR exchange and delete the IM account. getUsersHtmlByGroupID renders an HTML table of current
 * and history users tied to a group. idValue checks ids before they go into SQL text.
 */
package com.dortavel.security.delegate;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.database.Row;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.im.ImUtil;
import com.dortavel.commons.ldap.LDAPManager;
import com.dortavel.commons.log.LogUtil;
import com.dortavel.commons.util.TextUtil;
import com.dortavel.commons.util.list.ListUtil;
import com.dortavel.security.dao.HistoryUserDAO;
import com.dortavel.security.dao.SecurityDAOFactory;

import java.util.HashMap;

public class UserHistDelegate extends SecurityDelegate{
    private HistoryUserDAO userDAO = (HistoryUserDAO) SecurityDAOFactory.getHistoryUserDAO();
    
    public UserHistDelegate(){
        super.dao = userDAO;
    }
    
    
    /**
     * 取得用户的扩展属性信息(现在只有是否域用户字段)
     */
    public HashMap getUserExtInfo(Row row) throws GeneralFailureException {
        HashMap userExtInfo = new HashMap();
        String userDn = null;
          
        String account = row.getString("ACCOUNT");
        try {
            LDAPManager lDAPManager = new LDAPManager();
            // USER_DN becomes "1" for a directory user and "" otherwise. If the LDAP check throws
            // anything, the error is logged and USER_DN stays null instead of failing the call.
            userDn = (lDAPManager.isAdUser(account) ? "1" : "");
        } catch (Throwable e) {
            LogUtil.error("\u68c0\u6d4b" + account + "\u662f\u5426\u662f\u57df\u63a7\u5236\u5668\u7528\u6237\u51fa\u73b0\u5f02\u5e38\u3002", e);
        }
        
        userExtInfo.put("USER_DN", userDn);
        
        return userExtInfo;
    }
    
    /**
     * 删除用户及其委派记录、组关联历史，并同步删除RTX用户
     */
	public int delete(DataRecord rec) throws GeneralFailureException{
    	// The user row is read before deletion because its IM_ACCOUNT and ACCOUNT are needed after
    	// the record is gone. An id that is not a whole number makes idValue throw at the first
    	// delete, before anything is removed. The return value is the sum of the rows removed by
    	// the three deletes.
    	int ret = 0;
    	String userID = rec.getString("USER_ID");

    	//取得用户数据
    	Row info = (Row)dao.getRecordByID(userID);
    	
    	// 删除关联委派记录
    	ret = dao.delete("SEC_DA_AUTH", "TARGET_TYPE='U' and GU_ID=" + idValue(userID));
    	//删除组关联history
    	ret += dao.delete("SEC_USER_GROUP_REL_HIST", "USER_ID=" + idValue(userID));
    	
    	// 删除用户数据
    	ret += dao.delete(userID);
    	
    	// Runs for any _HR_USER_ID2 other than the empty string, null included, and finishes the
    	// exchange named by exchangeID.
    	if("".equals(rec.getString("_HR_USER_ID2"))==false){
    		Exchang2HrDelegate eDelegate=new Exchang2HrDelegate();
    		eDelegate.finishExchange(rec.getString("exchangeID"));
    	}
    	
    	//------同步RTX系统中减少用户
		if (!SecurityUtil.getInstance().isOuterUser(rec.getString("account"))) { //是否外协用户
			// Reached only for accounts that SecurityUtil does not treat as outer users, and the
			// deletion is attempted only when IM sync is on. The outer-user check reads rec's
			// "account", while the deletion uses the stored row's IM_ACCOUNT. A result of 0 is
			// logged rather than thrown, so the delete still succeeds.
			ImUtil imUtil = new ImUtil();
			if (imUtil.isSynchronizeRtxInfo()){
				if (imUtil.deleteUser(info.getString("IM_ACCOUNT"))==0) {
					
					LogUtil.error("\u540c\u6b65\u5220\u9664RTX\u6570\u636e\u5931\u8d25! Account=" + info.getString("ACCOUNT"));
				}	
			}
		}

		// Login-log cleanup comes last, after the database deletes.
		UserLoginLog.deleteUser(userID);
    	return ret;
    }

    /**
     * 根据组织编号获取人员列表HTML显示列表
     * 
     * @param groupID
     * @return
     * @throws GeneralFailureException
     */
    public String getUsersHtmlByGroupID(String groupID) throws GeneralFailureException {
        // An empty group id is rejected before any SQL is built.
        if (TextUtil.isEmpty(groupID)){
            throw new GeneralFailureException("\u6839\u636e\u7ec4\u7ec7\u7f16\u53f7\u83b7\u53d6\u4eba\u5458\u5217\u8868\u51fa\u9519\uff0c\u7ec4\u7ec7\u7f16\u53f7\u4e0d\u80fd\u4e3a\u7a7a\uff01");
        }
        ListUtil ls = new ListUtil();
        ls.setJndiName("platform");
        String sql = "";
        // The union lists users still in SEC_USERS and users in SEC_USERS_hist, each only when a
        // relation-history row ties them to the group. A constant column marks which table each
        // row came from, and rows are sorted by that label and then by name.
        sql += "select USER_ID,ACCOUNT,USER_NAME,GENDER,OFFICE_PHONE,EMAIL,'\u73b0\u72b6\u7528\u6237' as userhist,HR_USER_ID,remark ";
        sql += "from SEC_USERS where USER_id in (select USER_ID from sec_user_group_rel_hist where GROUP_ID="+idValue(groupID)+") ";
        sql += "union ";
        sql += "select USER_ID,ACCOUNT,USER_NAME,GENDER,OFFICE_PHONE,EMAIL,'\u5386\u53f2\u7528\u6237' as userhist,HR_USER_ID,remark ";
        sql += "from SEC_USERS_hist where USER_id in (select USER_ID from sec_user_group_rel_hist where GROUP_ID="+idValue(groupID)+") ";
        sql += " order by userhist,user_name";
        LogUtil.info(" \u6839\u636e\u6761\u4ef6\u83b7\u53d6\u7ec4\u5217\u8868sql========" + sql);
        
        ls.setSql(sql);
        String[] title = new String[] { "\u4eba\u5458ID", "\u5e10\u53f7", "\u59d3\u540d", "\u6027\u522b", "\u529e\u516c\u7535\u8bdd", "\u7535\u5b50\u90ae\u4ef6", "\u662f\u5426\u5386\u53f2", "\u4eba\u4e8b\u5e93\u4eba\u5458ID", "\u5907\u6ce8" };

        ls.setTitle(title);

        ls.setSelfLink("list.do");

        // 设置图标路径 *可选
        ls.setImagePath("../../images/");

        // 设置表格的每列的宽度 *可选
        String[] tableTDWidth = new String[] { "10%", "10%", "10%", "5%", "10%", "15%", "10%", "5%", "25%" };

        ls.setTableTDWidth(tableTDWidth);
        // Page size 200 and real-record display are set before getHtmlList renders the table as an
        // HTML string.
        ls.setPageSize(200);
        ls.setIsShowRealRecord(true);
        return ls.getHtmlList();
    }

    /**
     * Same rule as the relation delegate: after trimming, only an optional minus sign followed by
     * digits passes, and anything else, null included, throws.
     */
    private static String idValue(String value) throws GeneralFailureException {
        String v = (value == null ? "" : value.trim());
        if (!v.matches("-?\\d+")) {
            throw new GeneralFailureException("\u65e0\u6548\u7684\u7f16\u53f7\uff1a" + value);
        }
        return v;
    }
}
