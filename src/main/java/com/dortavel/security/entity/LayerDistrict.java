/*
 * Maps one row of the layer and district table onto four strings: the layer's feature class, the
 * layer-district pair code, the role's district code and a permission code. It is built empty and
 * filled through the setters, or built from a Row.
 */
package com.dortavel.security.entity;

import com.dortavel.commons.database.Row;

/***
 * 图形数据    、图层、区域     对应表(DBMS_GISLAYER_DISTRICT)对象映射
 */
public class LayerDistrict {
	/***
	 * 图层FCLASS
	 */
	private String layer;
	/***
	 * 图层区域对编号
	 */
	private String layerDistrictCode;
	/***
	 * 角色区域编号
	 */
	private String roleDistrictCode;
	/***
	 * 权限编号
	 */
	private String permCode;
	
	public LayerDistrict() {
		
	}
	/**
	 * Column names differ from field names here: DATA_FCLASS feeds layer and DISTRICT_CODE feeds
	 * roleDistrictCode, so a rename must be made on both sides of this mapping.
	 */
	public LayerDistrict(Row row) {
		this.setLayer(row.getString("DATA_FCLASS"));
		this.setLayerDistrictCode(row.getString("LAYER_DISTRICT_CODE"));
		this.setPermCode(row.getString("PERM_CODE"));
		this.setRoleDistrictCode(row.getString("DISTRICT_CODE"));
	}
	
	public String getLayer() {
        return layer;
    }
    public void setLayer(String layer) {
        this.layer = layer;
    }
    public String getLayerDistrictCode() {
        return layerDistrictCode;
    }
    public void setLayerDistrictCode(String layerDistrictCode) {
        this.layerDistrictCode = layerDistrictCode;
    }
    public String getRoleDistrictCode() {
        return roleDistrictCode;
    }
    public void setRoleDistrictCode(String roleDistrictCode) {
        this.roleDistrictCode = roleDistrictCode;
    }
    public String getPermCode() {
        return permCode;
    }
    public void setPermCode(String permCode) {
        this.permCode = permCode;
    }
    /**
     * 重载toString方法
     */
    public String toString() {
        // Fields print in the order layer, pair code, permission code, role district code, which
        // is not their declaration order.
        StringBuffer sb = new StringBuffer();
        sb.append("\n layer = " + layer);
        sb.append("\n layerDistrictCode = " + layerDistrictCode);
        sb.append("\n permCode = " + permCode);
        sb.append("\n roleDistrictCode = " + roleDistrictCode);
        return sb.toString();
    }
}
