/*
 * Maintains navigation-to-permission rows in SEC_PERM_NAV_REL. createMore turns a comma-separated
 * list of permission codes into one row per code for a navigation id, and deletes that id's
 * existing rows first when the action is update.
 */
package com.dortavel.security.dao;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.util.TextUtil;

public class NavPermDAO extends SecurityDAOImpl
{
	public NavPermDAO()
	{
		this.setTableName("SEC_PERM_NAV_REL");
		this.setPkName("PN_ID");
	}

	public Object createMore(DataRecord rec) throws GeneralFailureException
	{
		String navPermCode = rec.getString("nav_perm_code");
		String navId = rec.getString("nav_id");
		String[] permCodeArr = TextUtil.split(navPermCode, ",");
		// nav_id is parsed to a long, so only a number reaches the delete SQL; a non-number fails
		// before anything is deleted.
		if ("update".equals(rec.getString("action")))
		{
			long navIdValue;
			try
			{
				navIdValue = Long.parseLong(String.valueOf(navId).trim());
			}
			catch (NumberFormatException ex)
			{
				throw new GeneralFailureException("删除导航权限失败！", ex);
			}
			String sql = "delete from SEC_PERM_NAV_REL where nav_id="
					+ navIdValue;
			this.update(sql);
		}
		DataRecord relRec = new DataRecord();
		relRec.setString("nav_id", navId);
		// A single record is reused, so each create call gets the same nav_id with the next code.
		for (int i = 0; i < permCodeArr.length; i++)
		{
			relRec.setString("perm_code", permCodeArr[i]);
			this.create(relRec);
		}
		return rec;
	}

}
