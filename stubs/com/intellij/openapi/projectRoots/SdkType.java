// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.projectRoots;

import com.intellij.openapi.extensions.ExtensionPointName;

import javax.swing.Icon;

import org.jdom.Element;

/**
 * A kind of SDK: how to recognise its home and what it stores beside it.
 */
public abstract class SdkType implements SdkTypeId {
    public static final ExtensionPointName<SdkType> EP_NAME = ExtensionPointName.create("com.intellij.sdkType");

    private final String myName;

    protected SdkType(String name) {
        myName = name;
    }

    /**
     * The registered instance of the type; where none is registered, a new one.
     */
    public static <T extends SdkType> T findInstance(Class<T> sdkTypeClass) {
        T registered = EP_NAME.findExtension(sdkTypeClass);
        if (registered != null) {
            return registered;
        }
        try {
            return sdkTypeClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No SDK type " + sdkTypeClass.getName(), e);
        }
    }

    @Override
    public String getName() {
        return myName;
    }

    public abstract String suggestHomePath();

    public abstract boolean isValidSdkHome(String path);

    public abstract String suggestSdkName(String currentSdkName, String sdkHome);

    public AdditionalDataConfigurable createAdditionalDataConfigurable(SdkModel sdkModel,
        SdkModificator sdkModificator) {
        return null;
    }

    public String getPresentableName() {
        return myName;
    }

    public Icon getIcon() {
        return null;
    }

    public String getVersionString(String sdkHome) {
        return null;
    }

    public void saveAdditionalData(SdkAdditionalData additionalData, Element additional) {
    }

    public SdkAdditionalData loadAdditionalData(Sdk currentSdk, Element additional) {
        return null;
    }
}
