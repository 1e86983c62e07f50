package com.dortavel.security.delegate;

import static org.junit.Assert.assertTrue;

import com.dortavel.commons.database.DataRecord;

import org.junit.Test;

/** The group tree that GroupDelegate builds and TreeUtil renders from the seeded groups. */
public class GroupTreeTest
{
    @Test
    public void childGroupsAreNestedUnderTheirParentWithTheirClickScripts() throws Exception
    {
        String html = new GroupDelegate().getDepGroupTreeOldTree(new DataRecord(), "1").drawTree().toString();
        int root = html.indexOf("市局");
        int nested = html.indexOf("<ul>", root);
        assertTrue(root > 0 && nested > root);
        assertTrue(html.indexOf("办公室", nested) > nested && html.indexOf("信息中心", nested) > nested);
        assertTrue(html.contains("onClick='go(\"2\");return false'"));
        assertTrue(html.contains("onDblClick='dbGo(\"3\");return false'"));
    }
}
