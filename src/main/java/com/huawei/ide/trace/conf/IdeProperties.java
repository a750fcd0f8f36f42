/*
 * Loads the IDE system properties once, at class initialization. It reads IdeSystem.properties
 * when CommonUtils.isChineseSystem() is true and IdeSystem_en.properties otherwise. Only one of
 * the two files is ever read, so the choice is fixed for the life of the class. The server.locatin
 * entry is cached, and getProperty retries a missing key with that location appended.
 */
package com.huawei.ide.trace.conf;

import com.huawei.ide.trace.util.CommonUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IdeProperties {

	private static final Logger LOG = LoggerFactory.getLogger(IdeProperties.class);

	private static String IDE_SYSTEM_CONFIG_FILE_NAME = "IdeSystem.properties";
	private static String IDE_SYSTEM_CONFIG_FILE_NAME_EN = "IdeSystem_en.properties";
	private static String SERVER_LOCATION_KEY = "server.locatin";
	private static String SERVER_LOCATION;

	/**
	 * Must stay above the static block, because initializers run in textual order and doLoadFile
	 * writes into this table.
	 */
	private static Properties properties = new Properties();

	static {
		if (CommonUtils.isChineseSystem()) {
			doLoadFile(IDE_SYSTEM_CONFIG_FILE_NAME);
		} else {
			doLoadFile(IDE_SYSTEM_CONFIG_FILE_NAME_EN);
		}
	}

	private static void doLoadFile(String fileName) {
		ClassLoader classLoader = IdeProperties.class.getClassLoader();
		if (classLoader == null) {
			return;
		}
		InputStream in = classLoader.getResourceAsStream(fileName);
		try {
			// 使用Properties类来加载属性文件
			properties.load(in);
			SERVER_LOCATION = properties.getProperty(SERVER_LOCATION_KEY);
		} catch (IOException e) {
			LOG.error("Properties get SERVER_LOCATION_KEY error!");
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
		String value = null;
		value = properties.getProperty(key);
		if (value == null) {
			// For example, with location en, a missing key x is retried as x.en.
			value = properties.getProperty(key + "." + SERVER_LOCATION);
		}
		return value;
	}

	private static void closeInputStream(InputStream in, String fileName) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				LOG.warn("updateConnectStatus to close Stream of file:" + fileName, e);
			}
		}
	}

}
