package com.huawei.certificate.common;

import com.intellij.openapi.util.IconLoader;

import javax.swing.Icon;

/**
 * Icons of the key store and certificate request dialogs.
 */
public final class CertificateIcons {
    public static final Icon SUCCESS_ICON = IconLoader.getIcon("/icons/certificate/success.png", CertificateIcons.class);

    public static final Icon HELP_ICON = IconLoader.getIcon("/icons/certificate/help.png", CertificateIcons.class);

    private CertificateIcons() {
    }
}
