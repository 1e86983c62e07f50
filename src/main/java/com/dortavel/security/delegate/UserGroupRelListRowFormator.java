/*
 * Picks an action code for each list row by checking whether the row's GROUP_ID is in a collection
 * of group ids given at construction. A null collection counts as empty, so every row then gets
 * "00".
 */
package com.dortavel.security.delegate;

import com.dortavel.commons.util.list.ListRowFormatImpl;

import java.util.ArrayList;
import java.util.Collection;

class UserGroupRelListRowFormator extends com.dortavel.commons.util.list.ListRowFormatImpl {

	private Collection manageableGroupIDs = null;
	
	/**
	 * @param manageableGroupIDs 可管理的组ID集合，为null时视为空集合
	 */
	protected UserGroupRelListRowFormator(Collection manageableGroupIDs) {
		this.manageableGroupIDs = manageableGroupIDs;
		
		if(this.manageableGroupIDs == null) {
			this.manageableGroupIDs = new ArrayList(0);
		}
	}

	public String getActionCode() {
		// Matching uses the collection's contains with the GROUP_ID string as read, and "11" is
		// returned on a match.
		if(manageableGroupIDs.contains(row.getString("GROUP_ID"))) 
			return "11";
		else
			return "00";	
	}
	
}
