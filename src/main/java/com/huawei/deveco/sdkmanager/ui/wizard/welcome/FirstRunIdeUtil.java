package com.huawei.deveco.sdkmanager.ui.wizard.welcome;

import com.intellij.ide.util.PropertiesComponent;

/**
 * First run
 *
 */
public class FirstRunIdeUtil {
    private static final String FIRST_RUN_IDE = "first.run.deveco.studio";
    private static final PropertiesComponent PROPERTIES_COMPONENT = PropertiesComponent.getInstance();

    /**
     * Check whether the setup wizard should be shown
     *
     * @return boolean false is not show again
     */
    public static boolean isShowSdkWizard() {
        // The default is true, so the wizard shows until doNotShowWizard has stored false.
        return PROPERTIES_COMPONENT.getBoolean(FIRST_RUN_IDE, true);
    }

    /**
     * Stop showing the setup wizard on startup
     */
    public static void doNotShowWizard() {
        // The third argument is the default value and matches the getBoolean default above, so
        // false is stored.
        PROPERTIES_COMPONENT.setValue(FIRST_RUN_IDE, false, true);
    }
}
