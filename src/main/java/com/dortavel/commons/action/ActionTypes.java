/*
 * Maps action type names, as given by the parameter of a Struts mapping, to integer codes in the
 * shared types map. The base codes 1 to 10 are registered in a static block, and subclasses add
 * their own names to the same map in theirs.
 */
package com.dortavel.commons.action;

import java.util.HashMap;
import java.util.Map;

/**
 * 动作类型：struts-config.xml 中映射的 parameter 所给的类型名到类型号。
 * 子类在 static 块中把自己的类型放入 types。
 */
public class ActionTypes
{
    public static final int ADD_PAGE = 1;
    public static final int EDIT_PAGE = 2;
    public static final int EDIT = 3;
    public static final int DELETE = 4;
    public static final int SAVE = 5;
    public static final int UPDATE = 6;
    public static final int VIEW_PAGE = 7;
    public static final int LIST_PAGE = 8;
    public static final int MAIN_PAGE = 9;
    public static final int EDIT_MAIN_PAGE = 10;

    /**
     * Shared by the class and all subclasses; a plain HashMap filled during class initialisation,
     * so a subclass putting an existing name replaces the base entry.
     */
    protected static final Map types = new HashMap();

    static
    {
        types.put("ADD_PAGE", Integer.valueOf(ADD_PAGE));
        types.put("EDIT_PAGE", Integer.valueOf(EDIT_PAGE));
        types.put("EDIT", Integer.valueOf(EDIT));
        types.put("DELETE", Integer.valueOf(DELETE));
        types.put("SAVE", Integer.valueOf(SAVE));
        types.put("UPDATE", Integer.valueOf(UPDATE));
        types.put("VIEW_PAGE", Integer.valueOf(VIEW_PAGE));
        types.put("LIST_PAGE", Integer.valueOf(LIST_PAGE));
        types.put("MAIN_PAGE", Integer.valueOf(MAIN_PAGE));
        types.put("EDIT_MAIN_PAGE", Integer.valueOf(EDIT_MAIN_PAGE));
    }
}
