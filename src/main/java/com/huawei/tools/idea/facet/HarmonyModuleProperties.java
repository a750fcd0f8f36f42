/*
 * Mutable holder for string properties of a module, such as its Gradle project path and its names,
 * read and written through plain accessors. Every field starts as an empty string, and no accessor
 * validates, trims or derives values, so each property stays empty until its setter is called.
 */
package com.huawei.tools.idea.facet;

/**
 * To hold module properties
 *
 */
public class HarmonyModuleProperties {
    /**
     * configurationProperty
     */
    private String configurationProperty = "";

    /**
     * gradleProjectPath
     */
    private String gradleProjectPath = "";

    /**
     * moduleName
     */
    private String moduleName = "";

    /**
     * moduleExternalName
     */
    private String moduleExternalName = "";

    /**
     * getConfigurationProperty
     *
     * @return configurationProperty
     */
    public String getConfigurationProperty() {
        return configurationProperty;
    }

    /**
     * setConfigurationProperty
     *
     * @param configurationProperty configurationProperty
     */
    public void setConfigurationProperty(String configurationProperty) {
        // Setters store the argument as given, so passing null replaces the empty default and the
        // matching getter then returns null.
        this.configurationProperty = configurationProperty;
    }

    /**
     * getGradleProjectPath
     *
     * @return gradleProjectPath
     */
    public String getGradleProjectPath() {
        // The fields are independent: setting the Gradle project path does not update the module
        // name or the external name, and the reverse also holds.
        return gradleProjectPath;
    }

    /**
     * setGradleProjectPath
     *
     * @param gradleProjectPath gradleProjectPath
     */
    public void setGradleProjectPath(String gradleProjectPath) {
        this.gradleProjectPath = gradleProjectPath;
    }

    /**
     * getModuleName
     *
     * @return  moduleName
     */
    public String getModuleName() {
        return moduleName;
    }

    /**
     * setModuleName
     *
     * @param moduleName moduleName
     */
    public void setModuleName(String moduleName) {
        // No check ties moduleName to moduleExternalName; the two may hold the same or different
        // values.
        this.moduleName = moduleName;
    }

    /**
     * getModuleExternalName
     *
     * @return moduleExternalName
     */
    public String getModuleExternalName() {
        return moduleExternalName;
    }

    /**
     * setModuleExternalName
     *
     * @param moduleExternalName moduleExternalName
     */
    public void setModuleExternalName(String moduleExternalName) {
        // Overwrites any earlier external name with no check against the other fields.
        this.moduleExternalName = moduleExternalName;
    }
}
