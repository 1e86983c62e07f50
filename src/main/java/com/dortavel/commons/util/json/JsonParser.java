package com.dortavel.commons.util.json;

import java.util.Collection;

/**
 * 把 Java 对象转换为 JSON 文本。
 */
public interface JsonParser
{
    /**
     * 把集合转换为 JSON 数组文本
     * @param collection 元素为 Map、List、Java Bean、字符串、数字等；为 null 时得到 []
     * @return JSON 数组文本
     */
    String toJson4Collection(Collection collection);
}
