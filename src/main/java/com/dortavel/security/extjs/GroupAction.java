/*
 * Serves the group tree to a JSON client. The tree action builds a GroupsTree, takes the JSON text
 * of its root node and writes it to the response wrapped in square brackets, as a one-element
 * array.
 */
package com.dortavel.security.extjs;

import com.dortavel.security.extjs.tree.GroupsTree;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class GroupAction extends ExtJsBaseAction {

    public GroupAction() {
    }

    public void tree(ActionMapping mapping, ActionForm form,
                     HttpServletRequest request,
                     HttpServletResponse response) throws Exception {
        String encoding = "UTF-8";
        request.setCharacterEncoding(encoding);
        response.setHeader("Charset", encoding);
        response.setContentType("text/json");
        PrintWriter pw = response.getWriter();
        GroupsTree tree = new GroupsTree();
        String jsonResult = tree.getGroups();
        // When getGroups finds no root it returns null, and string concatenation then sends the
        // literal text "[null]".
        pw.print("[" + jsonResult + "]");

        pw.flush();
        pw.close();

    }
}
