/*
 * Holds constants shared by the trace code, plus three process-wide settings kept in static
 * fields: the base URL, the final country code and the service ID, each with a plain getter and
 * setter. TRACE_TWO is resolved while this class initializes, which forces CFProperties to load
 * its resource first.
 */
package com.huawei.ide.trace.conf;

import com.huawei.ide.trace.http.ServiceId;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Configuration {
	private static final Logger LOG = LoggerFactory.getLogger(Configuration.class);
	public static final String TRACE_HEAD_FILE_NAME = "+++~!@##$_";
	public static final String TRACE_HEAD_FILE_NAME_UPLOADED = "_uploaded";
	public static final String TRACE_NEED_UPLOAD_FILE = "_Tmp";
	/**
	 * Pattern for a ten-digit, hour-resolution time stamp.
	 */
	public static final String DATE_FORMAT_YYYYMMDDHH = "yyyyMMddHH";
	public static final int MAX_UPLOAD_SIZE = 50;
	public static final int MAX_KEEP_LOG_FILES_DAYS = 7;
	public static final String UTF_8 = "UTF-8";
	public static final String TWO = "04199decbb1f3dfb241bcba8d234073ec311a1a563d6e2d719720b2b8b70326946c097357c9065a1c0dbab804b59b55bdce7cf3c6ea70550f4fe4ea986c05525a5fa5b018246433dcd2ad4e0c775701d14c7bd10d0660ade18782320e3551a0e4f6ff1aa22df65b831d3cd752d543731ef336fee9252fe971f50086eb58b4c1a";
	public static final String TRACE_TWO = CFProperties.getProperty("certificateComponentTraceTwo");
	public static final String SEPARATOR_LINE = System.getProperty("line.separator");
	private static String BASE_URL = null;
	private static String finalCountryCode;
	/**
	 * Holds the name of ServiceId.OANDM until setServiceID is called.
	 */
	private static String serviceID = ServiceId.OANDM.getName();

	public static String getBaseUrl() {
		return BASE_URL;
	}

	public static String getServiceID() {
		return serviceID;
	}

	public static void setServiceID(ServiceId serviceID) {
		// Only the enum's name is stored, so getServiceID returns a string. A null argument throws
		// NullPointerException here.
		Configuration.serviceID = serviceID.getName();
	}

	public static void setBaseUrl(String baseUrl) {
		BASE_URL = baseUrl;
	}

	public static String getFinalCountryCode() {
		return finalCountryCode;
	}

	public static void setFinalCountryCode(String finalCountryCode) {
		Configuration.finalCountryCode = finalCountryCode;
	}

}
