/*
 * Plain holder for one record linking a layer-district role entry, by gdrId, to a resource, with
 * its own grrId; every field starts null and is filled only through the setters.
 */
package com.dortavel.security.entity;

/***
 * 图层角色关联表(SEC_GISLAYER_ROLE_REL)对象映射
 */
public class SecGislayerRoleRel {
	/***
	 * 	图层数据角色关系标识
	 */
	private Long grrId;
	/***
	 *  图层区域角色标识
	 */
	private Long gdrId;
	/***
	 * 资源id
	 */
	private Long resourceId;
	
	public Long getGrrId() {
		return grrId;
	}
	public void setGrrId(Long grrId) {
		this.grrId = grrId;
	}
	public Long getGdrId() {
		return gdrId;
	}
	public void setGdrId(Long gdrId) {
		this.gdrId = gdrId;
	}
	public Long getResourceId() {
		return resourceId;
	}
	public void setResourceId(Long resouceId) {
		this.resourceId = resouceId;
	}
	
	/**
	 * 重载toString方法
	 */
	public String toString() { 
		// Prints the three ids one per line, unset ones as "null".
		StringBuffer sb = new StringBuffer();
		sb.append("\n grrId = " + grrId);
		sb.append("\n gdrId = " + gdrId);
		sb.append("\n resourceId = " + resourceId);
		return sb.toString();
	}
}
