/*
 * Wraps CommunityDelegate to turn community rows into Community objects or, for a community's
 * members, into UserInfo objects via UserService.rows2UserInfos. The lookup methods share the
 * delegate built in the constructor, while the member query creates its own delegate on each call.
 * Empty results give null, as do blank arguments where they are checked. The exception is
 * getAllCommunity, which returns a list that is empty when there are no rows.
 */
package com.dortavel.security.ext;

import com.dortavel.commons.database.Row;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.log.LogUtil;
import com.dortavel.commons.util.TextUtil;
import com.dortavel.security.delegate.CommunityDelegate;
import com.dortavel.security.entity.Community;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组服务接口的实现类
 */
public final class CommunityService implements ICommunityService {

	private static final long serialVersionUID = 1221923798392650543L;
	CommunityDelegate delegate = null;
	
	public CommunityService(){
		delegate = new CommunityDelegate();
	}
	
	/**
	 * 得到给定群组的用户列表
	 * @param communityId 群组ID
	 * @return 返回该群组下面的所有用户信息列表UserInfo
	 * @throws GeneralFailureException
	 */
	@Override
	public List getUserInfoListByCommunityId(String communityId) throws GeneralFailureException{
		// Rejects an id that TextUtil.isEmpty reports as empty either as given or after trimming,
		// so a whitespace-only id returns null without a query.
		if(TextUtil.isEmpty(communityId) || TextUtil.isEmpty(communityId.trim()))
			return null;
		CommunityDelegate communityDelegate = new CommunityDelegate();
		List rowList = communityDelegate.getUsersByCommunityId(communityId);
		// A community with no members is logged as a warning and reported as null, not as an empty
		// list.
		if(rowList != null && !rowList.isEmpty())
			return (UserService.rows2UserInfos(rowList));
		else{
			LogUtil.warn("根据群组id=" + communityId + ",没有查找到用户！");
			return null;
		}
	}
	
	/**
	 * 查找系统的全部群组
	 * @return List 返回所有系统群组的信息列表
	 * @throws GeneralFailureException
	 */
	@Override
	public List getAllCommunity() throws GeneralFailureException{
		List communityList = new ArrayList();
		Community community;
		List rowList = delegate.getCommunityList();
		// Each row becomes one Community, in query order, via fillCommunityByRow.
		for(int i=0; i<rowList.size(); i++){
			Row row = (Row) rowList.get(i);
			community = delegate.fillCommunityByRow(row);
			communityList.add(community);
		}
		return communityList;
	}
	
	/**
	 * 根据群组名称取群组信息
	 * @param communityName 群组的名称
	 * @return Community 返回群组的全部信息
	 * @throws GeneralFailureException
	 */
	@Override
	public Community getCommunityByName(String communityName) throws GeneralFailureException{
		if(TextUtil.isEmpty(communityName))
			return null;
		List list = delegate.findCommunityByName(communityName, null);
		// Only the first matching row is used if several communities share the name.
		if(list.size() > 0){
			Row row = (Row)list.get(0);
			return delegate.fillCommunityByRow(row);
		}else{
			return null;
		}
	}
	
	/**
	 * 根据记录编号取群组的全部信息
	 * @param groupId 群组ID
	 * @return Community 返回群组信息
	 * @throws GeneralFailureException
	 */
	@Override
	public Community getCommunityById(String groupId) throws GeneralFailureException{
		Row row = delegate.getRecordById(groupId);
		if(row == null)
			return null;
		return delegate.fillCommunityByRow(row);
	}
	
}
