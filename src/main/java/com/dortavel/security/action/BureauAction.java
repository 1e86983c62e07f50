/*
 * Manages bureau records through the SecurityAction hooks: each executeX override builds a new
 * BureauDelegate, does one step, and leaves its result as request attributes for the view. Add
 * fills a bureau drop-down, and edit loads one bureau and adds its group name. Save, update and
 * delete write through the delegate, and save and update also set the success and reload flags.
 * checkPermission lets only holders of PERM_SYS_MANAGER through and throws for anyone else.
 */
package com.dortavel.security.action;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.database.Row;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.util.DropDownList;
import com.dortavel.commons.util.JSToolUtil;
import com.dortavel.commons.util.PromptUtil;
import com.dortavel.commons.util.TextUtil;
import com.dortavel.security.SecurityConstants;
import com.dortavel.security.delegate.BureauDelegate;
import com.dortavel.security.delegate.GroupDelegate;
import com.dortavel.security.ext.SecurityExtApi;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionMapping;

public class BureauAction extends SecurityAction
{

    @Override
    public void executeAdd(ActionMapping mapping, DataRecord rec,
        HttpServletRequest request, HttpServletResponse response)
        throws Exception
    {
        DropDownList dropList = new DropDownList();
        // Options are read from the SEC_BUREAUS table using its BUREAU_CHI_NAME and BUREAU_CODE
        // columns, with an empty string as the second argument.
        request.setAttribute("bureauList", dropList
            .getDefaultDropDownList("BUREAU", "",
                "SEC_BUREAUS", "BUREAU_CHI_NAME", "BUREAU_CODE"));

        request.setAttribute("rec", rec);
    }

    @Override
    public void executeMain(ActionMapping mapping, DataRecord rec,
        HttpServletRequest request, HttpServletResponse response)
        throws Exception
    {
    }

    @Override
    public void executeEdit(ActionMapping mapping, DataRecord rec,
        HttpServletRequest request, HttpServletResponse response)
        throws Exception
    {
        BureauDelegate delegate = new BureauDelegate();
        Row row = (Row) delegate.findRecordByID(rec.getString("BUREAU_ID"));
        // GROUP_NAME is looked up only when the bureau has a non-empty GROUP_ID, so a bureau
        // without a group reaches the page with no GROUP_NAME set by this method.
        if (!TextUtil.isEmpty(row.getString("GROUP_ID")))
        {
            GroupDelegate groupDelegate = new GroupDelegate();
            row.setString("GROUP_NAME", groupDelegate
                .getGroupNameByGroupID(row.getString("GROUP_ID")));
        }
        request.setAttribute("bureauInfo", row);
    }

    @Override
    public void executeDelete(ActionMapping mapping, DataRecord rec,
        HttpServletRequest request, HttpServletResponse response)
        throws Exception
    {
        BureauDelegate delegate = new BureauDelegate();
        delegate.delete(rec);
    }

    @Override
    public void executeSave(ActionMapping mapping, DataRecord rec,
        HttpServletRequest request, HttpServletResponse response)
        throws Exception
    {
        BureauDelegate delegate = new BureauDelegate();
        // create returns the stored record, and BUREAU_ID is read from that returned record rather
        // than from rec so the reloaded page can address the new bureau.
        DataRecord userInfo = (DataRecord) delegate.create(rec);
        request.setAttribute(PromptUtil.SUCCESS_SAVE, "true");
        request.setAttribute(JSToolUtil.IS_RELOAD, "true");
        request.setAttribute("BUREAU_ID", userInfo.getString("BUREAU_ID"));
    }

    @Override
    public void executeUpdate(ActionMapping mapping, DataRecord rec,
        HttpServletRequest request, HttpServletResponse response)
        throws Exception
    {
        BureauDelegate delegate = new BureauDelegate();
        delegate.update(rec);
        request.setAttribute(PromptUtil.SUCCESS_SAVE, "true");
        request.setAttribute(JSToolUtil.IS_RELOAD, "true");
    }

    @Override
    public void executeList(ActionMapping mapping, DataRecord rec,
        HttpServletRequest request, HttpServletResponse response)
        throws Exception
    {
        BureauDelegate delegate = new BureauDelegate();
        request.setAttribute("listInfo", delegate.getHtmlList(rec)
            .getHtmlList());
    }

    @Override
    protected void checkPermission(HttpServletRequest request) throws Exception
    {
        // A user without PERM_SYS_MANAGER gets a GeneralFailureException rather than a false
        // result, so the error message ends the request.
        boolean ret = SecurityExtApi.checkPermission(request,
            SecurityConstants.PERM_SYS_MANAGER);
        if (!ret)
        {
            throw new GeneralFailureException("你无权进行该操作，请与管理员联系！");
        }
    }


}
