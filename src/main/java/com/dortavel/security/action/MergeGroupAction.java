/*
 * Handles group merging through MergeGroupDelegate. List renders the delegate's HTML list into
 * "listInfo", and update passes the submitted record to the delegate. Save ignores the record and
 * runs the delegate's business-group processing.
 */
package com.dortavel.security.action;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.security.delegate.MergeGroupDelegate;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionMapping;

public class MergeGroupAction extends SecurityAction 
{
    public MergeGroupAction()
    {
    }

    @Override
    public void executeUpdate(ActionMapping mapping, DataRecord rec, HttpServletRequest request, HttpServletResponse response)
        throws Exception
    {
        MergeGroupDelegate delegate = new MergeGroupDelegate();
        delegate.update(rec);
    }

    @Override
    public void executeList(ActionMapping mapping, DataRecord rec, HttpServletRequest request, HttpServletResponse response)
        throws Exception
    {
        MergeGroupDelegate delegate = new MergeGroupDelegate();
        String htmlList = "";
        htmlList = delegate.getHtmlList(rec).getHtmlList();
        request.setAttribute("listInfo", htmlList);
    }

	@Override
	public void executeSave(ActionMapping mapping, DataRecord rec, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		MergeGroupDelegate delegate = new MergeGroupDelegate();
		// Save neither reads rec nor sets any request attribute; all its work happens inside
		// processBusinessGroupData.
		delegate.processBusinessGroupData();
	}
}
