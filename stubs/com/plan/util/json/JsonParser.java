// Stand-in for the com.plan framework (an older framework of the platform): turns objects into JSON text.
package com.plan.util.json;

import java.util.Collection;

public interface JsonParser
{
    /** The collection as a JSON array; maps become objects, beans objects of their properties. */
    String toJson4Collection(Collection collection);
}
