package com.dortavel.security.dao;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.database.Row;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.util.list.ListUtil;

/**
 * Description: 资源地图层定义数据操作接口 <br />
 */
public interface ResourceMapLayerDAO extends SecurityDAO {
	/**
	 * 获取所有的地图层资源列表(一般为HTML格式),使用主键进行查询 提供了查询功能，排序功能,分页功能，超连接功能。
	 * 
	 * @param DataRecord
	 *            requestData
	 *            用户输入的条件,requestData.addRecord(OrderRecord)代表排序的字段(网页用)，
	 *            用于做排序的其它条件等
	 * @throws GeneralFailureException
	 */
	@Override
	public ListUtil getHtmlList(DataRecord requestData) throws GeneralFailureException;

	/**
	 * 根据资源ID 解除对地图层的引用
	 * 
	 * @param resourceID
	 *            所解除资源的ID
	 * @throws GeneralFailureException
	 *             失败
	 */
	public void derefML(String resourceID, String perID) throws GeneralFailureException;

	/**
	 * 根据资源ID 使资源引用地图层
	 * 
	 * @param resourceID
	 *            资源的ID
	 * @throws GeneralFailureException
	 *             失败
	 */
	public String refML(String resourceID, String perID) throws GeneralFailureException;

	/**
	 * 根据资源ID 获取已关联的地图层
	 * 
	 * @param resourceID
	 *            资源的ID
	 * @return 地图层row
	 * @throws GeneralFailureException
	 *             失败
	 */
	public Row getMLByRID(String resourceID) throws GeneralFailureException;
}
