/*
 * Rows whose HR_USER_ID is 0 get the base class's action code; any other value gets the fixed code
 * "110".
 */
package com.dortavel.security.delegate;

import com.dortavel.commons.util.list.ListRowFormatImpl;

class UserListRowFormat extends ListRowFormatImpl {

	public String getActionCode() {
		if (row.getInt("HR_USER_ID") == 0) {
			return super.getActionCode();
		} else {
			return "110";
		}
	}
}
