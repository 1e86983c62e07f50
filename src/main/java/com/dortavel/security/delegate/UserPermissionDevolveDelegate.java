/*
 * Resolves permission delegation between users from the active SEC_USER_PERM_DEVOLVE rows, and
 * merges the non-delegated permissions of every user it reaches. A row is active when its start
 * date has been reached, its end date has not passed or is absent, and BEEN_WITHDREW = 'N'. Each
 * lookup first queries a user's direct partners. It then walks the full active relation list from
 * getDevolveRel, appending indirect partners to the same list so chains are followed to any depth.
 * getPermissionCodesByUserID and getPermissionIDsByUserID add the user to the chain from
 * getDevolveUserIDs and hand the list to mergerUsersPermissions, differing only in the permission
 * type requested.
 */
package com.dortavel.security.delegate;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.database.Row;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.factory.BasicFactory;
import com.dortavel.commons.log.LogUtil;
import com.dortavel.commons.util.TextUtil;
import com.dortavel.commons.util.TimeUtil;
import com.dortavel.security.dao.SecurityDAOFactory;
import com.dortavel.security.dao.UserPermissionDevolveDAO;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UserPermissionDevolveDelegate extends SecurityDelegate {

	/**
	 * Selectors passed to mergerUsersPermissions; getPerms4NonDevolve returns null for any type
	 * other than these two.
	 */
	private static final String TYPE_PERM_CODE = "PERM_CODE";

	private static final String TYPE_PERM_ID = "PERM_ID";

	public UserPermissionDevolveDelegate() {
		super.dao = SecurityDAOFactory.getUserPermissionDevolveDAO();
	}

	/**
	 * Deletes by the UPD_ID value of the record and returns the DAO's count.
	 */
	public int delete(DataRecord rec) throws GeneralFailureException {
		return this.dao.delete(rec.getString("UPD_ID"));
	}

	/**
	 * Quotes a value for direct insertion into SQL by doubling embedded single quotes, so O'Neil
	 * becomes 'O''Neil'; null becomes the bare NULL, and "= NULL" matches no row in SQL.
	 */
	private static String sqlLiteral(String value) {
		if (value == null) {
			return "NULL";
		}
		return "'" + value.replace("'", "''") + "'";
	}

	/**
	 * Loads every active relation with both columns at once, so the chain walks below run in
	 * memory instead of querying once per hop.
	 */
	private static List getDevolveRel() throws GeneralFailureException {
		String nowDate = TimeUtil.getCurrentDateTime("yyyy-MM-dd");
		StringBuffer sql = new StringBuffer(
				"SELECT TO_USER_ID, FROM_USER_ID ");
		sql.append("FROM SEC_USER_PERM_DEVOLVE ");
		// Dates are compared as zero-padded yyyy-MM-dd strings, whose text order equals date
		// order, so both bounds include the whole current day.
		sql.append("WHERE TO_CHAR(EFFECT_FROM_DATE, 'YYYY-MM-DD') <= '");
		sql.append(nowDate);
		sql.append("' AND ( TO_CHAR(EFFECT_TO_DATE, 'YYYY-MM-DD') >= '");
		sql.append(nowDate);
		sql.append("' OR EFFECT_TO_DATE IS NULL ) AND BEEN_WITHDREW = 'N' ");
		UserPermissionDevolveDAO userPermDevoleveDao = (UserPermissionDevolveDAO) BasicFactory
				.getImpl(UserPermissionDevolveDAO.class);
		return userPermDevoleveDao.findRecords(sql.toString());
	}

	public List getPermissionCodesByUserID(java.lang.String userID)
			throws GeneralFailureException {
		// A blank or whitespace-only ID gives null rather than an empty list.
		if (TextUtil.isEmpty(userID) || TextUtil.isEmpty(userID.trim())) {
			LogUtil.warn("用户编号为空！");
			return null;
		}
		List userIDs = this.getDevolveUserIDs(userID);
		if (userIDs == null || userIDs.isEmpty())
			userIDs = new ArrayList();
		// The user's own permissions are always merged in; the contains check keeps a
		// self-delegation row from listing the user twice.
		if (!userIDs.contains(userID))
			userIDs.add(userID);
		return this.mergerUsersPermissionCodes(userIDs);
	}

	public List getPermissionIDsByUserID(java.lang.String userID)
			throws GeneralFailureException {
		if (TextUtil.isEmpty(userID) || TextUtil.isEmpty(userID.trim())) {
			LogUtil.warn("用户编号为空！");
			return null;
		}
		List userIDs = this.getDevolveUserIDs(userID);
		if (userIDs == null || userIDs.isEmpty())
			userIDs = new ArrayList();
		if (!userIDs.contains(userID))
			userIDs.add(userID);
		return this.mergerUsersPermissionIDs(userIDs);
	}

	public List getDevolvedUserIDs(java.lang.String userID)
			throws GeneralFailureException {
		String nowDate = TimeUtil.getCurrentDateTime("yyyy-MM-dd");
		StringBuffer sql = new StringBuffer(
				"SELECT TO_USER_ID FROM SEC_USER_PERM_DEVOLVE ");
		sql.append("WHERE TO_CHAR(EFFECT_FROM_DATE, 'YYYY-MM-DD') <= '");
		sql.append(nowDate);
		sql.append("' AND ( TO_CHAR(EFFECT_TO_DATE, 'YYYY-MM-DD') >= '");
		sql.append(nowDate);
		sql.append("' OR EFFECT_TO_DATE IS NULL ) AND BEEN_WITHDREW = 'N' ");
		sql.append("AND FROM_USER_ID=");
		sql.append(sqlLiteral(userID));
		// Direct TO_USER_IDs for rows whose FROM_USER_ID is userID; this list is extended in place
		// and returned.
		List devolvedUserIDs = (List) super.getRecordIDS(sql.toString());
		if (devolvedUserIDs == null || devolvedUserIDs.isEmpty()) {
			LogUtil.info("根据指定的被代理人编号[" + userID + "]未找到代理人编号。");
			return null;
		} else {
			// 代理关系出现环（如A代理B，B又代理A）时需要告警
			boolean hasDevolveLoop = false;
			List devolveRelList = getDevolveRel();
			// The outer loop re-reads size(), so IDs appended inside it are scanned too. With
			// active rows A→B and B→C (FROM→TO), a call for A starts with [B], scanning B adds C,
			// scanning C adds nothing, and the result is [B, C].
			for (int j = 0; j < devolvedUserIDs.size(); j++) {
				String devolvedUserID = (String) devolvedUserIDs.get(j);
				for (int i = 0; i < devolveRelList.size(); i++) {
					try {
						Row row = (Row) devolveRelList.get(i);
						String devolvedID = row.getString("TO_USER_ID");
						String devolveID = row.getString("FROM_USER_ID");
						// An active row from the chain pointing back to the starting user is not
						// followed and only raises the loop warning.
						if (userID.equals(devolvedID) && devolveID.equals(devolvedUserID)) {
							hasDevolveLoop = true;
						} else {
							if (devolveID.equals(devolvedUserID))
							{
								if (!devolvedUserIDs.contains(devolvedID)) {
									devolvedUserIDs.add(devolvedID);
								}
							}
						}
					} catch (Exception ex) {
						// Any exception while reading a row, such as a null FROM_USER_ID reaching
						// equals, abandons the whole lookup as a GeneralFailureException.
						throw new GeneralFailureException(ex);
					}
				}
			}
			if (hasDevolveLoop) {
				LogUtil.warn("获取用户["
						+ userID
						+ "]的代理人时，发现存在代理环，请检查数据！");
			}
			return devolvedUserIDs;
		}
	}

	/**
	 * Mirror of getDevolvedUserIDs: it starts from the FROM_USER_IDs of rows whose TO_USER_ID is
	 * userID and expands backwards along the chain. It returns null for a blank ID or when no
	 * direct row exists.
	 */
	public List getDevolveUserIDs(java.lang.String userID)
			throws GeneralFailureException {
		if (TextUtil.isEmpty(userID) || TextUtil.isEmpty(userID.trim())) {
			return null;
		}
		String nowDate = TimeUtil.getCurrentDateTime("yyyy-MM-dd");
		StringBuffer sql = new StringBuffer(
				"SELECT FROM_USER_ID FROM SEC_USER_PERM_DEVOLVE ");
		sql.append("WHERE TO_CHAR(EFFECT_FROM_DATE, 'YYYY-MM-DD') <= '");
		sql.append(nowDate);
		sql.append("' AND ( TO_CHAR(EFFECT_TO_DATE, 'YYYY-MM-DD') >= '");
		sql.append(nowDate);
		sql.append("' OR EFFECT_TO_DATE IS NULL ) AND BEEN_WITHDREW = 'N' ");
		sql.append("AND TO_USER_ID=");
		sql.append(sqlLiteral(userID));
		List devolveUserIDs = (List) super.getRecordIDS(sql.toString());
		if (devolveUserIDs == null || devolveUserIDs.isEmpty()) {
			LogUtil.info("根据指定的代理人编号[" + userID + "]未找到被代理人编号。");
			return null;
		} else {
			// 代理关系出现环（如A代理B，B又代理A）时需要告警
			boolean hasDevolveLoop = false;
			List devolveRelList = getDevolveRel();
			for (int j = 0; j < devolveUserIDs.size(); j++) {
				String devolveUserID = (String) devolveUserIDs.get(j);
				for (int i = 0; i < devolveRelList.size(); i++) {
					try {
						Row row = (Row) devolveRelList.get(i);
						String devolvedID = row.getString("TO_USER_ID");
						String devolveID = row.getString("FROM_USER_ID");
						// A row from userID to the current chain member closes a loop and is not
						// followed. With B→A and A→B both active, a call for A yields [B] and logs
						// the warning.
						if (userID.equals(devolveID) && devolvedID.equals(devolveUserID)) {
							hasDevolveLoop = true;
						} else {
							if (devolvedID.equals(devolveUserID)) {
								if (!devolveUserIDs.contains(devolveID)) {
									devolveUserIDs.add(devolveID);
								}
							}
						}
					} catch (Exception ex) {
						throw new GeneralFailureException(ex);
					}
				}
			}

			if (hasDevolveLoop) {
				LogUtil.warn("获取用户["
						+ userID
						+ "]代理的用户时，发现存在代理环，请检查数据！");
			}
			return devolveUserIDs;
		}
	}

	public List mergerUsersPermissionIDs(List userIDs)
			throws GeneralFailureException {
		return this.mergerUsersPermissions(userIDs, TYPE_PERM_ID);
	}

	public List mergerUsersPermissionCodes(List userIDs)
			throws GeneralFailureException {
		return this.mergerUsersPermissions(userIDs, TYPE_PERM_CODE);
	}

	/**
	 * Codes come from getPermCodesList4NonDevolveByUserID and IDs from getPerms4NonDevolveByUserID
	 * on the SecurityUtil singleton.
	 */
	private List getPerms4NonDevolve(String userID, String type)
			throws GeneralFailureException {
		List ls = null;
		if (TYPE_PERM_CODE.equals(type)) {
			ls = SecurityUtil.getInstance().getPermCodesList4NonDevolveByUserID(
					userID);
		} else if (TYPE_PERM_ID.equals(type)) {
			ls = (List) SecurityUtil.getInstance().getPerms4NonDevolveByUserID(
					userID);
		}

		return ls;
	}

	/**
	 * Folds the users' lists pairwise through SecurityUtil.mergerUsersPermissions, starting from
	 * the first user. With one user, that user's list is returned untouched, possibly null and
	 * with duplicates kept. With two or more, an empty merged result becomes null, and duplicates
	 * are removed through a HashSet, which drops the original order.
	 */
	private List mergerUsersPermissions(List userIDs, String type)
			throws GeneralFailureException {
		if (userIDs == null || userIDs.isEmpty())
			return null;
		int size = userIDs.size();
		String anUserID = (String) userIDs.get(0);
		List anUserPerms = getPerms4NonDevolve(anUserID, type);
		if (size >= 2) {
			String theOtherUserID = (String) userIDs.get(1);
			List theOtherUserPerms = getPerms4NonDevolve(theOtherUserID, type);
			anUserPerms = SecurityUtil.getInstance().mergerUsersPermissions(
					anUserPerms, theOtherUserPerms);
			for (int i = 2; i < userIDs.size(); i++) {
				theOtherUserID = (String) userIDs.get(i);
				// Only entries from the third onward are skipped when empty; the first two are
				// always looked up.
				if (TextUtil.isEmpty(theOtherUserID)) {
					continue;
				}
				theOtherUserPerms = getPerms4NonDevolve(theOtherUserID, type);
				anUserPerms = SecurityUtil.getInstance()
						.mergerUsersPermissions(anUserPerms, theOtherUserPerms);
			}
			if (anUserPerms == null || anUserPerms.isEmpty())
				return null;
			// 去除重复的权限
			Set set = new  HashSet(anUserPerms);
			anUserPerms=new ArrayList(set);
			return  anUserPerms;
		} else {
			return anUserPerms;
		}
	}
}
