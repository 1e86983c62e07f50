/*
 * Data access for the per-user shortcut table PLAT_MENU_ITEM_OFTEN, through an inherited dao that
 * the constructor points at that table and its often_id key. Reads return JSON strings, writes
 * copy rows from PLAT_MENU_ITEM, and the delete and update helpers return maps holding errcode and
 * msg. Each value spliced into SQL text here first passes through escapeSql. Transactions are left
 * to callers, who call start, commit and end in that order, as MenuOftenAction does.
 */
package com.dortavel.platform.menuoften;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.database.GeneralDAOImpl;
import com.dortavel.commons.database.Row;
import com.dortavel.commons.delegate.GeneralDelegate;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.util.json.JsonParser;
import com.dortavel.commons.util.json.JsonParserJsonlibImpl;
import com.dortavel.security.delegate.SecurityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuOftenDelegate extends GeneralDelegate {
	private JsonParser jsonParser = new JsonParserJsonlibImpl();

	public MenuOftenDelegate() {
		super();
		dao = new GeneralDAOImpl();
		dao.setTableName("PLAT_MENU_ITEM_OFTEN");
		dao.setPkName("often_id");
	}

	/**
	 * 读取正常菜单内的指定记录
	 */
	public Row findMenuById(String pkValue) throws GeneralFailureException {
		// Reads from PLAT_MENU_ITEM by its id column, not from the table set on the dao.
		return (Row) dao.findRecordByID("PLAT_MENU_ITEM", "id",
				pkValue);
	}

	/**
	 * 保存用户的自定义快捷菜单，注意should be updated in transaction
	 */
	public void saveMenuToOften(Row row) throws GeneralFailureException {
		// Opens no transaction itself; saveMenuOftenList wraps it between start() and commit().
		DataRecord rec = row.toDataRecord();
		create(rec);
	}

	/**
	 * 将用户的自定义快捷菜单删除，用于保存前使用，删除自定义快捷菜单，然后重新入库。should be
	 * updated in transaction
	 */
	public void removeMenuFromOften(String userID)
			throws GeneralFailureException {
		String sql = "delete PLAT_MENU_ITEM_OFTEN"
				+ " where user_id = '" + escapeSql(userID) + "'";
		// Removes all of the user's shortcuts at once; saveMenuOftenList relies on this running
		// before the re-inserts.
		dao.update(sql);
	}

	/**
	 * 查询出用户的自定义快捷菜单
	 */
	public String selectOftenMenu(String userID) throws Exception {
		String sql = "select * from PLAT_MENU_ITEM_OFTEN"
				+ " where user_id = '" + escapeSql(userID) + "'";
		List<Row> list = dao.findRecords(sql);
		List<Map> mapList = new ArrayList<Map>();
		for (Row row : list) {
			// Each row becomes its full column map, so the JSON carries every selected column.
			mapList.add(row.toDataRecord().getThisMap());
		}
		return jsonParser.toJson4Collection(mapList);
	}

	/**
	 * 查询出用户的自定义快捷菜单，转换为id/text/attributes结构
	 */
	public String selectOftenMenu4Json(String userID) throws Exception {
		String sql = "select * from PLAT_MENU_ITEM_OFTEN"
				+ " where user_id = '" + escapeSql(userID) + "'";
		List<Row> list = dao.findRecords(sql);
		List<Map> mapList = new ArrayList<Map>();
		for (Row row : list) {
			Map map = new HashMap();
			Map subMap = new HashMap();
			// Shapes each row as a tree node: id from the trimmed item_id, text from item_name,
			// and URL and OPEN_TYPE nested under attributes.
			map.put("id", row.getString("item_id").trim());
			map.put("text", row.getString("item_name"));
			subMap.put("URL", row.getString("URL"));
			subMap.put("OPEN_TYPE", row.getString("OPEN_TYPE"));
			map.put("attributes", subMap);
			mapList.add(map);
		}
		return jsonParser.toJson4Collection(mapList);
	}

	/**
	 * 按用户权限为用户设置默认的快捷菜单
	 * 
	 * @param userId
	 * @throws Exception
	 */
	public void setDefaultMenu(String userId) throws Exception {
		// The user's codes are the keys of the permission map, lowercased because addDefaultMenu
		// lowercases the menu's codes too, so permCheck matches without regard to case.
		List<String> userPerms = new ArrayList<String>(SecurityUtil
				.getInstance().getPermCodeMapByUserID(userId).keySet());
		List<String> userPermsLowerCase = new ArrayList<String>();
		for (String permUser : userPerms) {
			userPermsLowerCase.add(permUser.toLowerCase());
		}
		// turn advances only when a menu was granted, so granted menus get consecutive positions:
		// if only the first and third are granted, they get 1 and 2.
		int turn = 1;
		if(addDefaultMenu(userId, "待办任务", userPermsLowerCase, turn)){
			turn++;}
		if(addDefaultMenu(userId, "办文查询", userPermsLowerCase, turn)){
			turn++;}
		addDefaultMenu(userId, "制发文查询", userPermsLowerCase, turn);
	}

	public void start() throws GeneralFailureException {
		dao.startDaoTransaction();
	}

	public void end() throws GeneralFailureException {
		dao.endDaoTransaction();
	}

	public void commit() throws GeneralFailureException {
		dao.commitDaoTransaction();
	}
	
	private boolean addDefaultMenu(String userId, String item_name, List<String> userPermsLowerCase, int turn)
					throws GeneralFailureException {
		String psql_permCodeMenu = "select * from plat_menu_item where item_name like ";
		// Takes the first menu item whose name starts with the given name.
		Row row = dao.findFirstRecord(psql_permCodeMenu + "'" + escapeSql(item_name.trim()) + "%'");
		String permCodeMenu = row.getString("perm_code");
		// Normalises perm_code before splitting: " A, b" becomes ["a","b"], and a blank code
		// becomes a single empty string, which permCheck treats as open to everyone.
		String[] permArrayDB = permCodeMenu.toLowerCase().trim().replace(" ", "")
						.split(",");
		boolean permMark = permCheck(permArrayDB, userPermsLowerCase);
		if (permMark) {
			row.setString("item_id", row.getString("id"));
			row.setString("often_turn", String.valueOf(turn));
			row.setString("user_id", userId);
			saveMenuToOften(row);
		}
		return permMark;
	}
	

	private boolean permCheck(String[] permArray, List<String> userPerms) {
		// An empty array (as from ",") or an empty first element grants access without looking at
		// the user's codes.
		if (permArray.length == 0)
			return true;
		if (permArray[0].length() == 0)
			return true;
		for (String permCode : permArray) {
			// 如果任何一个权限码在用户权限列表中，则通过检查，停止遍历
			if (userPerms.contains(permCode)) {
				return true;
			}
		}
		return false;
	}

	// 转义SQL字符串中的单引号
	private static String escapeSql(String value) {
		// Doubles each single quote so that it's becomes it''s and stays inside its quoted SQL
		// literal; null is returned as null and then concatenates as the text null.
		return value == null ? null : value.replace("'", "''");
	}

	public Map deleteOftenItem(String itemId) {
		// 结果集合
		Map result = new HashMap();
		// 查询子菜单数量
		StringBuffer sql1 = new StringBuffer();
		sql1.append("select count(1) cnt from plat_menu_item_often"
				+ " where parent_id = '" + escapeSql(itemId) + "'");
		try {
			// An item that is the parent_id of any shortcut row is refused with errcode 1.
			String childCount = dao.getSingleColValue(sql1.toString());
			if ("0".equals(childCount)) {
				// 删除记录
				StringBuffer sql2 = new StringBuffer();
				sql2.append("select parent_id pid from plat_menu_item_often"
						+ " where item_id"
						+ " = '" + escapeSql(itemId) + "'");
				// The parent id is read before the delete, because the row is gone afterwards.
				String parentId = dao.getSingleColValue(sql2
						.toString());
				String sql3 = "delete from plat_menu_item_often"
						+ " where item_id = '" + escapeSql(itemId) + "'";
				dao.update(sql3);
				result.put("errcode", "0");
				result.put("msg", "快捷菜单项已经删除.");
				// After the delete, if no rows remain under the parent, its has_child becomes N;
				// errcode 0 is already set by then, so a failure here replaces it with 1 even
				// though the row is deleted.
				int parentChildCount = dao
						.getResultSetCount("select count(*) from plat_menu_item_often"
								+ " where parent_id='" + escapeSql(parentId) + "'");
				if (parentChildCount == 0) {
					// 更新父菜单的child状态
					String sql4 = "update plat_menu_item_often"
							+ " set has_child = 'N' where item_id = '"
							+ escapeSql(parentId) + "'";
					dao.update(sql4);
				}
			} else {
				result.put("errcode", "1");
				result.put("msg", "亲,快捷菜单项有子菜单，安全启见,不能删除,请先删除子菜单吧 :).");
			}
		} catch (GeneralFailureException e) {
			// On a database failure errcode "1" and a failure msg are returned.
			e.printStackTrace();
			result.put("errcode", "1");
			result.put("msg", "快捷菜单项删除失败.");
		}
		return result;
	}

	/**
	 * 更新快捷菜单项
	 */
	public Map updateOftenItem(DataRecord params) {
		// 结果集合
		Map result = new HashMap();
		// 查询菜单项是否存在
		StringBuffer sql1 = new StringBuffer();
		sql1.append("select count(1) cnt from plat_menu_item_often"
				+ " where item_id = '"
				+ escapeSql(params.getString("id").trim()) + "'");
		try {
			String count = dao.getSingleColValue(sql1.toString());
			// Any count other than "0" means the item exists; a missing item still returns errcode
			// 0, and only a database failure returns 1.
			if (!"0".equals(count)) {
				// 更新
				String sql4 = "update plat_menu_item_often"
						+ " set item_name = '"
						+ escapeSql(params.getString("item_name").trim()) + "'," + "url = '"
						+ escapeSql(params.getString("url").trim()) + "',"
						+ "icon_cls = '" + escapeSql(params.getString("icon_cls").trim())
						+ "'," + "open_type = '"
						+ escapeSql(params.getString("open_type").trim()) + "',"
						+ "item_seq = '" + escapeSql(params.getString("item_seq").trim())
						+ "' " + "where item_id = '"
						+ escapeSql(params.getString("id").trim()) + "'";
				dao.update(sql4);
				result.put("errcode", "0");
				result.put("msg", "快捷菜单项已经更新.");
			} else {
				result.put("errcode", "0");
				result.put("msg", "亲,无快捷菜单项，无需更新 :).");
			}
		} catch (GeneralFailureException e) {
			e.printStackTrace();
			result.put("errcode", "1");
			result.put("msg", "快捷菜单项更新失败.");
		}
		return result;
	}
}
