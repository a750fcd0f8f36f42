/*
 * Reads the HMAC-SHA1 settings (app key, client id, domain, API center and project setting domain)
 * from the hmacsha1.properties resource and exposes them as public static final strings. Loading
 * runs once, in the static block, when the class is first initialized, so later reads of the
 * fields never touch the resource again.
 */
package com.huawei.codemars.config;

import com.huawei.codemars.io.Utf8;
import com.huawei.codemars.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * HMAC-SHA1.properties
 */
public class HmacSHA1Properties {
    private static final String HMACSHA1_PROPERTIES = "hmacsha1.properties";

    public static final String CODEMARS_APP_KEY;

    public static final String CODEMARS_APP_CLIENT_ID;

    public static final String CODEMARS_DOMAIN;

    public static final String CODEMARS_API_CENTER;

    public static final String CODEMARS_PROJECT_SETTING_DOMAIN;

    private static final Logger LOG = LoggerFactory.getLogger(HmacSHA1Properties.class);

    static {
        // Values are gathered in locals first so that each final field is assigned exactly once
        // after the try block, whether loading succeeded or not.
        String codemarsAppKey = null;
        String codemarsAppClientId = null;
        String codemarsDomain = null;
        String codemarsApiCenter = null;
        String codemarsProjectSettingDomain = null;
        try (InputStream inputStream = Util.getResourceStream(HMACSHA1_PROPERTIES); Reader reader = Utf8.reader(inputStream)) {
            Properties properties = new Properties();
            properties.load(reader);
            codemarsAppKey = properties.getProperty("codemars.appKey");
            codemarsAppClientId = properties.getProperty("codemars.appClientId");
            codemarsDomain = properties.getProperty("codemars.domain");
            codemarsApiCenter = properties.getProperty("codemars.apiCenter");
            codemarsProjectSettingDomain = properties.getProperty("codemars.projectSettingDomain");
        } catch (IOException ex) {
            // A read failure is only logged and no exception escapes, so every field whose key was
            // not loaded stays null, as does any key absent from the file.
            LOG.error(ex.getMessage());
        }
        CODEMARS_APP_KEY = codemarsAppKey;
        CODEMARS_APP_CLIENT_ID = codemarsAppClientId;
        CODEMARS_DOMAIN = codemarsDomain;
        CODEMARS_API_CENTER = codemarsApiCenter;
        CODEMARS_PROJECT_SETTING_DOMAIN = codemarsProjectSettingDomain;
    }

    private HmacSHA1Properties() {
        // Only static properties in this class. Prevent instantiation.
    }
}
