/*
 * Struts action handlers for maintaining menu items and for serving the signed-in user's menu
 * tree. The data handlers ask a MenuItemDelegate for data or changes and write the result straight
 * to the response as GBK-encoded JSON under a text/html content type. They return null, so Struts
 * follows no forward. Update and delete also act on the often-used menu entries through
 * MenuOftenDelegate, but only after the menu item change reports success.
 */
package com.dortavel.platform.menu;

import com.dortavel.commons.action.GeneralAction;
import com.dortavel.commons.database.DataRecord;
import com.dortavel.platform.menuoften.MenuOftenDelegate;
import com.dortavel.security.ext.UserInfo;

import java.io.PrintWriter;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class MenuItemAction extends GeneralAction {
    public MenuItemAction() {
    }

    /**
     * Overload that fixes the charset to GBK.
     */
    public void writeJson(HttpServletResponse response, String jsonStr) throws Exception {
        this.writeJson(response, "GBK", jsonStr);
    }

    /**
     * The content type is set before getWriter because the writer takes its encoding from the
     * charset set at that moment. The writer is then closed, so nothing more can be written to
     * this response.
     */
    public void writeJson(HttpServletResponse response, String charset, String jsonStr) throws Exception {
        response.setContentType("text/html;charset=" + charset);
        PrintWriter out = response.getWriter();
        out.println(jsonStr);
        out.flush();
        out.close();
    }

    public ActionForward main(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        return mapping.findForward("main");
    }

    /**
     * Returns the whole menu as the JSON string that the delegate prepares for a tree grid,
     * written without further wrapping.
     */
    public ActionForward getAllItemsForPluiTreegrid(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        MenuItemDelegate delegate = new MenuItemDelegate();
        String jsonStr = delegate.getAllItemsForPluiTreegrid();
        response.setContentType("text/html;charset=GBK");
        PrintWriter out = response.getWriter();
        out.println(jsonStr);
        out.flush();
        out.close();
        return null;
    }

    /**
     * Loads one item from the request parameters and copies every entry of the returned map into a
     * JSON object.
     */
    public ActionForward getItemJson(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        DataRecord params = this.getThisDataRecord(request);
        MenuItemDelegate delegate = new MenuItemDelegate();
        Map itemInfo = delegate.getItem(params);
        JSONObject json = new JSONObject();
        json.putAll(itemInfo);
        response.setContentType("text/html;charset=GBK");
        PrintWriter out = response.getWriter();
        out.println(json.toString());
        out.flush();
        out.close();
        return null;
    }

    public ActionForward saveItem(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        DataRecord params = this.getThisDataRecord(request);
        MenuItemDelegate delegate = new MenuItemDelegate();
        JSONObject jsonResult = new JSONObject();
        // A missing id parameter is answered with errcode -1 before the delegate is called.
        // Otherwise the delegate's result map is copied into the reply as it is.
        if(null == params.getString("id")) {
            jsonResult.element("errcode", "-1");
            jsonResult.element("msg", "保存操作有误.");
        } else {
            Map delResult = delegate.saveItem(params);
            jsonResult.putAll(delResult);
        }

        response.setContentType("text/html;charset=GBK");
        PrintWriter out = response.getWriter();
        out.println(jsonResult.toString());
        out.flush();
        out.close();
        return null;
    }

    public ActionForward updateItem(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        DataRecord params = this.getThisDataRecord(request);
        MenuItemDelegate delegate = new MenuItemDelegate();
        MenuOftenDelegate oftenDelegate = new MenuOftenDelegate();
        JSONObject jsonResult = new JSONObject();
        if(null == params.getString("id")) {
            jsonResult.element("errcode", "-1");
            jsonResult.element("msg", "删除操作有误.");
        } else {
            Map updteResult = delegate.updateItem(params);

            String errcode = (String)updteResult.get("errcode");
            this.log.debug("MenuItemAction;updateItem();errcode:" + errcode);
            // The often-used entries are updated only when the item update returns errcode "0".
            // Their msg is appended to the item's msg, so "A" and "B" give "AB", and the other
            // keys of the second result are not copied.
            if("0".equals(errcode)) {
                String msg = (String)updteResult.get("msg");
                this.log.debug("msg:" + msg);
                Map updateOftenResult = oftenDelegate.updateOftenItem(params);
                msg = msg + updateOftenResult.get("msg").toString();
                this.log.debug("msg:" + msg);
                updteResult.put("msg", msg);
            }

            jsonResult.putAll(updteResult);
        }

        response.setContentType("text/html;charset=GBK");
        PrintWriter out = response.getWriter();
        out.println(jsonResult.toString());
        out.flush();
        out.close();
        return null;
    }

    public ActionForward deleteItem(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        DataRecord params = this.getThisDataRecord(request);
        MenuItemDelegate delegate = new MenuItemDelegate();
        MenuOftenDelegate oftenDelegate = new MenuOftenDelegate();
        JSONObject jsonResult = new JSONObject();
        if(null == params.getString("id")) {
            jsonResult.element("errcode", "-1");
            jsonResult.element("msg", "亲,你没有指定要删除的菜单项!");
        } else if("1".equals(params.getString("id").trim())) {
            jsonResult.element("errcode", "-1");
            jsonResult.element("msg", "亲，不能删除根节点,删了它就没的玩了!");
        } else {
            // The trimmed id is passed to both delete calls, so padded input still addresses the
            // same item.
            Map delResult = delegate.deleteItem(params.getString("id").trim());

            String errcode = (String)delResult.get("errcode");
            this.log.debug("MenuItemAction;deleteItem();errcode:" + errcode);
            // Often-used entries are removed only after the item delete reports errcode "0", and
            // their message is appended to the item's msg in the reply.
            if("0".equals(errcode)) {
                String msg = (String)delResult.get("msg");
                this.log.debug("msg:" + msg);
                Map delOftenResult = oftenDelegate.deleteOftenItem(params.getString("id").trim());
                msg = msg + delOftenResult.get("msg").toString();
                this.log.debug("msg:" + msg);
                delResult.put("msg", msg);
            }

            jsonResult.putAll(delResult);
        }

        response.setContentType("text/html;charset=GBK");
        PrintWriter out = response.getWriter();
        out.println(jsonResult.toString());
        out.flush();
        out.close();
        return null;
    }

    public void showMenu(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        long time1 = System.currentTimeMillis();
        DataRecord rec = this.getThisDataRecord(request);
        UserInfo aUser = (UserInfo)request.getSession().getAttribute("userInfo"); // the signed-in user is kept in the session
        MenuItemDelegate menuItemDelegate = new MenuItemDelegate();
        // Builds the menu JSON for the session user's ID and writes it with the GBK default.
        String menuTreeJson = menuItemDelegate.getUserMenuJsonString(aUser.getUserID());
        this.writeJson(response, menuTreeJson);
    }

    /**
     * Replaces the inherited session validation with an empty body, so no such check runs for
     * these handlers.
     */
    @Override
    protected void validateSession(HttpServletRequest request) throws Exception {
    }
}
