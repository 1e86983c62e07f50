/*
 * Shows the accredited log list: executeList passes the request's record to a new
 * AccreditedLogDelegate and stores the HTML list it renders as the listInfo attribute, while
 * executeMain puts nothing in the request and leaves the main view to the SecurityAction flow.
 */
package com.dortavel.security.action;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.security.delegate.AccreditedLogDelegate;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionMapping;

public class AccreditedLogAction extends SecurityAction
{

    @Override
    public void executeList(ActionMapping mapping, DataRecord rec,
        HttpServletRequest request, HttpServletResponse response)
        throws Exception
    {
        AccreditedLogDelegate delegate = new AccreditedLogDelegate();
        request.setAttribute("listInfo", delegate.getHtmlList(rec)
            .getHtmlList());
    }

    @Override
    public void executeMain(ActionMapping mapping, DataRecord rec,
        HttpServletRequest request, HttpServletResponse response)
        throws Exception
    {
    }

}
