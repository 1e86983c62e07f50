/*
 * Implements position lookups by checking the input, querying a GroupDelegate for database rows,
 * and mapping those rows to Position objects or, through UserService.rows2UserInfos, to user info
 * objects. Looking up a position's department goes one step further: it reads the group id from
 * the returned row and asks the department service from SecurityServiceFactory for the full
 * Department. Blank input, an id list that is empty, or a query with no rows makes most methods
 * log a warning and return null instead of an empty list, so callers must check for null.
 */
package com.dortavel.security.ext;

import com.dortavel.commons.database.Row;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.log.LogUtil;
import com.dortavel.commons.util.CollectionUtils;
import com.dortavel.commons.util.StringUtils;
import com.dortavel.commons.util.TextUtil;
import com.dortavel.security.delegate.GroupDelegate;
import com.dortavel.security.entity.Department;
import com.dortavel.security.entity.Position;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 查询岗位相关信息服务 IPositionService实现类
 * 
 * @see IPositionService
 * 
 */
public final class PositionService implements IPositionService {

	private static final long serialVersionUID = 8928115591300515703L;

	 /**
	  * Builds a new GroupDelegate on each call; the service keeps no delegate of its own.
	  */
	 static GroupDelegate getDelegate() {
		return new GroupDelegate();
	}
	
	/**
	 * 根据岗位标识获取所属部门信息
	 * 
	 * @param positionID
	 *            岗位标识
	 * @return 岗位所属的部门信息
	 * @throws GeneralFailureException
	 */
	public Department getDepartmentByPositionID(String positionID)
			throws GeneralFailureException {
		if (StringUtils.isEmpty(positionID)) {
			LogUtil.warn("岗位编号为空！");
			return null;
		}
		GroupDelegate delegate = getDelegate();
		Row row = delegate.getDepartmentByPositionID(positionID);
		if (row == null) {
			LogUtil.warn("根据岗位编号：" + positionID + " 未获得部门记录！");
			return null;
		}
		// The row from getDepartmentByPositionID carries the department id in GROUP_ID; that id is
		// resolved through the department service, whose result, null included, is returned as is.
		String deptID = row.getString("GROUP_ID");
		return SecurityServiceFactory.getDepartmentService()
				.getDepartmentByDeptID(deptID);
	}

	public Position getPositionByPositionID(String positionID)
			throws GeneralFailureException {
		if (StringUtils.isEmpty(positionID)) {
			LogUtil.warn("岗位编号为空！");
			return null;
		}
		GroupDelegate delegate = getDelegate();
		Row row = delegate.getPositionByPositionID(positionID);
		if (row == null) {
			LogUtil.warn("根据岗位编号：" + positionID + " 未获得岗位记录！");
			return null;
		}
		return row2Post(row);
	}

	public List getPositionsByPositionName(String positionName)
			throws GeneralFailureException {
		if (StringUtils.isEmpty(positionName)) {
			LogUtil.warn("岗位名称为空！");
			return null;
		}
		GroupDelegate delegate = getDelegate();
		List rows = delegate.getPositionsByPositionName(positionName);
		if (CollectionUtils.isEmpty(rows)) {
			LogUtil.warn("根据岗位名称：" + positionName + " 未获得任何岗位记录！");
			return null;
		}
		return rows2Posts(rows);
	}

	/*
	 * 根据岗位标识获取用户信息列表
	 * 
	 * @param positionID 岗位标识
	 * 
	 * @return 岗位下的用户信息列表
	 * 
	 * @throws GeneralFailureException
	 */
	public List getUsersByPositionID(String positionID)
			throws GeneralFailureException {
		if (StringUtils.isEmpty(positionID)) {
			LogUtil.warn("岗位编号为空！");
			return null;
		}
		GroupDelegate delegate = getDelegate();
		List rows = delegate.getUsersByPositionID(positionID);
		if (CollectionUtils.isEmpty(rows)) {
			LogUtil.warn("根据岗位编号：" + positionID + " 未获得任何用户记录！");
			return null;
		}
		return UserService.rows2UserInfos(rows);
	}
	
	/**
	 * 根据岗位标识获得岗位下用户信息
	 * 
	 * @param positionID
	 *            岗位标识数组
	 * @return 用户信息列表
	 * @throws GeneralFailureException
	 */
	public List getUsersByPositionIDs(List positionIDs)
		throws GeneralFailureException {
		
		List localPositionIDs = null;
		try {
			// Empty strings are dropped first, so a list holding only blanks ends in the null
			// return below; any exception raised while filtering is rethrown as
			// GeneralFailureException with a fixed message.
			localPositionIDs = (List) CollectionUtils.removeEmptyString(positionIDs);
		} catch (Exception ex) {
			throw new GeneralFailureException("根据岗位编号获取用户出错！");
		}	
		if (CollectionUtils.isEmpty(localPositionIDs)) {
			LogUtil.warn("岗位编号集合为空！");
			return null;
		}
		GroupDelegate delegate = getDelegate();
		List rows = delegate.getUsersByPositionIDs(localPositionIDs);
		if (CollectionUtils.isEmpty(rows)) {
			// The warning lists the cleaned ids that were queried, not the caller's original list.
			LogUtil.warn("根据岗位编号：" + TextUtil.convert2Str(localPositionIDs) + " 未获得任何用户记录！");
			return null;
		}
		return UserService.rows2UserInfos(rows);
	}

	// 将通用岗位信息MAPPING成Position VO
	public List getCommonPositions() throws GeneralFailureException {

		GroupDelegate delegate = getDelegate();
		List rows = delegate.getCommonPositions();

		if (CollectionUtils.isEmpty(rows)) {
			LogUtil.warn("未找到任何通用岗位！");
			return null;
		}

		return rows2Posts(rows);
	}

	// 根据通岗MAPPING 标识获得相应通岗下的用户信息
	public List getUsersInfoByCommonsPositionID(String commonPositionID)
			throws GeneralFailureException {

		// A null or whitespace-only id returns null without a warning; unlike the other lookups,
		// an empty row list is not checked and goes straight to UserService.rows2UserInfos.
		if (commonPositionID == null
				|| TextUtil.isEmpty(commonPositionID.trim())) {
			return null;
		}
		GroupDelegate delegate = getDelegate();
		List rows = delegate.getUsersByCommonsPostID(commonPositionID);

		return UserService.rows2UserInfos(rows);
	}

	/**
	 * 将Row型数据转换成Position
	 * 
	 * @param row
	 * @return
	 */
	static Position row2Post(Row row) {
		if (row == null) {
			return null;
		} else {
			Position position = new Position();
			position.setPositionID(row.getString("GROUP_ID"));
			position.setPositionName(row.getString("GROUP_NAME"));
			position.setPositionType(row.getString("TYPE"));
			position.setOrderNum(row.getString("TURN"));
			position.setCommonPostID(row
					.getString("GENERAL_POSITION_ID"));
			// Validity is not read from the row: each mapped Position is set valid.
			position.setValid(true);
			position.setParentPostID(row.getString("PARENT_ID"));
			return position;

		}
	}

	/**
	 * 将List<Row>型数据转换成List<岗位>
	 * 
	 * @param rows
	 * @return
	 */
	static List rows2Posts(List rows) {
		// Returns null, not an empty list, when rows is null or empty; otherwise one Position per
		// row in iteration order, and a null element maps to a null entry.
		List posts = null;
		if (rows != null && !rows.isEmpty()) {
			posts = new ArrayList();
			for (Iterator it = rows.iterator(); it.hasNext();) {
				posts.add(row2Post((Row) it.next()));
			}
		}
		return posts;
	}

}
