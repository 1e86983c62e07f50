/*
 * Loads systemConfig.properties from the classpath once, when the class is initialized, and serves
 * lookups from the shared Properties object. A load failure is only logged, so lookups then see an
 * empty set and return null or the given default.
 */
package com.dortavel.security.util;

import com.dortavel.commons.log.LogUtil;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 读取Properties文件的工具类
 */
public class PropertiesUtils {

	//读取Properties文件的所有的key,封装为Properties以提供getProperty操作
	private static Properties props;

	//静态块，加载文件,提供getProperty操作
	static {
		loadProps();
	}

	/**
	 * 加锁加载systemConfig.properties文件内容
	 */
	private synchronized static void loadProps() {
		LogUtil.info("开始加载properties文件内容.......");

		//新建props对象
		props = new Properties();

		InputStream in = null;
		// props already holds a new empty Properties, so a failed load leaves it empty rather than
		// null. A missing resource gives a null stream; load then throws, and the generic catch
		// below logs it.
		try {
			//类加载器
			in = PropertiesUtils.class.getClassLoader().getResourceAsStream(
					"systemConfig.properties");
			//加载配置文件的所有的key
			props.load(in);
		} catch (FileNotFoundException e) {
			LogUtil.error("systemConfig.properties文件未找到");
		} catch (Exception e) {
			LogUtil.error("出现IOException");
		} finally {
			try {
				if (null != in) {
					in.close();
				}
			} catch (Exception e) {
				LogUtil.error("systemConfig.properties文件流关闭出现异常");
			}
		}
		LogUtil.info("加载properties文件内容完成...........");
		LogUtil.info("properties文件内容：" + props.stringPropertyNames());
	}

	/**
	 * 取出key在properties文件的值
	 * @param key
	 * @return
	 */
	public static String getProperty(String key) {
		if (null == props) {
			loadProps();
		}
		return props.getProperty(key);
	}

	/**
	 * 取出key在properties文件的值
	 * @param key
	 * @param defaultValue 默认值
	 * @return
	 */
	public static String getProperty(String key, String defaultValue) {
		if (null == props) {
			loadProps();
		}
		return props.getProperty(key, defaultValue);
	}
}
