/*
 * Supplies SDK settings from the IDE environment. The install location is fixed when the object is
 * built. The other values are read from the platform on each call: a GRS service rooted in the
 * caches folder, the stored npm location, the permanent installation ID, a fixed application ID
 * and the running build number.
 */
package com.huawei.deveco.sdkmanager.ui.wizard.welcome;

import com.huawei.deveco.common.grs.IdeaGrsFactory;
import com.huawei.deveco.common.grs.api.GrsService;
import com.huawei.deveco.sdkmanager.core.domain.SdkSettings;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.application.ApplicationInfo;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.application.PermanentInstallationID;
import com.intellij.openapi.util.BuildNumber;

import java.io.File;

/**
 *  向导设置<br>
 */
public class SdkWizardSettings implements SdkSettings {
    /**
     * Application identifier
     */
    private static final String APP_ID = "DevEcoStudio";

    /**
     * The key of npm location.
     */
    private static final String NPM_LOCATION_KEY = "npm.location";

    /**
     * unknown
     */
    private static final String UNKNOWN = "UNKNOWN";

    private final String location;

    /**
     * The location is stored as given, with no check for null or for whether the path exists.
     */
    public SdkWizardSettings(String location) {
        this.location = location;
    }

    public GrsService getGrsService() {
        // A new service is created on each call, rooted at the system path plus a caches
        // subfolder.
        return IdeaGrsFactory.create(PathManager.getSystemPath() + File.separator + "caches", false);
    }

    public String getNpmHome() {
        // Returns the value stored under npm.location, which may be null if that key was never
        // set.
        return PropertiesComponent.getInstance().getValue(NPM_LOCATION_KEY);
    }

    @Override
    public String getLocation() {
        return location;
    }

    public String getDeviceId() {
        return PermanentInstallationID.get();
    }

    public String getAppId() {
        return APP_ID;
    }

    public String getClientVersion() {
        BuildNumber buildNumber = ApplicationInfo.getInstance().getBuild();
        // A missing build number yields UNKNOWN. Otherwise the build is returned without its
        // product code, so a build like XX-203.1234 becomes 203.1234.
        if (buildNumber == null) {
            return UNKNOWN;
        }
        return buildNumber.asStringWithoutProductCode();
    }
}
