/*
 * Loads Common.properties from the classpath once, at class initialization, and answers lookups
 * with a location-specific fallback. After loading, the server.locatin entry is cached in
 * SERVER_LOCATION. getProperty first tries the plain key and, if that is absent, the key with the
 * location appended. A missing class loader or a failed read leaves the table empty.
 */
package com.huawei.ide.trace.conf;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommonProperties {

	private static final Logger LOG = LoggerFactory.getLogger(CommonProperties.class);

	private static String COMMON_CONFIG_FILE_NAME = "Common.properties";

	private static String SERVER_LOCATION_KEY = "server.locatin";
	private static String SERVER_LOCATION;

	private static Properties properties = new Properties();

	static {
		doLoadFile(COMMON_CONFIG_FILE_NAME);
	}

	private static void doLoadFile(String fileName) {
		ClassLoader classLoader = CommonProperties.class.getClassLoader();
		if (classLoader == null) {
			return;
		}
		InputStream in = classLoader.getResourceAsStream(fileName);
		try {
			// 使用Properties类来加载属性文件
			properties.load(in);
			SERVER_LOCATION = properties.getProperty(SERVER_LOCATION_KEY);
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
			// Fallback example: with server.locatin=cn, a missing key a.url is retried as
			// a.url.cn. If the location entry is absent, the appended suffix is the text null.
			value = properties.getProperty(key + "." + SERVER_LOCATION);
		}
		return value;
	}

	private static void closeInputStream(InputStream in, String fileName){
        if(in != null){
            try {
                in.close();
            } catch (IOException e) {
				LOG.warn("updateConnectStatus to close Stream of file:"+fileName, e);
            }
        }
    }

}
