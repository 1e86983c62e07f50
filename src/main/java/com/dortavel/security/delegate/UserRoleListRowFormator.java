/*
 * Gives each user-role list row action code "1" when its ROLE_ID is among the roles the viewing
 * user may assign, and "0" otherwise.
 */
package com.dortavel.security.delegate;

import com.dortavel.commons.util.list.ListRowFormatImpl;

import java.util.ArrayList;
import java.util.Collection;

class UserRoleListRowFormator extends ListRowFormatImpl
{
	private Collection assignableRoleIDs = null;  //当前用户可以赋与的角色ID
	
	protected UserRoleListRowFormator(Collection assignableRoleIDs)
	{
		this.assignableRoleIDs = assignableRoleIDs;
		// A null collection becomes empty, so every row gets "0".
		if(this.assignableRoleIDs == null)
		{
			this.assignableRoleIDs = new ArrayList();
		}
	}
	
	public String getActionCode()
	{
		if(this.assignableRoleIDs.contains(super.row.getString("ROLE_ID")))
		{
			return "1";
		}
		else
		{
			return "0";
		}
	}
	
}
