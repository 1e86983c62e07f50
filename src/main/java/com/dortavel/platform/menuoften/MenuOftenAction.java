/*
 * Servlet action methods that serve a user's shortcut menu: three write JSON text straight to the
 * response, and one replaces the user's saved shortcuts from a request parameter. Each method
 * first resolves the user id through getUserId, then calls MenuOftenDelegate or MenuItemDelegate,
 * writes the result as GBK text and returns null, so Struts does no forward. The static DEBUG_MODE
 * flag is shared by all methods; it swaps the session user for a fixed id and turns on console
 * output.
 */
package com.dortavel.platform.menuoften;

import com.dortavel.commons.action.GeneralAction;
import com.dortavel.commons.database.Row;
import com.dortavel.commons.util.TextUtil;
import com.dortavel.commons.util.json.JsonParser;
import com.dortavel.commons.util.json.JsonParserJsonlibImpl;
import com.dortavel.platform.menu.MenuItemDelegate;
import com.dortavel.security.ext.UserInfo;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * 处理快捷链接菜单的Action
 */

public class MenuOftenAction extends GeneralAction {
	/**
	 * Static and not final, so changing it affects every request handled by any instance.
	 */
	private static boolean DEBUG_MODE = false;

	/**
	 * The empty body replaces the inherited session check, so requests reach these methods without
	 * it; getUserId still needs a userInfo attribute in the session.
	 */
	@Override
	protected void validateSession(HttpServletRequest request) throws Exception {
	}

	private JsonParser jsonParser = new JsonParserJsonlibImpl();

	/**
	 * 查询快捷链接菜单列表返回浏览器js格式化
	 */
	public ActionForward getJsonOftenMenuList(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// 获取用户id
		String userId = getUserId(request);
		// 调用delegate返回json格式的列表
		MenuOftenDelegate delegate = new MenuOftenDelegate();
		String jsonStr;
		try {
			jsonStr = delegate.selectOftenMenu(userId);
			if (DEBUG_MODE)
				System.out.println(jsonStr);
		} catch (Exception ex) {
			// On any failure the client receives the single character 0 instead of a JSON array.
			jsonStr = "0";
		}
		response.setContentType("text/html;charset=GBK");
		PrintWriter out = response.getWriter();
		out.println(jsonStr);
		out.flush();
		out.close();
		return null;
	}

	public ActionForward getJsonDataOftenMenu(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// 获取用户id
		String userId = getUserId(request);
		// 调用delegate返回json格式的列表
		MenuOftenDelegate delegate = new MenuOftenDelegate();
		String jsonStr;
		try {
			jsonStr = delegate.selectOftenMenu4Json(userId);
		} catch (Exception ex) {
			jsonStr = "查询自定义菜单出错";
		}
		response.setContentType("text/html;charset=GBK");
		PrintWriter out = response.getWriter();
		out.println(jsonStr);
		out.flush();
		out.close();
		return null;
	}

	/**
	 * 查询整个用户权限内的菜单列表
	 */
	public ActionForward getUserJsonMenuList(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// 获取用户id
		String userId = getUserId(request);
		// 调用delegate返回json格式的列表
		MenuItemDelegate delegate = new MenuItemDelegate();
		// There is no try block here, so an exception from the delegate propagates out of the
		// action; on success the delegate's string is wrapped in brackets to form a JSON array.
		String jsonStr = delegate.getUserMenuJsonString(userId);
		response.setContentType("text/html;charset=GBK");
		PrintWriter out = response.getWriter();
		out.println("[" + jsonStr + "]");
		out.flush();
		out.close();
		return null;
	}

	/**
	 * 保存自定义快捷菜单返回成功与失败的标记
	 */
	public ActionForward saveMenuOftenList(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// 获取用户id
		String userId = getUserId(request);
		// 获取菜单字符串 格式为itemId1,turn1;itemId2,turn2;itemId3,turn3...
		String menuStr = request.getParameter("menuStr");
		// 拆成字符串数组
		String[] menuDataSet = TextUtil.split(menuStr, ";");
		// 调用delegate方法
		MenuOftenDelegate delegate = new MenuOftenDelegate();
		String jsonStr;
		// Delete-then-insert inside one delegate transaction: with menuStr "12,1;15,2" the old
		// shortcuts are removed, then item 12 is saved with often_turn 1 and item 15 with
		// often_turn 2.
		try {
			delegate.start();
			delegate.removeMenuFromOften(userId);
			for (int i = 0; i < menuDataSet.length; i++) {
				String[] idAndOrderSet = TextUtil.split(menuDataSet[i], ",");
				// The saved record starts from the PLAT_MENU_ITEM row, and then item_id,
				// often_turn and user_id are set on it.
				Row row = delegate.findMenuById(idAndOrderSet[0]);
				row.setString("item_id", idAndOrderSet[0]);
				row.setString("often_turn", idAndOrderSet[1]);
				row.setString("user_id", userId);
				delegate.saveMenuToOften(row);
			}
			delegate.commit();
			delegate.end();
			jsonStr = "1";
		} catch (Exception ex) {
			// On failure end() runs without commit(), and the client receives 0; success returns
			// 1.
			jsonStr = "0";
			delegate.end();
		}
		response.setContentType("text/html;charset=GBK");
		PrintWriter out = response.getWriter();
		out.println(jsonStr);
		out.flush();
		out.close();
		return null;
	}

	/**
	 * 获取用户id，若是测试模式，则使用固定的测试id
	 */
	private String getUserId(HttpServletRequest request) {
		String userId;
		// In debug mode the session is not read; otherwise a missing userInfo attribute makes the
		// getUserID call throw NullPointerException.
		if (DEBUG_MODE) {
			userId = "103437";
		} else {
			HttpSession session = request.getSession();
			UserInfo userInfo = (UserInfo) session.getAttribute("userInfo");
			userId = userInfo.getUserID();
		}
		return userId;
	}
}
