/*
 * Replacement for the maker's common library, which is not available: reads settings from
 * config.properties on the classpath. A missing file gives no values.
 */
package com.letv.common.utils.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropertiesHelper {
	private final Properties properties = new Properties();

	private PropertiesHelper() throws IOException {
		InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream("config.properties");
		if (in != null) {
			try {
				properties.load(in);
			} finally {
				in.close();
			}
		}
	}

	public static PropertiesHelper newInstance() throws IOException {
		return new PropertiesHelper();
	}

	public String getValue(String key) {
		return properties.getProperty(key);
	}
}
