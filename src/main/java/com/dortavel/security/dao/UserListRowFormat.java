/*
 * Formats user list rows, giving any row with a non-zero HR_USER_ID the fixed action code "110".
 */
package com.dortavel.security.dao;

import com.dortavel.commons.util.list.ListRowFormatImpl;

class UserListRowFormat extends ListRowFormatImpl{

  public UserListRowFormat() {
    super();
  }

  public String getActionCode() {
    if (row.getInt("HR_USER_ID") == 0) {
      return super.getActionCode();
    }
    else {
      return "110";
    }
  }

}
