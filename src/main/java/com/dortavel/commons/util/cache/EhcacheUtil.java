package com.dortavel.commons.util.cache;

import java.net.URL;

import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;

/**
 * 基于 Ehcache 的缓存工具，设置见类路径下的 ehcache.xml。
 * <p>
 * 只给键的方法使用 ehcache.xml 中名为 dortavelCache 的缓存；先给缓存名再给键的方法使用以该名字命名的缓存，
 * 缓存不存在时按 ehcache.xml 的 defaultCache 设置新建。缓存的对象只放在内存中，取出的就是放入的那个对象，
 * 过期（见 ehcache.xml 中的 timeToLiveSeconds）或被挤出后取到 null。
 * </p>
 */
public class EhcacheUtil
{
    /** ehcache.xml 中的默认缓存名 */
    public static final String DEFAULT_CACHE = "dortavelCache";

    private static final String CONFIG_FILE = "ehcache.xml";

    private static CacheManager manager;

    private EhcacheUtil()
    {
    }

    /**
     * 从默认缓存取值
     * @return 缓存的对象，没有或已过期时为 null
     */
    public static Object getCacheElement(String key)
    {
        return getCacheElement(DEFAULT_CACHE, key);
    }

    /**
     * 从指定缓存取值
     * @param cacheName 缓存名
     * @param key       键
     * @return 缓存的对象，没有或已过期时为 null
     */
    public static Object getCacheElement(String cacheName, String key)
    {
        if (key == null)
            return null;
        Element element = getCache(cacheName).get(key);
        return element == null ? null : element.getObjectValue();
    }

    /** 把对象放入默认缓存，键已存在时替换 */
    public static void setCacheElement(String key, Object value)
    {
        setCacheElement(DEFAULT_CACHE, key, value);
    }

    /**
     * 把对象放入指定缓存，键已存在时替换
     * @param cacheName 缓存名
     * @param key       键，为 null 时不缓存
     * @param value     对象
     */
    public static void setCacheElement(String cacheName, String key, Object value)
    {
        if (key == null)
            return;
        getCache(cacheName).put(new Element(key, value));
    }

    /** 取缓存，不存在时按默认设置新建 */
    private static Ehcache getCache(String cacheName)
    {
        CacheManager cm = getManager();
        Ehcache cache = cm.getEhcache(cacheName);
        if (cache == null)
            cache = cm.addCacheIfAbsent(cacheName);
        return cache;
    }

    private static synchronized CacheManager getManager()
    {
        if (manager == null)
        {
            URL url = EhcacheUtil.class.getClassLoader().getResource(CONFIG_FILE);
            manager = url == null ? CacheManager.create() : CacheManager.create(url);
        }
        return manager;
    }
}
