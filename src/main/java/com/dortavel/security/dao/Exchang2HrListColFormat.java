/*
 * Turns code values into display labels. Column 1 maps "1" and "2" to two labels and anything else
 * to a fallback, column 2 maps "1" to "3" likewise, and other columns pass through unchanged.
 * Values are trimmed before comparison.
 */
package com.dortavel.security.dao;

import com.dortavel.commons.util.list.ListColFormat;

public class Exchang2HrListColFormat implements ListColFormat {

	public Exchang2HrListColFormat() {

	}

	public String formatColValues(String colValue, String recID, int colNo) {
		switch (colNo) {
		case 1:
			return get1stColValue(colValue);
		case 2:
			return get2stColValue(colValue);
		
		default:
			return colValue;
		}
	}

	private String get1stColValue(String colValue) {
		if ("1".equals(colValue.trim())) {
			return "人员";
		}else if("2".equals(colValue.trim())){
			return "机构";
		}else{
			return "其他";
		}
	}
	private String get2stColValue(String colValue) {
		if ("1".equals(colValue.trim())) {
			return "新增";
		}else if("2".equals(colValue.trim())){
			return "删除";
		}else if("3".equals(colValue.trim())){
			return "关系变动";
		}else{
			return "其他";
		}
	}
}
