/*
 * Reads one classpath resource into a shared Properties table during static initialization, and
 * getProperty then answers from that table. No fallback key is built, so a key missing from the
 * resource yields null. A null class loader or a failed read leaves every lookup null.
 */
package com.huawei.ide.trace.conf;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HQProperties {

	private static final Logger LOG = LoggerFactory.getLogger(HQProperties.class);

	private static String COMMON_CONFIG_FILE_NAME = "res/xh/h3q";

	/**
	 * Declared before the static block on purpose. Static initializers run top to bottom, and the
	 * block needs this table and the file name already set.
	 */
	private static Properties properties = new Properties();

	static {
		doLoadFile(COMMON_CONFIG_FILE_NAME);
	}

	private static void doLoadFile(String fileName) {
		ClassLoader classLoader = HQProperties.class.getClassLoader();
		if (classLoader == null) {
			return;
		}
		InputStream in = classLoader.getResourceAsStream(fileName);
		try {
			// 使用Properties类来加载属性文件
			properties.load(in);
		} catch (IOException e) {
			LOG.error("Properties load error!");
		} finally {
			closeInputStream(in, fileName);
		}
	}

	/**
	 * Get properties info
	 *
	 * @param key key value,which need to get.
	 * @return string
	 */
	public static String getProperty(String key) {
		String value = properties.getProperty(key);
		if (value == null) {
			value = properties.getProperty(key);
		}
		return value;
	}

	private static void closeInputStream(InputStream in, String fileName) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				LOG.warn("updateConnectStatus to close Stream of file:{}", fileName);
			}
		}
	}

}
