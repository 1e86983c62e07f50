/*
 * Exposes map-layer resource operations over a ResourceMapLayerDAO that also serves as the
 * inherited dao. refML, derefML and getMLByRID read resource_id and layer_id from the record and
 * hand them to the DAO as plain strings. findRecordByID instead builds its own SQL, joining the
 * layer table to the district table after checking that the id is a number.
 */
package com.dortavel.security.delegate;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.database.Row;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.util.list.ListUtil;
import com.dortavel.security.dao.ResourceMapLayerDAO;
import com.dortavel.security.dao.SecurityDAOFactory;

import java.math.BigDecimal;

/**
* ResourceMapLayerDelegate
*  @description 地图图层数据层代理类
*/
public class ResourceMapLayerDelegate extends SecurityDelegate {
    private ResourceMapLayerDAO resourceMapLayerDAO = SecurityDAOFactory.getResourceMapLayerDAO();
    public ResourceMapLayerDelegate() {
        super.dao = this.resourceMapLayerDAO;
    }

    /**
    * 根据查询条件取得html的select下拉框代码
    * @param record DataRecord
    * @return ListUtil,属性分别为：htmlStr,totalStr,statStr,listStr
    * @throws GeneralFailureException
    */
    public ListUtil getHtmlList(DataRecord record) throws GeneralFailureException {
        return resourceMapLayerDAO.getHtmlList(record);
    }

    /**
     * 建立资源图层关联。
     * @param record DataRecord
     * @return String
     * @throws GeneralFailureException
     */
    public String refML(DataRecord record) throws GeneralFailureException{
        // refML returns whatever string the DAO produces, while derefML returns nothing, so its
        // failures surface only as GeneralFailureException.
        return resourceMapLayerDAO.refML(record.getString("resource_id"),record.getString("layer_id"));
    }

    /**
     * 删除资源图层关联
     * @param record DataRecord
     * @throws GeneralFailureException
     */
    public void derefML(DataRecord record) throws GeneralFailureException{
         resourceMapLayerDAO.derefML(record.getString("resource_id"),record.getString("layer_id"));
    }

    /**
     * 取得一个资源_图层的关联关系图层记录
     * @param record DataRecord
     * @return Row
     * @throws GeneralFailureException
     */
    public Row getMLByRID(DataRecord record) throws GeneralFailureException{
        return resourceMapLayerDAO.getMLByRID(record.getString("resource_id"));
    }


    /**
     * 由图层编号取得一条记录
     * @param pkValue 图层编号
     * @return DataRecord
     * @throws GeneralFailureException
     */
    public Object findRecordByID(String pkValue) throws GeneralFailureException {
        // The (+) marks an Oracle outer join on the district side, so a layer with no matching
        // district still comes back, with null district_code and district_name; only a number or
        // null reaches the SQL.
        return resourceMapLayerDAO.findFirstRecord("select g.district_code,g.district_name,l.* from SEC_RESOURCES_LAYER l,SEC_GIS_DISTRICTS g where l.DISTRICT_ID =g.DISTRICT_ID(+) and l.LAYER_ID=" + toNumericLiteral(pkValue));
    }

    /**
     * Null becomes the literal null; otherwise the trimmed text must parse as BigDecimal, so "
     * 12.0" gives 12.0, and anything else raises GeneralFailureException.
     */
    private static String toNumericLiteral(String value) throws GeneralFailureException {
        if(value == null) {
            return "null";
        }
        try {
            return new BigDecimal(value.trim()).toPlainString();
        } catch(NumberFormatException ex) {
            throw new GeneralFailureException("无效的编号：" + value, ex);
        }
    }

}
