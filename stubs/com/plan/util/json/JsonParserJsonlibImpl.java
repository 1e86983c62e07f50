// Stand-in for the com.plan framework (an older framework of the platform): JsonParser over json-lib.
package com.plan.util.json;

import com.plan.util.json.tree.TreeNode;

import java.util.Collection;

import net.sf.json.JSONArray;
import net.sf.json.JsonConfig;
import net.sf.json.util.PropertyFilter;

/** json-lib does the work; tree nodes leave out their parent id and the properties they have no value for. */
public class JsonParserJsonlibImpl implements JsonParser
{
    public String toJson4Collection(Collection collection)
    {
        JsonConfig config = new JsonConfig();
        config.setJsonPropertyFilter(new PropertyFilter()
        {
            public boolean apply(Object source, String name, Object value)
            {
                return source instanceof TreeNode && (value == null || "parentId".equals(name));
            }
        });
        return JSONArray.fromObject(collection, config).toString();
    }
}
