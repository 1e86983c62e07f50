/*
 * Holds a user's directory attributes by name; only classes in this package, such as LDAPManager,
 * can add them through put.
 */
package com.dortavel.commons.ldap;

import java.util.HashMap;
import java.util.Map;

/**
 * 目录中一个用户的属性：属性名到第一个值，另有 distinguishedName（条目的 DN）。
 */
public class UserView
{
    private final Map<String, Object> attributes = new HashMap<String, Object>();

    void put(String name, Object value)
    {
        attributes.put(name, value);
    }

    /** 属性值，没有该属性时为 null */
    public Object get(String name)
    {
        return attributes.get(name);
    }
}
