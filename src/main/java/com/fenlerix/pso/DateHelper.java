/*
 * Formats the current moment, in the JVM default time zone, as a second-precision timestamp
 * string.
 */
package com.fenlerix.pso;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateHelper {
	/**
	 * 获取当前时间字符串(yyyy-MM-dd HH:mm:ss)
	 * @return
	 */
	public static String getCurrentStrTime(){
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
