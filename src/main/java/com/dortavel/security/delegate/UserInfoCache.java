/*
 * Caches user id to name pairs from sec_users in a static synchronized map, which is first filled
 * when the class is initialized. getUserNameById reloads the whole table when more than 48 hours
 * have passed since the last full load. On a miss, it reloads at most once every two minutes
 * before returning an empty string. load only adds or overwrites entries and never clears the map.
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

/**
 * 用户信息缓存
 */
public class UserInfoCache {

    /**
     * 1000 * 3600 * 48 = 172,800,000 ms, which fits in int before it is widened to long.
     */
    private static final long intervel = 1000 * 3600 * 48; // 48小时的毫秒数

    private static long lastLoad = System.currentTimeMillis(); //上次从数据库中读取全部用户信息的时间

    /**
     * Both timestamps start at class-load time, so the first refresh intervals are counted from
     * then.
     */
    private static long lastLoadsSpecialUser = System.currentTimeMillis(); //上次因未找到指定用户而重新读取的时间

    private static Map idNamesMap = Collections.synchronizedMap(new HashMap());

    static {
    	// A failed initial load is only printed; the map stays empty until a later load fills it.
    	try {
			load();
		} catch (GeneralFailureException e) {
			e.printStackTrace();
		}
    }
    /**
     * 根据用户ID取用户名称(缓存起来)
     * 
     * @param userId
     * @return
     */
    public static String getUserNameById(String userId) throws GeneralFailureException {
        String userName = null;
        
        // A null or empty id skips the cache entirely and yields "".
        if(userId != null && userId.length() >= 1){

        	if ((System.currentTimeMillis() - lastLoad) > intervel) {
                load();
                lastLoad = System.currentTimeMillis();
            }
            userName = (String) idNamesMap.get(userId);

            if (userName == null) {
                // 1000 * 120 = 120,000 ms. A miss within two minutes of the last miss-triggered
                // reload reads the map again without querying.
                if ((System.currentTimeMillis() - lastLoadsSpecialUser) > (1000 * 120)) { //2分钟
                    load();
                    lastLoadsSpecialUser = System.currentTimeMillis();
                }
                userName = (String) idNamesMap.get(userId);
            }
        }

        return (userName == null ? "" : userName);
    }

    /**
     * 从数据库中读取全部用户信息列表
     */
    private static void load() throws GeneralFailureException {
        String sql = "select user_id,user_name from sec_users";
        UserDelegate delegate = new UserDelegate();
        List list = delegate.findRecords(sql);
        Row userRow = null;
        for (int i = 0; i < list.size(); i++) {
            userRow = (Row)list.get(i);
            try {
                // A row that lacks a column is logged and skipped, and the remaining rows still
                // load.
                idNamesMap.put(userRow.getString("user_id"), userRow.getString("user_name"));
            } catch (NoSuchColumnException e) {
                LogUtil.error(" \u4ece\u6570\u636e\u5e93\u4e2d\u8f7d\u5165\u7528\u6237\u4fe1\u606f \u65f6\uff0c\u65e0\u6b64\u5217");
            }
        }

    }
}
