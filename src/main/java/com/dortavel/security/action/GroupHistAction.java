/*
 * Read-only views of historical groups, written as Struts dispatch methods that each return a
 * named forward. The view method loads one historical group and the HTML list of its users. The
 * list method renders the history list filtered by the request record, and main only forwards.
 */
package com.dortavel.security.action;

import com.dortavel.commons.action.GeneralAction;
import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.database.Row;
import com.dortavel.security.delegate.GroupHistDelegate;
import com.dortavel.security.delegate.UserHistDelegate;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class GroupHistAction extends GeneralAction {

  public GroupHistAction() {
  }

  public ActionForward main(ActionMapping mapping, ActionForm form,
      HttpServletRequest request, HttpServletResponse response)
      throws Exception {
    return mapping.findForward("main");
  }
  
  
  public ActionForward view(ActionMapping mapping, ActionForm form,
      HttpServletRequest request, HttpServletResponse response)
      throws Exception {

    GroupHistDelegate delegate = new GroupHistDelegate();
    // Request values arrive as a DataRecord from the GeneralAction helper, and both lookups below
    // use the same GROUP_ID from it.
    DataRecord rec = (DataRecord) this.getThisDataRecord(request);
    
    request.setAttribute("groupInfo",(Row) delegate.findRecordByID(rec.getString("GROUP_ID")));

    UserHistDelegate gd=new UserHistDelegate();
    // Unlike list, this attribute stores the value of getUsersHtmlByGroupID directly, with no
    // getHtmlList call.
    request.setAttribute("listInfo",gd.getUsersHtmlByGroupID(rec.getString("GROUP_ID")));

    return mapping.findForward("view");
  }

  public ActionForward list(ActionMapping mapping, ActionForm form,
      HttpServletRequest request, HttpServletResponse response)
      throws Exception {
    GroupHistDelegate delegate = new GroupHistDelegate();
    DataRecord rec = (DataRecord) this.getThisDataRecord(request);
    request.setAttribute("listInfo",delegate.getHtmlList(rec).getHtmlList());
    return mapping.findForward("list");
  }
  
}
