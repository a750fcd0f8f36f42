package com.huawei.deveco.sdkmanager.core.task;

/**
 * js npm安装异常
 */
class SdkJsNpmException extends Exception {
    /**
     * Carries only a message. JsInstallTask turns it into a log line and a ComponentException.
     */
    private static final long serialVersionUID = 5203817121117791336L;

    /**
     * 构造函数
     *
     * @param msg 异常信息
     */
    public SdkJsNpmException(String msg) {
        super(msg);
    }
}
