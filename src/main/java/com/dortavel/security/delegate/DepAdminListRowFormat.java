/*
 * Formats the role list on an administrator page. Column 5 shows where each role came from, the
 * action code allows editing only for roles the operator can manage, and the background colour
 * marks the role's category. The three role id collections are fixed at construction.
 */
package com.dortavel.security.delegate;

import com.dortavel.commons.util.list.ListRowFormatImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

class DepAdminListRowFormat extends ListRowFormatImpl {
	// 可操作的角色id列表
	Collection manageableRoleIDs = null;

	// 直接授权的角色
	Collection directAuthedRoleIDs = null;

	// 从当前操作者直接或间接管理的组继承的角色
	Collection authGroupRelatedRoleIDs = null;

	protected DepAdminListRowFormat(Collection manageableRoleIDs,
			Collection directAuthedRoleIDs, Collection authGroupRelatedRoleIDs) {
		List emptyList = new ArrayList(0);

		// A null collection is replaced by an empty list, so the contains checks below never meet
		// null.
		this.manageableRoleIDs = manageableRoleIDs == null ? emptyList
				: manageableRoleIDs;
		this.directAuthedRoleIDs = directAuthedRoleIDs == null ? emptyList
				: directAuthedRoleIDs;
		this.authGroupRelatedRoleIDs = authGroupRelatedRoleIDs == null ? emptyList
				: authGroupRelatedRoleIDs;
	}

	@Override
	public String formatColValues(int colNo) {
		String value = "";
		// 第5列显示角色的授权来源
		if (colNo == 5) {
			String roleID = row.getString("ROLE_ID");
			// A role that is both direct and inherited shows as direct.
			if (this.directAuthedRoleIDs.contains(roleID)) {
				value = "直接授权";
			} else if (this.authGroupRelatedRoleIDs.contains(roleID)) {
				value = "从可管理的组继承";
			}

			return value;
		} else {
			return super.formatColValues(colNo);
		}

	}

	@Override
	public String getActionCode() {
        String roleID = row.getString("ROLE_ID");
		// Two characters, view then edit; view is always allowed.
		String actionCode = "10";

		if (this.manageableRoleIDs.contains(roleID))
			actionCode = "11";

		return actionCode;
	}

	@Override
	public String getBgcolor() {
        String roleID = row.getString("ROLE_ID");
		String bgColor = super.getBgcolor();

		// Colours follow a priority: manageable first, then direct, then group-inherited; any
		// other role keeps the default colour.
		if (this.manageableRoleIDs.contains(roleID)) {
			bgColor = "#FFDDDD";
		} else if (this.directAuthedRoleIDs.contains(roleID)) {
			bgColor = "#DDFFDD";
		} else if (this.authGroupRelatedRoleIDs.contains(roleID)) {
			bgColor = "#DDDDFF";
		}

		return bgColor;
	}
}
