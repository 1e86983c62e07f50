package com.dortavel.security.dataaccess;

import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.security.ext.UserInfo;

/**
 * <p>Title: 数据访问</p>
 * 功能：判断数据操作权限,并提供动态数据过滤条件。
 */
public interface DataAccess {
    /**
     * 返回用户操作数据时所要的访问权限
     * @param userInfo UserInfo
     * @throws GeneralFailureException
     * @return String
     */
    public String getAuthRegion(UserInfo userInfo, String businessName) throws GeneralFailureException;

    /**
     * 计算行级数据访问字符串
     *
     * @param userInfo   - 用户信息
     * @param busTableName - 所操作的操作数据表
     * @param columnName - 字段名
     * @param optType    - 操作类型(edit/view)
     * @return 一个字符串并且已经附带查询字段
     */
    public String calculateRule(UserInfo userInfo,
                                String busTableName,
                                String columnName, String optType) throws
            GeneralFailureException;

}
