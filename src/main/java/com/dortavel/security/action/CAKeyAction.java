/*
 * Serves CA key administration. One method forwards to a page listing a user's permissions, and
 * three others write a JSON body straight to the response. loadUsers searches users by name and
 * returns total and rows, bindCaUser ties a user to a CA trust id, and switchCaLogin hands a CA
 * status for a user to the delegate. The JSON methods share doResponse and one errcode scheme: 0
 * for success, 1 for a delegate failure, 9 for missing or undecodable parameters. They return null
 * so that Struts makes no forward after the body is written.
 */
package com.dortavel.security.action;

import com.dortavel.commons.action.GeneralAction;
import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.database.Row;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.security.delegate.UserDelegate;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class CAKeyAction extends GeneralAction
{
    
    /**
     * Loads the permission list for the user in the request record and forwards to success,
     * writing no data.
     */
    public ActionForward updateLoginType(ActionMapping mapping, ActionForm form,
        HttpServletRequest request, HttpServletResponse response)
        throws Exception
    {
        DataRecord rec = getThisDataRecord(request);
        UserDelegate delegate = new UserDelegate();
        request.setAttribute("listInfo", delegate
            .getPermissionListByUserID(rec).getHtmlList());
        return mapping.findForward("success");
    }
    
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public ActionForward loadUsers(ActionMapping mapping, ActionForm form,
        HttpServletRequest request, HttpServletResponse response)
    {
        UserDelegate delegate = new UserDelegate();
        JSONObject json = new JSONObject();
        List rowList = new ArrayList();
        // With no user_name parameter no lookup runs, and the reply is total 0 with an empty rows
        // array.
        if (null != request.getParameter("user_name"))
        {
            String user_name_str = "";
            try
            {
                String str = request.getParameter("user_name");
                // getParameter has already decoded the value once, and this extra UTF-8 URL decode
                // turns a name the client percent-encoded itself into plain text. A malformed
                // escape makes decode throw, which gives errcode 9.
                user_name_str = URLDecoder.decode(str, "utf-8");
            }
            catch (Exception e1)
            {
                e1.printStackTrace();
                json.element("errcode", "9");
                json.element("msg", "参数错误.");
                doResponse(request, response, json);
                return null;
            }
            try
            {
                List userList = delegate.getUserInfosByName(user_name_str);
                if (null != userList)
                {
                    // Each Row is copied into a plain map with eight lowercase keys, so only
                    // user_id, user_name, account, login_type, gdca_trust_id, has_init_key,
                    // group_name and group_id reach the JSON, and a null list leaves rows empty.
                    for (int i = 0; i < userList.size(); i++)
                    {
                        Row row = (Row) userList.get(i);
                        Map map = new HashMap();
                        map.put("user_id", row.getString("user_id"));
                        map.put("user_name", row.getString("user_name"));
                        map.put("account", row.getString("account"));
                        map.put("login_type", row.getString("login_type"));
                        map.put("gdca_trust_id", row.getString("gdca_trust_id"));
                        map.put("has_init_key", row.getString("has_init_key"));
                        map.put("group_name", row.getString("group_name"));
                        map.put("group_id", row.getString("group_id"));
                        rowList.add(map);
                    }
                }
            }
            catch (GeneralFailureException e)
            {
                e.printStackTrace();
                json.element("errcode", "1");
                json.element("msg", "查询用户失败");
                doResponse(request, response, json);
                return null;
            }
            
        }
        json.element("total", rowList.size());
        json.element("rows", rowList);
        doResponse(request, response, json);
        return null;
    }
    
    public ActionForward bindCaUser(ActionMapping mapping, ActionForm form,
        HttpServletRequest request, HttpServletResponse response)
    {
        JSONObject json = new JSONObject();
        // Both user_id and ca_trust_id must be present, though an empty string still passes this
        // null check and reaches the delegate.
        if ((null != request.getParameter("user_id"))
            && (null != request.getParameter("ca_trust_id")))
        {
            String user_id = request.getParameter("user_id");
            String ca_trust_id = request.getParameter("ca_trust_id");
            UserDelegate delegate = new UserDelegate();
            try
            {
                delegate.bindCaUser(user_id, ca_trust_id);
                json.element("errcode", "0");
                json.element("msg", "成功");
                doResponse(request, response, json);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                json.element("errcode", "1");
                json.element("msg", "关联用户失败");
                doResponse(request, response, json);
            }
            return null;
        }
        else
        {
            json.element("errcode", "9");
            json.element("msg", "参数错误.");
            doResponse(request, response, json);
            return null;
        }
    }

    public ActionForward switchCaLogin(ActionMapping mapping, ActionForm form,
        HttpServletRequest request, HttpServletResponse response)
    {
        JSONObject json = new JSONObject();
        // Works the same way as bindCaUser: user_id and ca_status are both required, a missing one
        // gives errcode 9, and any exception from the delegate gives errcode 1.
        if ((null != request.getParameter("user_id"))
            && (null != request.getParameter("ca_status")))
        {
            String user_id = request.getParameter("user_id");
            String ca_status = request.getParameter("ca_status");
            UserDelegate delegate = new UserDelegate();
            try
            {
                delegate.switchCaLogin(user_id, ca_status);
                json.element("errcode", "0");
                json.element("msg", "解除用户CA关联成功");
                doResponse(request, response, json);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                json.element("errcode", "1");
                json.element("msg", "解除用户CA关联失败");
                doResponse(request, response, json);
            }
            return null;
        }
        else
        {
            json.element("errcode", "9");
            json.element("msg", "参数错误.");
            doResponse(request, response, json);
            return null;
        }
    }
    
    /**
     * Sends the JSON as UTF-8 text/html, then flushes and closes the writer. An I/O failure is
     * only printed to standard output, so callers cannot tell whether the reply went out.
     */
    private void doResponse(HttpServletRequest request,
        HttpServletResponse response, JSONObject json)
    {
        try
        {
            response.setContentType("text/html;charset=UTF-8");
            response.getWriter().print(json.toString());
            response.getWriter().flush();
            response.getWriter().close();
        }
        catch (Exception ex)
        {
            System.out.println(ex);
        }
    }
    
}
