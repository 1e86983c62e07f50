/*
 * Registers the security module's extra action codes, 11 through 22, under their constant names in
 * the inherited types table, so a Struts mapping parameter such as "TREE_PAGE" resolves to the
 * code that SecurityAction.execute switches on.
 */
package com.dortavel.security.action;

import com.dortavel.commons.action.ActionTypes;

public class SecurityActionTypes extends ActionTypes {

	public static final int TREE_PAGE = 15;
	public static final int LIST_GROUP_PAGE = 11;
	public static final int LIST_USER_PAGE = 12;
	public static final int LIST_ROLE_PAGE = 13;
	public static final int LIST_PERM_PAGE = 14;
	public static final int LIST_RESOURCE_PAGE = 16;
	public static final int EXPORT_TO_XML = 17;
	public static final int EXECUTE_TURN_HIS = 18;
	public static final int LIST_POST_PAGE = 19;
	public static final int LIST_COMMONS_POST_PAGE = 20;
	public static final int IMPORT_TO_XML = 21;
	//查询所有角色名
	public static final int SELECT_ROLES_PAGE = 22;

	static {
		// Runs once when the class loads; each name must match the mapping parameter exactly,
		// because getType looks names up verbatim.
		types.put("TREE_PAGE", new Integer(TREE_PAGE));
		types.put("LIST_GROUP_PAGE", new Integer(LIST_GROUP_PAGE));
		types.put("LIST_USER_PAGE", new Integer(LIST_USER_PAGE));
		types.put("LIST_ROLE_PAGE", new Integer(LIST_ROLE_PAGE));
		types.put("LIST_PERM_PAGE", new Integer(LIST_PERM_PAGE));
		types.put("LIST_RESOURCE_PAGE", new Integer(LIST_RESOURCE_PAGE));
		types.put("EXPORT_TO_XML", new Integer(EXPORT_TO_XML));
		types.put("EXECUTE_TURN_HIS", new Integer(EXECUTE_TURN_HIS));
		types.put("LIST_POST_PAGE", new Integer(LIST_POST_PAGE));
		types.put("LIST_COMMONS_POST_PAGE", new Integer(LIST_COMMONS_POST_PAGE));
		types.put("IMPORT_TO_XML", new Integer(IMPORT_TO_XML));
		types.put("SELECT_ROLES_PAGE", new Integer(SELECT_ROLES_PAGE));
	}

	/**
	 * A name missing from types yields null, and the cast-and-unbox then throws
	 * NullPointerException instead of returning a default code.
	 */
	public static int getType(String typeId) {
		return ((Integer) types.get(typeId)).intValue();
	}
}
