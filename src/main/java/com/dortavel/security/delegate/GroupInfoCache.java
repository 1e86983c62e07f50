/*
 * Keeps a static, synchronized map from group id to group name, filled from sec_groups when the
 * class loads and reloaded every two days or on a miss.
 */
package com.dortavel.security.delegate;

import com.dortavel.commons.database.NoSuchColumnException;
import com.dortavel.commons.database.Row;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.log.LogUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupInfoCache {
	/**
	 * Two days in milliseconds: 1000*60*60*24*2 = 172,800,000, which still fits in int arithmetic.
	 */
	private final static long intervel = 1000 * 60 * 60 * 24 * 2;
	private static long lastLoad = System.currentTimeMillis();


	private static long lastLoadsSpecialUser = System.currentTimeMillis();
	/**
	 * This must stay above the static block: static initialisers run in text order, so the map has
	 * to exist before load() uses it.
	 */
	private static Map groupidNamesMap  = Collections.synchronizedMap(new HashMap());


	static{
		try {
			load();
		} catch (GeneralFailureException e) {
			// A failed first load is only printed; the class still initialises with an empty map,
			// and later lookups can reload it.
			e.printStackTrace();
		}
	}
	public GroupInfoCache(){
	}
	
	public static String getGroupNameById(String groupId) throws GeneralFailureException{
		if(groupId==null || groupId.length()<1 ){ return "";}
		if(System.currentTimeMillis()-lastLoad> intervel){
			load();
			// lastLoad is updated only after load returns, so a failed reload is tried again on
			// the next call.
			lastLoad= System.currentTimeMillis();

		}
		String  groupName = (String) groupidNamesMap.get(groupId) ;
		// 未命中时最多每两分钟重新加载一次
		if(groupName==null && (System.currentTimeMillis()-lastLoadsSpecialUser> 1000 * 60 * 2)) {
			load();
			lastLoadsSpecialUser= System.currentTimeMillis();
			groupName= (String) groupidNamesMap.get(groupId) ;
		}
		return groupName!=null?groupName:"";
	}
	private static void load() throws GeneralFailureException{

		String sql="select group_id,group_name from sec_groups";

		GroupDelegate delegate = new GroupDelegate();
		List list = delegate.findRecords(sql);
		// Entries are only added or overwritten, never removed, so a group deleted from sec_groups
		// keeps its old name here.
		for(int i=0;i<list.size();i++){
			Row groupRow = (Row) list.get(i);
			try {
				groupidNamesMap.put(groupRow.getString("group_id"),groupRow.getString("group_name"));
			} catch (NoSuchColumnException e) {
				LogUtil.error(" 从数据库中载入组信息 时，无此列");
			}

		}
	}
}
