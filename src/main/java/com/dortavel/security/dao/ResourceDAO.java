package com.dortavel.security.dao;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.util.list.ListUtil;

/**
 * Description: 资源定义数据操作接口 <br />
 * Main Function: 新增、编辑、删除、获取HTML资源列表 <br />
 */
public interface ResourceDAO extends SecurityDAO {
	/**
	 * 获取所有的资源列表(一般为HTML格式),使用主键进行查询 提供了查询功能，排序功能,分页功能，超连接功能。
	 * 
	 * @param DataRecord
	 *            requestData
	 *            用户输入的条件,requestData.addRecord(OrderRecord)代表排序的字段(网页用)，
	 *            用于做排序的其它条件等
	 * @throws GeneralFailureException
	 */
	@Override
	public ListUtil getHtmlList(DataRecord requestData) throws GeneralFailureException;
}
