/*
 * Stores the extra settings of the HarmonyOS SDK entry: a bound JDK of version 1.8 or newer and a
 * build version string. Both are read from or written to XML element attributes. getJavaSdk
 * resolves the JDK lazily by saved name, or else by scanning the JDK table, and caches it.
 * checkValid and save both go through that lookup.
 */
package com.huawei.tools.idea.sdk;

import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.projectRoots.JavaSdk;
import com.intellij.openapi.projectRoots.JavaSdkVersion;
import com.intellij.openapi.projectRoots.ProjectJdkTable;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.projectRoots.SdkModel;
import com.intellij.openapi.projectRoots.ValidatableSdkAdditionalData;
import com.intellij.pom.java.LanguageLevel;

import org.jdom.Element;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 华为OpenHarmonySDK 的附加数据, 绑定一个 1.8 及以上的标准JDK
 *
 */
public class HarmonySdkAdditionalData implements ValidatableSdkAdditionalData {
    @NonNls private static final String JDK = "jdk";
    @NonNls private static final String BUILD_VERSION_TAG = "huaweiSdk";
    @NonNls private static final String BUILD_VERSION_PREFIX = "huawei-";

    /**
     * The String constructor adds the "huawei-" prefix, so "5" is stored as "huawei-5". The XML
     * constructor takes the attribute as saved, which already has the prefix.
     */
    private String buildVersion;
    private final com.intellij.openapi.projectRoots.Sdk harmonySdk;
    /**
     * Once set, it is always returned first, so a later change to the JDK table does not rebind
     * it.
     */
    private com.intellij.openapi.projectRoots.Sdk bindJdk;
    /**
     * Set only by the XML constructor. With no saved name, getJavaSdk relies on scanning.
     */
    private String bindJdkName;

    public HarmonySdkAdditionalData(Sdk harmonySdk, Element additional) {
        this.harmonySdk = harmonySdk;
        // A null element leaves both fields null, so the JDK is found by scanning and no build
        // version is saved.
        if (additional != null) {
            bindJdkName = additional.getAttributeValue(JDK);
            buildVersion = additional.getAttributeValue(BUILD_VERSION_TAG);
        }
    }

    public HarmonySdkAdditionalData(Sdk harmonySdk, String buildVersion) {
        this.harmonySdk = harmonySdk;
        this.buildVersion = BUILD_VERSION_PREFIX + buildVersion;
    }

    @Override
    public void checkValid(SdkModel sdkModel) throws ConfigurationException {
        // Ignores sdkModel. The check passes whenever any suitable JDK can be resolved, not only
        // the named one.
        if (getJavaSdk() == null) {
            throw new ConfigurationException("Please configure internal JDK");
        }
    }

    @Nullable
    public Sdk getJavaSdk() {
        if (bindJdk != null) {
            return bindJdk;
        }
        ProjectJdkTable projectJdkTable = ProjectJdkTable.getInstance();
        // If the saved name no longer matches a JDK, the lookup falls through to the scan below
        // instead of failing.
        if (bindJdkName != null) {
            Sdk sdk = projectJdkTable.findJdk(bindJdkName);
            if (sdk != null) {
                bindJdk = sdk;
                return bindJdk;
            }
        }
        // Binds the first qualifying JDK in table order and caches it for later calls.
        for (Sdk jdk : projectJdkTable.getAllJdks()) {
            if (!isAppropriateJdk(jdk)) {
                continue;
            }
            bindJdk = jdk;
            return bindJdk;
        }
        return null;
    }

    private boolean isAppropriateJdk(@NotNull Sdk sdk) {
        if (!(sdk.getSdkType() instanceof JavaSdk)) {
            return false;
        }
        JavaSdk javaSdk = JavaSdk.getInstance();
        JavaSdkVersion version = javaSdk.getVersion(sdk);
        // A JDK whose version is unknown is rejected. For example, JDK 11 has a maximum level of
        // 11, which is at least 1.8, so it is accepted.
        if (version != null) {
            LanguageLevel maxLanguageLevel = version.getMaxLanguageLevel();
            return maxLanguageLevel.isAtLeast(LanguageLevel.JDK_1_8);
        }
        return false;
    }

    /**
     * 华为OpenHarmonySDK 需要存储的数据.
     */
    public void save(Element additional) {
        // Resolving here can bind a JDK as a side effect, so a JDK found by scanning gets saved as
        // the binding. Missing values leave their attributes unset.
        Sdk javaSdk = getJavaSdk();
        if (javaSdk != null) {
            additional.setAttribute(JDK, javaSdk.getName());
        }
        if (buildVersion != null) {
            additional.setAttribute(BUILD_VERSION_TAG, buildVersion);
        }
    }
}
