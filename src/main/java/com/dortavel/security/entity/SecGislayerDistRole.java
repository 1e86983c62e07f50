/*
 * Plain holder for one record linking a role name, a district and a permission, with its own
 * identifier and a remark; nothing here reads a table, so every field starts null and is filled
 * only through the setters.
 */
package com.dortavel.security.entity;

/***
 * 图层区域权限表(SEC_GISLAYER_DIST_ROLE)对象映射
 */
public class SecGislayerDistRole {
	/***
	 * 图层区域权限标识
	 */
	private Long gdrId;
	/***
	 * 角色名称
	 */
	private String roleName;
	/***
	 * 区域标识
	 */
	private Long districtId;
	/***
	 * 权限标识
	 */
	private Long permId;
	/***
	 * 图层区域描述
	 */
	private String remark;
	
    public Long getGdrId() {
        return gdrId;
    }
    public void setGdrId(Long gdrId) {
        this.gdrId = gdrId;
    }
    public String getRoleName() {
        return roleName;
    }
    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }
    public Long getDistrictId() {
        return districtId;
    }
    public void setDistrictId(Long districtId) {
        this.districtId = districtId;
    }
    public Long getPermId() {
        return permId;
    }
    public void setPermId(Long permId) {
        this.permId = permId;
    }
    public String getRemark() {
        return remark;
    }
    public void setRemark(String remark) {
        this.remark = remark;
    }
    
    /**
	 * 重载toString方法
	 */
	public String toString() { 
		// Prints one field per line after a leading line break; unset Long or String fields appear
		// as "null".
		StringBuffer sb = new StringBuffer();
		sb.append("\n gdrId = " + gdrId);
		sb.append("\n roleName = " + roleName);
		sb.append("\n districtId = " + districtId);
		sb.append("\n permId = " + permId);
		sb.append("\n remark = " + remark);
		return sb.toString();
	}
}
