/*
 * Shared constants: the titles of the test-service menu and its two actions, the HTTP status codes
 * 200 and 500, and a size of 1024.
 */
package com.huawei.ide.testapp.constant;

/**
 * 常量类
 */

public class CommonConstant {

    public static final String ACTION_TITLE = "DevEco Test Services";

    public static final String SECURITY_TEST_ACTION_TITLE = "Security Test";

    public static final String CLOUD_TEST_ACTION_TITLE = "Cloud Test";

    public static final int HTTP_CODE_200 = 200;

    public static final int HTTP_CODE_500 = 500;

    public static final int FILE_SIZE = 1024;

}
