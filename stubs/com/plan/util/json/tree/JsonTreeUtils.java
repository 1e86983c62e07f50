// Stand-in for the com.plan framework (an older framework of the platform): writes a Repository as a JSON tree.
package com.plan.util.json.tree;

import com.plan.exceptions.GeneralException;
import com.plan.util.json.JsonParserJsonlibImpl;

public class JsonTreeUtils
{
    /** The JSON array of the nodes under rootId, each with its subtree. */
    public static String createTree(String rootId, Repository repository) throws GeneralException
    {
        try
        {
            repository.prepare();
            return new JsonParserJsonlibImpl().toJson4Collection(repository.getTopnodes(rootId));
        }
        catch (RuntimeException ex)
        {
            throw new GeneralException("创建Json树出错：" + ex.getMessage(), ex);
        }
    }
}
