/*
 * Keeps one USER_LOGIN_LOG row per user in the "platform" data source and offers static operations
 * on it: online state at login and logout, token keys, profile fields, the password hash and
 * validation code, and expiry checks on both. Each method takes a new GeneralDAO from
 * BasicFactory, points it at the "platform" JNDI name, and builds SQL text with values passed
 * through escapeSql. Rows are matched by user_id, by lowercased account or by token_key, depending
 * on the method. Most writes select first and then create or update, so a row appears on first
 * use. DAO failures are logged rather than thrown, so callers get "", null, false or no change
 * instead of an exception.
 */
package com.dortavel.security.delegate;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.database.GeneralDAO;
import com.dortavel.commons.database.NoSuchColumnException;
import com.dortavel.commons.database.Row;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.factory.BasicFactory;
import com.dortavel.commons.log.LogUtil;
import com.dortavel.commons.util.TimeUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * 描述：用户登录日志
 */


public class UserLoginLog {
	
	/**
	 * Used only by setUserTokenKey for its debug and error messages; the other methods log through
	 * LogUtil.
	 */
	private static final Logger logger = Logger.getLogger(UserLoginLog.class);
	
	/**
	 * 转义SQL字符串字面量中的单引号
	 */
	private static String escapeSql(String value) {
		// Doubles each single quote so the value stays inside a quoted SQL literal, e.g. O'Neil
		// becomes O''Neil; null is returned as null.
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * 按用户ID过滤的条件
	 */
	private static String userIdClause(String userId) {
		// Builds the user_id match used both as a select filter and as an update where-clause, so
		// user_id reads and writes target the same rows.
		return "user_id='" + escapeSql(userId) + "'";
	}
	
	/**
	 * 根据tokenKey取登录用户账号
	 */
	public static String getUserAccountByTokenKey(String tokenKey) {
		// A blank token returns "" without querying, so the empty TOKEN_KEY written by
		// unsetUserTokenKey is never looked up here.
		if ((tokenKey == null) || ("".equals(tokenKey))) {
			return "";
		}
		String account = "";
		GeneralDAO dao = (GeneralDAO) BasicFactory.getImpl(GeneralDAO.class);
		dao.setJndiName("platform");
		String sql = "select * from USER_LOGIN_LOG where token_key='"+escapeSql(tokenKey)+"'";
		try {
			// Only the first matching row is read; a missing row and a DAO failure both leave the
			// result "".
			Row row = dao.findFirstRecord(sql);
			if (row != null) {
				account = row.getString("ACCOUNT");
			}
		} catch (GeneralFailureException e) {
			LogUtil.error(e, e);
		}
		return account;
	}
	
	/**
	 * 用户登录成功，设置tokenkey
	 */
	public static void setUserTokenKey(DataRecord rec) {
		logger.debug("setUserTokenKey(DataRecord rec=" + rec + ") - start");

		// The incoming record must carry user_id, which is the key for both the existence check
		// and the update; the record is written as given.
		String userId = rec.getString("user_id");
		if ((userId == null) || ("".equals(userId))) {
			return;
		}
		GeneralDAO dao = (GeneralDAO) BasicFactory.getImpl(GeneralDAO.class);
		dao.setJndiName("platform");
		String sql = "select * from USER_LOGIN_LOG where "+userIdClause(userId);
		try {
			Row row = dao.findFirstRecord(sql);
			// Creates the row on first use, otherwise overwrites the matching row's columns with
			// those present in rec.
			if (row == null) {
				dao.create(rec, "USER_LOGIN_LOG");
			} else {
				dao.update(rec, "USER_LOGIN_LOG", userIdClause(userId));
			}
		} catch (GeneralFailureException e) {
			logger.error("setUserTokenKey(DataRecord)", e);
			LogUtil.error(e, e);
		}
		logger.debug("setUserTokenKey(DataRecord) - end");
	}
	
	/**
	 * 用户注销时清空tokenkey
	 */
	public static void unsetUserTokenKey(String userId) {
		if ((userId == null) || ("".equals(userId))) {
			return;
		}
		GeneralDAO dao = (GeneralDAO) BasicFactory.getImpl(GeneralDAO.class);
		dao.setJndiName("platform");
		try {
			// Only the token and the logout time change; blanking the token stops
			// getUserAccountByTokenKey from resolving the old key.
			DataRecord tokenRec = new DataRecord();
			tokenRec.setString("TOKEN_KEY", "");
			tokenRec.setDate("LOGOUT_TIME", new Date());
			dao.update(tokenRec, "USER_LOGIN_LOG", userIdClause(userId));
		} catch (GeneralFailureException e) {
			LogUtil.error(e,e);
		}
	}
	
	/**
	 * 用户登录时需要执行的工作
	 * @param account	String	账号
	 * @param password	String	密码
	 */
	public static void login(String account,String password) {
		// Delegates with a null IP, which is then written to login_from_ip.
		login(account, password, null);
	}
	/**
	 * 用户登录时需要执行的工作
	 * @param account	String	账号
	 * @param password	String	密码
	 * @param ip	String	登录IP
	 */
	public static void login(String account,String password,String ip) {
		if ((account == null) || ("".equals(account))) {
			return;
		}
		GeneralDAO dao = (GeneralDAO) BasicFactory.getImpl(GeneralDAO.class);
		dao.setJndiName("platform");
		//先查询是否在登录用户日志表中存在，不存在则创建新记录
		String userAccount= account.toLowerCase();
		String sql = "select account from USER_LOGIN_LOG where account='" + escapeSql(userAccount)+"'";
		try {
			String value = dao.getColValue(sql);
			// An empty account value is taken to mean that no row exists yet.
			if(value.equals("")){
				//需要检测用户是否在启用的用户列表中
				UserDelegate delegate = new UserDelegate();
				Row row = delegate.getUserByAccount(userAccount);
				
				// A new row needs user_id and user_name from the user table; with no match nothing
				// is written and only an error is logged.
				if(row == null){
					LogUtil.error("用户" + account + "在权限用户表sec_users中查找不到，导致无法写入用户在线状态记录。");
				}
				else{
					String curTime = TimeUtil.getCurrentDateTime("yyyy-MM-dd HH:mm:ss");
					DataRecord rec = new DataRecord();
					rec.setString("user_id", row.getString("user_id"));
					rec.setString("account", userAccount);
					rec.setString("password", password);
					rec.setString("user_name", row.getString("user_name"));
					rec.setString("login_time", curTime);
					rec.setString("is_online", "1");
					rec.setString("login_from_ip", ip);
					rec.setString("last_act_time", curTime);
					rec.setString("last_heart_time", curTime);
					dao.create(rec, "USER_LOGIN_LOG");
				}
			}else{
				// For an existing row this refreshes login state and stores the password for a
				// later getPassword, leaving user_id and user_name as they were.
				String curTime = TimeUtil.getCurrentDateTime("yyyy-MM-dd HH:mm:ss");
				DataRecord rec = new DataRecord();
				rec.setString("password", password);
				rec.setString("login_time", curTime);
				rec.setString("is_online", "1");
				rec.setString("login_from_ip", ip);
				rec.setString("last_act_time", curTime);
				rec.setString("last_heart_time", curTime);
				dao.update(rec, "USER_LOGIN_LOG", "account='" + escapeSql(userAccount) + "'");
			}
		} catch (GeneralFailureException e) {
			LogUtil.error(e,e);
		}
	}
	
	/**
	 * 用户更新
	 */
	public static void updateUserInfo(String userId,String account,String userName) {
		if ((account == null) || ("".equals(account))) {
			return;
		}
		if ((userId == null) || ("".equals(userId))) {
			return;
		}
		GeneralDAO dao = (GeneralDAO) BasicFactory.getImpl(GeneralDAO.class);
		dao.setJndiName("platform");
		//先查询是否在登录用户日志表中存在，不存在则创建新记录
		String sql = "select account from USER_LOGIN_LOG where " + userIdClause(userId);
		try {
			String value = dao.getColValue(sql);
			if(value.equals("")){
				DataRecord rec = new DataRecord();
				rec.setString("user_id", userId);
				rec.setString("account", account);
				rec.setString("user_name", userName);
				dao.create(rec, "USER_LOGIN_LOG");
			}else{
				DataRecord rec = new DataRecord();
				rec.setString("user_name", userName);
				rec.setString("account", account);
				// The update rewrites both account and user_name, so a renamed account is
				// reflected here.
				dao.update(rec, "USER_LOGIN_LOG", userIdClause(userId));
			}
		} catch (GeneralFailureException e) {
			LogUtil.error(e,e);
		}
	}
	
	/**
	 * 删除用户
	 */
	public static void deleteUser(String userId) {
		if ((userId == null) || ("".equals(userId))) {
			return;
		}
		GeneralDAO dao = (GeneralDAO) BasicFactory.getImpl(GeneralDAO.class);
		dao.setJndiName("platform");
		String sql = "delete from USER_LOGIN_LOG where " + userIdClause(userId);
		try {
			// The raw SQL statement is passed to update and removes every row for the user.
			dao.update(sql);
		} catch (GeneralFailureException e) {
			LogUtil.error(e,e);
		}
	}
	
	/**
	 * 用户校验码更新
	 */
	public static void updatePwdValidcode(String userId,String account,String userName,String pwdValidcode) {
		if ((account == null) || ("".equals(account))) {
			return;
		}
		if ((userId == null) || ("".equals(userId))) {
			return;
		}
		GeneralDAO dao = (GeneralDAO) BasicFactory.getImpl(GeneralDAO.class);
		dao.setJndiName("platform");
		//先查询是否在登录用户日志表中存在，不存在则创建新记录
		String sql = "select account from USER_LOGIN_LOG where " + userIdClause(userId);
		try {
			String value = dao.getColValue(sql);
			if(value.equals("")){
				DataRecord rec = new DataRecord();
				rec.setString("user_id", userId);
				rec.setString("account", account);
				rec.setString("user_name", userName);
				rec.setString("PWD_VALIDCODE", pwdValidcode);
				// The send time is stored as a yyyy-MM-dd HH:mm:ss string, the same format
				// isPwdValidcodeOK parses back.
				rec.setString("PWD_VALIDCODE_SENDTIME", TimeUtil.getCurrentDateTime("yyyy-MM-dd HH:mm:ss"));
				dao.create(rec, "USER_LOGIN_LOG");
			}else{
				DataRecord rec = new DataRecord();
				rec.setString("PWD_VALIDCODE", pwdValidcode);
				rec.setString("PWD_VALIDCODE_SENDTIME", TimeUtil.getCurrentDateTime("yyyy-MM-dd HH:mm:ss"));
				dao.update(rec, "USER_LOGIN_LOG", userIdClause(userId));
			}
		} catch (GeneralFailureException e) {
			LogUtil.error(e,e);
		}
	}
	
	/**
	 * 用户密码更新
	 */
	public static void updatePwdModified(String userId,String account,String userName,String pwdCrypt,String cryptStyle) {
		if ((account == null) || ("".equals(account))) {
			return;
		}
		if ((userId == null) || ("".equals(userId))) {
			return;
		}
		GeneralDAO dao = (GeneralDAO) BasicFactory.getImpl(GeneralDAO.class);
		dao.setJndiName("platform");
		//先查询是否在登录用户日志表中存在，不存在则创建新记录
		String sql = "select account from USER_LOGIN_LOG where " + userIdClause(userId);
		try {
			String value = dao.getColValue(sql);
			if(value.equals("")){
				DataRecord rec = new DataRecord();
				rec.setString("user_id", userId);
				rec.setString("account", account);
				rec.setString("user_name", userName);
				rec.setString("PWD_CRYPT", pwdCrypt);
				rec.setString("PWD_CRYPT_BY", cryptStyle);
				// PWD_MODIFIED_DATE uses the format CheckPasswordTimeout parses to start the
				// expiry period.
				rec.setString("PWD_MODIFIED_DATE", TimeUtil.getCurrentDateTime("yyyy-MM-dd HH:mm:ss"));
				dao.create(rec, "USER_LOGIN_LOG");
			}else{
				DataRecord rec = new DataRecord();
				rec.setString("PWD_CRYPT", pwdCrypt);
				rec.setString("PWD_CRYPT_BY", cryptStyle);
				rec.setString("PWD_MODIFIED_DATE", TimeUtil.getCurrentDateTime("yyyy-MM-dd HH:mm:ss"));
				dao.update(rec, "USER_LOGIN_LOG", userIdClause(userId));
			}
		} catch (GeneralFailureException e) {
			LogUtil.error(e,e);
		}
	}
	
	/**
	 * 取用户登录日志记录，不存在则创建
	 */
	public static DataRecord getUserLoginLog(String userId,String account,String userName) {
		if ((account == null) || ("".equals(account))) {
			return null;
		}
		if ((userId == null) || ("".equals(userId))) {
			return null;
		}
		GeneralDAO dao = (GeneralDAO) BasicFactory.getImpl(GeneralDAO.class);
		dao.setJndiName("platform");
		//先查询是否在登录用户日志表中存在，不存在则创建新记录
		DataRecord rec = null;
		String sql = "select * from USER_LOGIN_LOG where " + userIdClause(userId);
		try {
			// Returns the existing row as a DataRecord, or creates one holding only user_id,
			// account and user_name; if create fails, the unsaved record is still returned.
			Row row = dao.findFirstRecord(sql);
			if(row == null){
					rec = new DataRecord();
					rec.setString("user_id", userId);
					rec.setString("account", account);
					rec.setString("user_name", userName);
					dao.create(rec, "USER_LOGIN_LOG");
			}else{
				rec = row.toDataRecord();
			}
		} catch (GeneralFailureException e) {
			LogUtil.error(e,e);
		}
		return rec;
	}
	
	/**
	 * 检查密码是否仍在有效期内
	 */
	public static boolean CheckPasswordTimeout(String userId,String account,String userName,String pwdCrypt,String cryptStyle,int pwdTimeout) {
		// Blank keys return true, so the password counts as valid without any check.
		if ((account == null) || ("".equals(account))) {
			return true;
		}
		if ((userId == null) || ("".equals(userId))) {
			return true;
		}
		GeneralDAO dao = (GeneralDAO) BasicFactory.getImpl(GeneralDAO.class);
		dao.setJndiName("platform");
		boolean isOk = false;
		// getUserLoginLog makes sure a row exists before the comparison; a null result makes the
		// getString call throw, and the catch turns that into false.
		DataRecord rec = getUserLoginLog(userId,account,userName);
		try {
			//如果不同，则需要更新密码记录
			if(!pwdCrypt.equals(rec.getString("PWD_CRYPT"))){
				rec.setString("PWD_CRYPT", pwdCrypt);
				rec.setString("PWD_CRYPT_BY", cryptStyle);
				rec.setString("PWD_MODIFIED_DATE", TimeUtil.getCurrentDateTime("yyyy-MM-dd HH:mm:ss"));
				dao.update(rec, "USER_LOGIN_LOG", userIdClause(userId));
				isOk = true;
			}
			else{
				//密码相同的情况下，判断是否超过了有效日期
				SimpleDateFormat smpDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date sendDate = smpDateFormat.parse(rec.getString("PWD_MODIFIED_DATE"));
				TimeUtil time = new TimeUtil();
				time.setDate(sendDate);
				time.setDateAfterDays(pwdTimeout);
				Date validDate = time.getDate();
				Date curDate = new Date();
				isOk = (curDate.compareTo(validDate) < 0 ? true:false);
			}
		} catch (Exception e) {
			LogUtil.error(e,e);
		}
		return isOk;
	}
	
	/**
	 * 判断校验码是否有效
	 */
	public static boolean isPwdValidcodeOK(String userId,String pwdValidcode,int timeout) {
		if ((pwdValidcode == null) || ("".equals(pwdValidcode))) {
			return false;
		}
		if ((userId == null) || ("".equals(userId))) {
			return false;
		}
		GeneralDAO dao = (GeneralDAO) BasicFactory.getImpl(GeneralDAO.class);
		dao.setJndiName("platform");
		boolean isOk = false;
		String sql = "select PWD_VALIDCODE,PWD_VALIDCODE_SENDTIME from USER_LOGIN_LOG where " + userIdClause(userId);
		try {
			Row row = dao.findFirstRecord(sql);
			if(row != null){
				//如果相同，则需要查看日期是否还有效
				if(pwdValidcode.equals(row.getString("PWD_VALIDCODE"))){
					isOk = true;
					SimpleDateFormat smpDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					Date sendDate = smpDateFormat.parse(row.getString("PWD_VALIDCODE_SENDTIME"));
					TimeUtil time = new TimeUtil();
					time.setDate(sendDate);
					// timeout is in minutes: a code sent at T with timeout 10 is accepted until
					// just before T+10 minutes; at exactly T+10, compareTo is 0 and the result is
					// false.
					time.setDateAfterMinutes(timeout);
					Date validDate = time.getDate();
					Date curDate = new Date();
					isOk = (curDate.compareTo(validDate) < 0 ? true:false);
				}
			}
			
		} catch (GeneralFailureException e) {
			LogUtil.error(e,e);
		} catch (NoSuchColumnException e) {
			LogUtil.error(e,e);
		} catch (ParseException e) {
			// A send time that cannot be parsed rejects the code.
			isOk = false;
			LogUtil.error(e,e);
		}
		return isOk;
	}
	
	/**
	 * 用户注销时需要执行的工作
	 * @param account	String	账号
	 */
	public static void logout(String account) {
		if ((account == null) || ("".equals(account))) {
			return;
		}
		GeneralDAO dao = (GeneralDAO) BasicFactory.getImpl(GeneralDAO.class);
		dao.setJndiName("platform");
		String userAccount= account.toLowerCase();
		try {
			String curTime = TimeUtil.getCurrentDateTime("yyyy-MM-dd HH:mm:ss");
			DataRecord rec = new DataRecord();
			rec.setString("is_online", "0");
			rec.setString("logout_time", curTime);
			rec.setString("last_act_time", curTime);
			rec.setString("last_heart_time", curTime);
			// Marks the lowercased account offline; the row's password and token stay unchanged.
			dao.update(rec, "USER_LOGIN_LOG", "account='"+escapeSql(userAccount)+"'");
		} catch (GeneralFailureException e) {
			LogUtil.error(e,e);
		}
	}
	
	/**
	 * Returns the password that login stored for the lowercased account, then sets it to null, so
	 * a second call finds nothing stored; a blank account returns "".
	 */
	public static String getPassword(String account){
		if ((account == null) || ("".equals(account))) {
			return "";
		}
		String userAccount= account.toLowerCase();
		GeneralDAO dao = (GeneralDAO) BasicFactory.getImpl(GeneralDAO.class);
		dao.setJndiName("platform");
		String sql = "select password from USER_LOGIN_LOG where account='" + escapeSql(userAccount)+"'";
		LogUtil.info("sql="+sql);
		String password = "";
		try {
			password = dao.getColValue(sql);
			// The clear runs only after the read has succeeded; if the select throws, the update
			// is skipped.
			sql = "update USER_LOGIN_LOG set password=null where account='" + escapeSql(userAccount)+"'";
			dao.update(sql);
		} catch (GeneralFailureException e) {
			LogUtil.error(e,e);
		}
		return password;
	}
	
	
	/**
	 * Returns false only when the query succeeds and finds no row for this user and IP pair; a
	 * found row and a DAO failure both return true.
	 */
	public static Boolean checkUserUnique(String userId, String ip){
		GeneralDAO dao = (GeneralDAO) BasicFactory.getImpl(GeneralDAO.class);
		dao.setJndiName("platform");
		String sql = "select * from USER_LOGIN_LOG where user_id='" + escapeSql(userId)+"' and login_from_ip='"+escapeSql(ip)+"'";
		LogUtil.info("sql="+sql);
		try {
			Row row = dao.findFirstRecord(sql);
			if(row == null){
				return false;
			}
		} catch (GeneralFailureException e) {
			LogUtil.error(e,e);
		}
		return true;
	}

	/**
	 * Shows the needed order: login stores the password, getPassword reads and clears it, and
	 * logout finds the row despite the different casing.
	 */
	public static void main(String[] arg) {
		login("demo_user","<password>",null);
		System.out.println("demo_user密码："+getPassword("demo_user"));
		logout("Demo_User");
	}

}
