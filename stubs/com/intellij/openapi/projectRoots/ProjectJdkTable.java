// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.projectRoots;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDKs the IDE knows.
 */
public class ProjectJdkTable {
    private static final ProjectJdkTable INSTANCE = new ProjectJdkTable();

    private final List<Sdk> mySdks = new ArrayList<>();

    public static ProjectJdkTable getInstance() {
        return INSTANCE;
    }

    public synchronized Sdk findJdk(String name) {
        for (Sdk sdk : mySdks) {
            if (sdk.getName().equals(name)) {
                return sdk;
            }
        }
        return null;
    }

    public synchronized Sdk findJdk(String name, String type) {
        Sdk sdk = findJdk(name);
        return sdk != null && sdk.getSdkType().getName().equals(type) ? sdk : null;
    }

    public synchronized Sdk[] getAllJdks() {
        return mySdks.toArray(new Sdk[0]);
    }

    public synchronized List<Sdk> getSdksOfType(SdkTypeId type) {
        List<Sdk> result = new ArrayList<>();
        for (Sdk sdk : mySdks) {
            if (sdk.getSdkType() == type || sdk.getSdkType().getName().equals(type.getName())) {
                result.add(sdk);
            }
        }
        return result;
    }

    public synchronized SdkTypeId getSdkTypeByName(String name) {
        for (Sdk sdk : mySdks) {
            if (sdk.getSdkType().getName().equals(name)) {
                return sdk.getSdkType();
            }
        }
        for (SdkType type : SdkType.EP_NAME.getExtensionList()) {
            if (type.getName().equals(name)) {
                return type;
            }
        }
        return null;
    }

    /**
     * No write action is needed here and no SDK-table event fires, while IntelliJ asserts write
     * access and notifies listeners.
     */
    public synchronized void addJdk(Sdk sdk) {
        mySdks.add(sdk);
    }

    public synchronized void removeJdk(Sdk sdk) {
        mySdks.remove(sdk);
    }
}
