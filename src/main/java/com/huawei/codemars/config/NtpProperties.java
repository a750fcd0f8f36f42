/*
 * Loads NTP client settings (server, retry count, port and timeout) from the ntp.properties
 * resource at class initialization, and takes the home directory from UrlLocator.
 * setNtpOffsetProperty writes an offset value to config/ntpoffset.properties under that home. It
 * builds the path through getCodeMarsNtpOffsetPath and writes through the synchronized
 * storeProperties.
 */
package com.huawei.codemars.config;

import com.huawei.codemars.io.UrlLocator;
import com.huawei.codemars.io.Utf8;
import com.huawei.codemars.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * NTP properties class
 */
public class NtpProperties {
    private static final String NTP_PROPERTIES = "ntp.properties";

    public static final String CODEMARS_NTP_SERVER;

    public static final int CODEMARS_NTP_RETRY;

    public static final int CODEMARS_NTP_PORT;

    public static final int CODEMARS_NTP_TIMEOUT;

    public static final String CODEMARS_HOME;

    public static String CODEMARS_NTP_OFFSET;

    private static final Logger LOG = LoggerFactory.getLogger(NtpProperties.class);

    static {
        Properties properties = getProperties();
        CODEMARS_NTP_SERVER = properties.getProperty("codemars.ntpServer");
        // If getProperties failed or a key is missing, getProperty returns null and
        // Integer.parseInt throws NumberFormatException, which aborts class initialization.
        CODEMARS_NTP_RETRY = Integer.parseInt(properties.getProperty("codemars.ntpRetry"));
        CODEMARS_NTP_PORT = Integer.parseInt(properties.getProperty("codemars.ntpPort"));
        CODEMARS_NTP_TIMEOUT = Integer.parseInt(properties.getProperty("codemars.ntpTimeout"));
        CODEMARS_HOME = UrlLocator.instance().getCodeMarsHome();
    }

    private NtpProperties() {
    }

    /**
     * Set "codemars.ntpOffset" to ntpoffset.properties under {CODEMARS_HOME}/config.
     */
    public static void setNtpOffsetProperty(String additionValue) {
        Properties p = new Properties();
        // The new Properties object holds only this key, so each call replaces the whole file
        // content with a single codemars.ntpOffset entry.
        p.setProperty("codemars.ntpOffset", additionValue);
        storeProperties(p);
    }

    private static Properties getProperties() {
        Properties props = new Properties();
        try (InputStream inputStream = Util.getResourceStream(NTP_PROPERTIES); Reader reader = Utf8.reader(inputStream)) {
            props.load(reader);
        } catch (IOException ex) {
            LOG.error(ex.getMessage());
        }
        return props;
    }

    /**
     * Synchronized on the class so that concurrent callers do not interleave writes to the same
     * file; an IOException is logged and swallowed.
     */
    private static synchronized void storeProperties(Properties p) {
        try (OutputStream outputStream = new FileOutputStream(getCodeMarsNtpOffsetPath()); Writer writer = Utf8.writer(outputStream)) {
            p.store(writer, "store properties");
        } catch (IOException ex) {
            LOG.error(ex.getMessage());
        }
    }

    private static String getCodeMarsNtpOffsetPath() {
        StringBuilder ntpOffsetPath = new StringBuilder();
        // For example, a home of /opt/codemars on Unix yields
        // /opt/codemars/config/ntpoffset.properties; the config directory is not created here.
        ntpOffsetPath.append(CODEMARS_HOME).append(File.separator).append("config").append(File.separator).append("ntpoffset.properties");
        return ntpOffsetPath.toString();
    }
}
