/*
 * Carries the outcome of one ID replacement run: the old and new IDs, the type u or g, the number
 * of rows updated, how many configured tables succeeded or failed, and the caught exceptions.
 * toString prints all of these with Chinese labels.
 */
package com.dortavel.security.delegate;

import java.util.List;

public class MergeResult {
	/**
	 * Sum of the row counts returned by each configured table's update.
	 */
	private int updatedCount;
	private int failedSqlCount;
	/**
	 * Counts tables that finished without an exception, including tables skipped by their type
	 * filter.
	 */
	private int successSqlCount;
	/**
	 * Null until set; MergeDelegete.process fills it with the caught Exception objects, an empty
	 * list when nothing failed.
	 */
	private List errMsg;
	
	private String oldId;
	private String newId;
	private String type;
	
	/**
	 * @param oldID 旧ID
	 * @param newID 新ID
	 * @param ttype 类型u是用户,g是用户组
	 */
	public MergeResult(String oldID,String newID,String ttype){
		this.oldId = oldID;
		this.newId = newID;
		this.type = ttype;
	}

	public int getUpdatedCount() {
		return updatedCount;
	}

	public void setUpdatedCount(int updatedCount) {
		this.updatedCount = updatedCount;
	}

	public int getFailedSqlCount() {
		return failedSqlCount;
	}

	public void setFailedSqlCount(int failedSqlCount) {
		this.failedSqlCount = failedSqlCount;
	}

	public int getSuccessSqlCount() {
		return successSqlCount;
	}

	public void setSuccessSqlCount(int successSqlCount) {
		this.successSqlCount = successSqlCount;
	}

	public List getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(List errMsg) {
		this.errMsg = errMsg;
	}
	
	@Override
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append("业务处理结果: 旧ID=").append(this.getOldId())
		.append("; 新ID=").append(this.getNewId())
		.append("; 类型=").append(this.getType())
		.append("; 成功更新的记录个数=").append(this.getUpdatedCount())
		.append("; 成功执行的SQL个数=").append(this.getSuccessSqlCount())
		.append("; 执行失败的SQL个数=").append(this.getFailedSqlCount())
		.append("; 异常消息=").append(this.getErrMsg());
		return sb.toString();
	}

	public String getOldId() {
		return oldId;
	}

	public void setOldId(String oldId) {
		this.oldId = oldId;
	}

	public String getNewId() {
		return newId;
	}

	public void setNewId(String newId) {
		this.newId = newId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
