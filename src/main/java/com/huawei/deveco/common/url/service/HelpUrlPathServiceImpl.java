/*
 * Supplies the abstract URL path service with fixed help service name and key values, plus a
 * default domain read from the "help.domain" property, as a single shared instance. getFeedbackUrl
 * passes these values and its own message id to the inherited getGrsUrlPath.
 */
package com.huawei.deveco.common.url.service;

import com.huawei.deveco.sdkmanager.core.util.UrlPropertiesUtil;

/**
 * 获取帮助反馈URL服务
 */
public class HelpUrlPathServiceImpl extends AbstractUrlPathServiceImpl {
    private static final String HELP_SERVICE_NAME = "com.huawei.devecostudio.global";
    private static final String HELP_SERVICE_KEY = "develop";
    private static final String DEFAULT_HELP_DOMAIN_NAME = UrlPropertiesUtil.INSTANCE.getValue("help.domain");

    private static class HelpUrlPathServiceImplHolder {
        /**
         * The holder class is only initialized on the first getInstance call, and the JVM creates
         * the instance exactly once, even under concurrent calls.
         */
        static final HelpUrlPathServiceImpl HELP_URL_SERVICE = new HelpUrlPathServiceImpl();
    }

    public static HelpUrlPathServiceImpl getInstance() {
        return HelpUrlPathServiceImplHolder.HELP_URL_SERVICE;
    }

    @Override
    String getMessageId() {
        // The message id is empty here, and getFeedbackUrl passes its own id instead.
        return "";
    }

    @Override
    String getServiceName() {
        return HELP_SERVICE_NAME;
    }

    @Override
    String getServiceKey() {
        return HELP_SERVICE_KEY;
    }

    @Override
    String getDefaultDomain() {
        return DEFAULT_HELP_DOMAIN_NAME;
    }

    /**
     * 获取反馈URL地址
     */
    public String getFeedbackUrl() {
        String messageId = "ide.feedback.help.url";
        String serviceName = HELP_SERVICE_NAME;
        String serviceKey = HELP_SERVICE_KEY;
        String defaultUrl = getDefaultDomain();
        // The domain from "help.domain" goes in as the default URL argument.
        return getGrsUrlPath(messageId, serviceName, serviceKey, defaultUrl);
    }
}
