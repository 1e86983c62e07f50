/*
 * Plain holder for one record linking a layer-district role entry, by gdrId, to a user group, with
 * its own ggrId; every field starts null until its setter runs.
 */
package com.dortavel.security.entity;

/***
 * 区域权限角色与组关系表(SEC_GISROLE_GROUP_REL) 对象映射
 */
public class SecGisroleGroupRel {
	/***
	 * 区域权限角色组关系标识
	 */
	private Long ggrId;
	/***
	 * 区域权限对应id
	 */
	private Long gdrId;
	/***
	 * 用户组id
	 */
	private Long groupId;
	
	 public Long getGgrId() {
        return ggrId;
    }
    public void setGgrId(Long ggrId) {
        this.ggrId = ggrId;
    }
    public Long getGdrId() {
        return gdrId;
    }
    public void setGdrId(Long gdrId) {
        this.gdrId = gdrId;
    }
    public Long getGroupId() {
        return groupId;
    }
    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }
    
    /**
	 * 重载toString方法
	 */
	public String toString() { 
		// Each id goes on its own line after a leading line break; unset ids print as "null".
		StringBuffer sb = new StringBuffer();
		sb.append("\n ggrId = " + ggrId);
		sb.append("\n gdrId = " + gdrId);
		sb.append("\n groupId = " + groupId);
		return sb.toString();
	}
}
