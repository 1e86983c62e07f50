/*
 * Enables the single processing action ("1") only for the statuses business-needs-processing,
 * business-processing-error and completed; any other status, null included, yields "0".
 */
package com.dortavel.security.dao;

import com.dortavel.commons.util.list.ListRowFormatImpl;

class MergeGroupRowFormat extends ListRowFormatImpl
{
    public String getActionCode() 
    {
        String processBusiness = "0";
        //对于业务处理，只有状态为业务需处理、业务处理出错、已完成时开放，其他状态数据禁用
        String STATUS = row.getString("STATUS");
        if("业务需处理".equals(STATUS) || "业务处理出错，请查看日志".equals(STATUS) || "已完成".equals(STATUS)){
            processBusiness = "1";
        }
        
        return processBusiness;
    }
}
