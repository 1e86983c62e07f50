/*
 * Loads config.xml from the class path on the first getString and caches it for all later calls. A
 * missing or unreadable file is only logged and the empty or partly read properties are cached, so
 * absent keys give null afterwards and the file is never read again.
 */
package com.dortavel.commons.config;

import com.dortavel.commons.log.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 系统配置：读取类路径下的 config.xml（java.util.Properties 的 XML 格式）。
 */
public class ConfigUtil
{
    private static final String CONFIG_FILE = "config.xml";

    private static Properties config;

    private static synchronized Properties getConfig()
    {
        // The method is synchronized, so two first callers cannot both load the file.
        if (config == null)
        {
            Properties props = new Properties();
            InputStream in = ConfigUtil.class.getClassLoader().getResourceAsStream(CONFIG_FILE);
            if (in == null)
                LogUtil.error("找不到配置文件：" + CONFIG_FILE);
            else
            {
                try
                {
                    // loadFromXML closes the stream when it returns.
                    props.loadFromXML(in);
                }
                catch (IOException ex)
                {
                    LogUtil.error("读取配置文件 " + CONFIG_FILE + " 出错", ex);
                }
            }
            config = props;
        }
        return config;
    }

    /** 配置项的值，未配置时为 null */
    public static String getString(String key)
    {
        String value = getConfig().getProperty(key);
        // Trimmed, so whitespace around a value in the XML is not part of it.
        return value == null ? null : value.trim();
    }
}
