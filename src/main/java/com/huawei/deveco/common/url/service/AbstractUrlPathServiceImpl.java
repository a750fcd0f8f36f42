package com.huawei.deveco.common.url.service;

import com.huawei.deveco.common.grs.GrsServiceImpl;
import com.huawei.deveco.common.url.bundle.UrlPathBundle;

/**
 * A help address is the domain GRS gives for the service name and key, or the default domain when
 * GRS gives none, followed by the path that UrlPathBundle holds under the message id.
 */
public abstract class AbstractUrlPathServiceImpl {
    abstract String getMessageId();

    abstract String getServiceName();

    abstract String getServiceKey();

    abstract String getDefaultDomain();

    public String getGrsUrlPath(String messageId) {
        return getGrsUrlPath(messageId, getServiceName(), getServiceKey(), getDefaultDomain());
    }

    String getGrsUrlPath(String messageId, String serviceName, String serviceKey, String defaultUrl) {
        String domain = GrsServiceImpl.getInstance().getUrl(serviceName, serviceKey);
        if (domain == null || domain.isEmpty()) {
            domain = defaultUrl;
        }
        return domain + UrlPathBundle.message(messageId);
    }
}
