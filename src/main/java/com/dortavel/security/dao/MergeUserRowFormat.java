/*
 * Formats user merge rows. The tooltip shows both users' original departments, the content link
 * points nowhere, and the action code is set from the status and from whether a land user exists.
 */
package com.dortavel.security.dao;

import com.dortavel.commons.util.TextUtil;
import com.dortavel.commons.util.list.ListRowFormatImpl;

class MergeUserRowFormat extends ListRowFormatImpl
{
	public String getContentScript()
	{
		return "title=\"规划用户原部门:" + row.getString("plan_origin")
				+ "（国土用户原部门:" + row.getString("land_origin") + "）\"";
	}

	public String getContentLink()
	{
		return "#";
	}
    
    public String getActionCode() 
    {
        String processBusiness = "0";
        //对于业务处理，只有状态为业务需处理、业务处理出错、已完成时开放，其他状态数据禁用
        String STATUS = row.getString("STATUS");
        if("业务需处理".equals(STATUS) || "业务处理出错，请查看日志".equals(STATUS) || "已完成".equals(STATUS)){
            processBusiness = "1";
        }
        
		//没有对应的国土用户时只开放规划用户操作
		if (TextUtil.isEmpty(row.getString("USER_ID")) || row.getString("USER_ID").equals("0"))
		{
			return "0100" + processBusiness;
		}
		else
		{
			return "1111" + processBusiness;
		}
	}
}
