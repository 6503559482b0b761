/*
 * Loads pso.properties from the classpath once, during class initialization, and serves its
 * entries by name; a read failure aborts class initialization.
 */
package com.fenlerix.pso;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class BaseUtils {
	private static final Properties config = new Properties();

	static {
		try (InputStream in = BaseUtils.class.getResourceAsStream("/pso.properties")) {
			config.load(in);
		} catch (IOException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	/**
	 * 读取类路径下pso.properties中的配置项
	 * @param name
	 * @return
	 */
	public static String getConfigValue(String name){
		// Returns null for a key the file does not define.
		return config.getProperty(name);
	}
}
