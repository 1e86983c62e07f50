/*
 * Holds one district record: its identifier, code, name, level, layer, a where-style matching
 * description, a remark and a single parent identifier. An instance is either filled field by
 * field through the setters or built in one step from a database Row, whose upper-case column
 * names are mapped onto the fields in the constructor. Districts form a tree only through
 * parentId, which names one parent; nothing here resolves or checks that link.
 */
package com.dortavel.security.entity;

import com.dortavel.commons.database.Row;

/***
 * 区域信息表(DBMS_GIS_DISTRICT)对象映射
 */
public class GisDistrict {
    /***
     * 区域标识 
     */
    private String districtId;
    /***
     * 区域代码 (si_wgs84_id-数据字典的方式)
     */
    private String districtCode;
    /***
     * 区域级别(省、市、辖、街道)
     */
    private String districtLevel;
    /***
     * 区域图层（行政区-xzq）
     */
    private String districtLayer;
    /***
     * 区域关系描述{字段名,符号,值|字段名,符号,值} 用于区域匹配
     */
    private String districtWhere;
    /***
     * 区域图层描述
     */
    private String remark;
    /***
     * 区域父标识（单个父区间）
     */
    private String parentId;
    /**
     * 区域名称
     */
    private String districtName;

    /**
     * Leaves every field null, for callers that fill the object through the setters.
     */
    public GisDistrict() {

    }

    /**
     * Copies eight columns by name from the row, so a renamed table column must be renamed here
     * too, or that field will no longer pick up its value.
     */
    public GisDistrict(Row gisDistrict) {
        this.setDistrictId(gisDistrict.getString("DISTRICT_ID"));
        this.setDistrictCode(gisDistrict.getString("DISTRICT_CODE"));
        this.setDistrictName(gisDistrict.getString("DISTRICT_NAME"));
        this.setDistrictLayer(gisDistrict.getString("DISTRICT_LAYER"));
        this.setDistrictLevel(gisDistrict.getString("DISTRICT_LEVEL"));
        // The matching description is stored as raw text; splitting it into field, symbol and
        // value parts is left to whoever reads it.
        this.setDistrictWhere(gisDistrict.getString("DISTRICT_WHERE"));
        this.setRemark(gisDistrict.getString("REMARK"));
        this.setParentId(gisDistrict.getString("PARENT_ID"));
    }

    public String getDistrictId() {
        return districtId;
    }

    public void setDistrictId(String districtId) {
        this.districtId = districtId;
    }

    public String getDistrictCode() {
        return districtCode;
    }

    public void setDistrictCode(String districtCode) {
        this.districtCode = districtCode;
    }

    public String getDistrictLevel() {
        return districtLevel;
    }

    public void setDistrictLevel(String districtLevel) {
        this.districtLevel = districtLevel;
    }

    public String getDistrictLayer() {
        return districtLayer;
    }

    public void setDistrictLayer(String districtLayer) {
        this.districtLayer = districtLayer;
    }

    public String getDistrictWhere() {
        return districtWhere;
    }

    public void setDistrictWhere(String districtWhere) {
        this.districtWhere = districtWhere;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }
    

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    /**
     * 重载toString方法
     */
    public String toString() {
        // Each field is preceded by a newline, so the result starts with a line break and prints
        // one "name = value" line per field; unset fields print as "null".
        StringBuffer sb = new StringBuffer();
        sb.append("\n districtId = " + districtId);
        sb.append("\n districtCode = " + districtCode);
        sb.append("\n districtName = " + districtName);
        sb.append("\n districtLevel = " + districtLevel);
        sb.append("\n districtLayer = " + districtLayer);
        sb.append("\n districtWhere = " + districtWhere);
        sb.append("\n remark = " + remark);
        sb.append("\n parentId = " + parentId);
        return sb.toString();
    }
}
