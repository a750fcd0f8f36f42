package com.huawei.tools.idea.wizard;

/**
 * Constant values used by the wizards
 */
public class WizardConstants {
    /**
     * This constant represents the template name for NewHarmonyProject
     * */
    public static final String PROJECT_TEMPLATE_NAME = "NewHarmonyProject";
    /**
     * This constant represents the template name for ImportHarmonyProject
     * */
    public static final String IMPORT_PROJECT_TEMPLATE_NAME = "ImportHarmonyProject";
    /**
     * This constant represents the template name for NewLayoutResource
     * */
    public static final String NEW_LAYOUT_RESOURCE_NAME = "NewLayoutResource";
    /**
     * This constant represents the template name for FormCard
     * */
    public static final String NEW_FORM_CARD_NAME = "NewFormCard";
}
