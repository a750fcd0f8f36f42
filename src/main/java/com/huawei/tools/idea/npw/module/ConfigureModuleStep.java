/*
 * Builds a wizard step where the user enters an application or library name, a module name and a
 * package name for a new module, and checks them before the wizard may continue. The constructor
 * lays out the Swing form, then wires observable bindings: the application name suggests a module
 * name, and the module name suggests a package name. Each suggestion keeps flowing only while its
 * field still equals the computed value. Validators registered on the model properties feed a
 * ValidatorPanel whose error state, together with the SDK controls' load flag, decides
 * canGoForward. onEntering refreshes module type, SDK and portal controls each time the step is
 * shown, onProceeding copies the final values into the module and render models, and dispose
 * releases the bindings and listeners.
 */
package com.huawei.tools.idea.npw.module;

import com.android.tools.adtui.util.FormScalingUtil;
import com.android.tools.adtui.validation.Validator;
import com.android.tools.adtui.validation.ValidatorPanel;
import com.android.tools.idea.gradle.npw.project.GradleAndroidModuleTemplate;
import com.android.tools.idea.observable.BindingsManager;
import com.android.tools.idea.observable.ListenerManager;
import com.android.tools.idea.observable.ObservableValue;
import com.android.tools.idea.observable.core.BoolProperty;
import com.android.tools.idea.observable.core.BoolValueProperty;
import com.android.tools.idea.observable.core.IntProperty;
import com.android.tools.idea.observable.core.IntValueProperty;
import com.android.tools.idea.observable.core.ObservableBool;
import com.android.tools.idea.observable.core.StringProperty;
import com.android.tools.idea.observable.expressions.Expression;
import com.android.tools.idea.observable.ui.TextProperty;
import com.google.common.base.CharMatcher;
import com.google.common.collect.Lists;
import com.huawei.tools.idea.npw.model.NewModuleModel;
import com.huawei.tools.idea.npw.model.NewProjectModel;
import com.huawei.tools.idea.npw.model.RenderTemplateModel;
import com.huawei.tools.idea.npw.project.FormFactorSdkControls;
import com.huawei.tools.idea.npw.template.ConfigureTemplateParametersStep;
import com.huawei.tools.idea.npw.ui.TextFieldWithEditButton;
import com.huawei.tools.idea.npw.validator.ModuleValidator;
import com.huawei.tools.idea.resources.ProjectMgmtBundle;
import com.huawei.tools.idea.templates.TemplateMetadata;
import com.huawei.tools.idea.utils.CommonProjectUtil;
import com.huawei.tools.idea.wizard.project.mgmt.model.ModelWizard;
import com.huawei.tools.idea.wizard.project.mgmt.model.ModelWizardStep;
import com.huawei.tools.idea.wizard.project.mgmt.model.SkippableWizardStep;
import com.huawei.tools.idea.wizard.project.mgmt.ui.StudioWizardStepPanel;
import com.huawei.tools.idea.wizard.project.mgmt.ui.WizardUtils;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;
import java.util.Objects;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.apache.commons.lang.CharUtils;
import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Wizard step for configuring the application and package names of a module.
 */
public class ConfigureModuleStep extends SkippableWizardStep<NewModuleModel> {
    private static final Logger LOG = Logger.getInstance(ConfigureModuleStep.class);
    private static final String NAME_TYPE_MODULE = "Module";
    private static final String NAME_TYPE_APP = "Application/Library";
    /**
     * Module names longer than this are rejected by validateLength, so a 31-character name passes
     * and a 32-character name fails.
     */
    private static final int NAME_TYPE_MODULE_LENGTH = 31;
    /**
     * Upper bound for the application name in validateLength: 200 characters pass, 201 fail.
     */
    private static final int NAME_TYPE_APP_LENGTH = 200;
    /**
     * Limit for the combined length held in validateLength: a total of 201 passes and 202 raises
     * an error.
     */
    private static final int MAX_LENGTH = 201;
    /**
     * Holds every property binding made in the constructor; dispose releases them all at once.
     */
    private final BindingsManager myBindings;
    /**
     * Holds the listeners that track whether the module and package fields still match their
     * suggestions; released in dispose.
     */
    private final ListenerManager myListeners;
    @NotNull
    private final StudioWizardStepPanel myRootPanel;
    @NotNull
    private ValidatorPanel myValidatorPanel;
    private final boolean myIsLibrary;
    private JTextField myModuleName;
    private JPanel myPanel;
    private JTextField myAppName;
    private TextFieldWithEditButton myPackageName;
    private JLabel moduleTypeLabel;
    private JLabel moduleTypeMsg;
    private JPanel myFormFactorSdkControlsPanel;
    private JCheckBox endUserPortalCheckBox;
    private JLabel endUserPortalLabel;
    private JPanel endUserPortalPanel;
    /**
     * Set first from the constructor argument, then replaced by the model's project. The
     * duplicate-module check and onProceeding read the replaced value.
     */
    private Project currentProject;
    private final RenderTemplateModel myRenderModel;
    private FormFactorSdkControls myFormFactorSdkControls;
    /**
     * Mirrors the total computed by ComputeTotalLengthExpression. It starts at 1 until the binding
     * pushes the first computed value, and a validator compares it to MAX_LENGTH.
     */
    private IntProperty validateLength;

    public ConfigureModuleStep(@NotNull NewModuleModel model, Project project,
                               RenderTemplateModel renderModel, boolean isLibrary,
                               @NotNull String title) {
        super(model, ProjectMgmtBundle.message("wizard.new.module.configure.module"));

        // Must run before anything else, because it creates every Swing field that the following
        // lines bind to or configure.
        setupUI();
        myBindings = new BindingsManager();
        myListeners = new ListenerManager();
        validateLength = new IntValueProperty(1);
        // With Swing's default trailing text position, right-to-left orientation places the help
        // icon to the right of the "Module Type" text.
        moduleTypeLabel.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        currentProject = project;
        myRenderModel = renderModel;
        myIsLibrary = isLibrary;
        // Computed once here, so the package suggestion keeps the same prefix for the life of the
        // step.
        String basePackage = NewProjectModel.getSuggestedProjectPackage(project, false);
        // By default, the package name for an application is based on its module name
        TextProperty packageNameText = new TextProperty(myPackageName.getJTextField());
        // Re-evaluated whenever the module name changes. With basePackage "com.example", the
        // suggestion is "com.example." followed by toPackagePart of the current module name.
        Expression<String> computedPackageName = new Expression<String>(
                Objects.requireNonNull(model, "model should not be null").moduleName()) {
            @Override
            public String get() {
                return String.format(Locale.ENGLISH, "%s.%s", basePackage,
                        NewProjectModel.toPackagePart(model.moduleName().get()));
            }
        };

        // The following logic determines whether we need to update the
        // packageName field if the user changes the module name, which
        // in turn depends on whether they've set the package name
        // independently
        BoolProperty isPackageNameSynced = new BoolValueProperty(true);
        // The third argument gates the binding, so the suggestion overwrites the field only while
        // isPackageNameSynced is true.
        myBindings.bind(packageNameText, computedPackageName, isPackageNameSynced);
        // One-way copy from the field to the model, so both suggested and hand-typed package names
        // reach model.packageName().
        myBindings.bind(model.packageName(), packageNameText);
        // After every change, compares the field with the suggestion. A custom package makes the
        // flag false and stops later overwrites, and typing the exact suggestion back turns
        // syncing on again.
        myListeners.listen(packageNameText,
                input -> {
                    String value = input;
                    isPackageNameSynced.set(value.equals(computedPackageName.get()));
                });
        NewModuleModel moduleModel = getModel();
        // From here on, currentProject is the model's project rather than the constructor
        // argument.
        currentProject = moduleModel.getProject().getValue();
        // The module name suggestion is derived from the application name, so typing an app name
        // fills the module field until the user edits it.
        Expression<String> computedModuleName = new AppNameToModuleNameExpression(currentProject, model.applicationName());
        BoolProperty isModuleNameSynced = new BoolValueProperty(true);
        TextProperty moduleNameText = new TextProperty(myModuleName);

        // Works like the package pair above: the computed module name flows into the field only
        // while isModuleNameSynced is true.
        myBindings.bind(moduleNameText, computedModuleName, isModuleNameSynced);
        myBindings.bind(model.moduleName(), moduleNameText);
        myListeners.listen(moduleNameText,
                input -> {
                    String value = input;
                    isModuleNameSynced.set(value.equals(computedModuleName.get()));
                });
        // Two-way, so a value set on model.applicationName() also appears in the field, and the
        // reverse.
        myBindings.bindTwoWay(new TextProperty(myAppName), model.applicationName());
        // Recomputed whenever the project, module name or package name changes. Its result is
        // pushed unconditionally because the gating property is a constant true.
        Expression<Integer> computeLength = new ComputeTotalLengthExpression(project, model.moduleName(), model.packageName());
        myBindings.bind(validateLength, computeLength, new BoolValueProperty(true));
        // Created before the validation helpers run, because each of them registers its rules on
        // this panel.
        myValidatorPanel = new ValidatorPanel(this, myPanel);
        // The application name ends up with two validators (this one and moduleNameValidation),
        // the module name with one, and the package name with packageNameValidation plus the
        // WizardUtils check below.
        commonNameValidation(model.applicationName(), NAME_TYPE_APP);
        moduleNameValidation(model);
        commonNameValidation(model.moduleName(), NAME_TYPE_MODULE);
        packageNameValidation(model);


        // Runs WizardUtils.validatePackageName on its own; a null message yields OK, anything else
        // becomes a result carrying that message.
        myValidatorPanel.registerValidator(model.packageName(),
                input -> {
                    String value = input;
                    return Validator.Result.fromNullableMessage(WizardUtils.validatePackageName(value));
                });
        // Guards the combined length: for example, a total of 205 fails against MAX_LENGTH 201.
        myValidatorPanel.registerValidator(validateLength,
                input -> {
                    Integer value = input;
                    if (value > MAX_LENGTH) {
                        return new Validator.Result(Validator.Severity.ERROR,
                                ProjectMgmtBundle.message("wizard.config.module.save.sum.err.length", MAX_LENGTH));
                    }
                    return Validator.Result.OK;
                });
        // The root panel wraps the validator panel, which in turn wraps the form, so scaling the
        // root reaches every field.
        myRootPanel = new StudioWizardStepPanel(myValidatorPanel);
        FormScalingUtil.scaleComponentTree(this.getClass(), myRootPanel);
    }

    /**
     * Module name verification.
     *
     * @param model The model to be validated
     */
    private void moduleNameValidation(@NotNull NewModuleModel model) {
        Objects.requireNonNull(model, "model should not be null");
        // Registered on the application name, not the module name. An empty value is an error. A
        // non-library name not starting with an uppercase letter, such as "myApp", gets an INFO
        // result, and library names skip that case check.
        myValidatorPanel.registerValidator(model.applicationName(),
                value -> {
                    if (value.isEmpty()) {
                        return new Validator.Result(Validator.Severity.ERROR,
                                "Please enter an Application name (shown in launcher), or a descriptive name for your library");
                    } else if (!model.isLibrary().get() && !Character.isUpperCase(value.charAt(0))) {
                        return new Validator.Result(Validator.Severity.INFO,
                                "The Application/Library name for most apps begins with an uppercase letter");
                    } else {
                        Logger.getInstance(ConfigureModuleStep.class).info("The model is library.");
                        return Validator.Result.OK;
                    }
                });
    }

    /**
     * Package name verification.
     *
     * @param model The model to be validated
     */
    private void packageNameValidation(@NotNull NewModuleModel model) {
        Objects.requireNonNull(model, "model should not be null");
        // Checks run in order and the first failure wins: leading letter, then length, then the
        // allowed character set, then WizardUtils.validatePackageName.
        myValidatorPanel.registerValidator(model.packageName(), value -> {
            // The empty string skips this branch and is caught by the length check below; "1abc"
            // fails here.
            if (value.length() != 0 && !CharUtils.isAsciiAlpha(value.charAt(0))) {
                return new Validator.Result(Validator.Severity.ERROR, ProjectMgmtBundle.message("wizard.config.start.err"));
            } else if (value.length() < 1 || value.length() > 127) {
                return new Validator.Result(Validator.Severity.ERROR,
                        ProjectMgmtBundle.message("wizard.config.module.package.name.err.length"));
            }
            char[] chars = value.toCharArray();
            // only support this char: [a-zA-Z0-9_.]
            for (char ch : chars) {
                if (!CharUtils.isAsciiAlphanumeric(ch) && ch != '_' && ch != '.') {
                    return new Validator.Result(Validator.Severity.ERROR, ProjectMgmtBundle.message("wizard.config.project.package.name.err"));
                }
            }
            return Validator.Result.fromNullableMessage(WizardUtils.validatePackageName(value));
        });
    }

    /**
     * Common name verification.
     *
     * @param name     The property to be validated
     * @param nameType Property type
     */
    private void commonNameValidation(StringProperty name, String nameType) {
        // Shared by the application and module names; nameType picks the duplicate check, the
        // message wording and the length limit.
        myValidatorPanel.registerValidator(name,
                value -> {
                    // Only module names are checked against existing modules, and only when a
                    // project is known. A name found by either ModuleValidator or ModuleManager is
                    // an error.
                    if (nameType.equals(NAME_TYPE_MODULE) && currentProject != null) {
                        String nameValue = name.get();
                        if (ModuleValidator.moduleIsExist(currentProject, nameValue)
                                || ModuleManager.getInstance(currentProject).findModuleByName(nameValue) != null) {
                            return new Validator.Result(Validator.Severity.ERROR,
                                    ProjectMgmtBundle.message("wizard.module.already.exists.info", nameValue));
                        }
                    }
                    // A non-empty value must start with an ASCII letter, so "_app" and "9app" fail
                    // here.
                    if (value.length() != 0 && !CharUtils.isAsciiAlpha(value.charAt(0))) {
                        return new Validator.Result(Validator.Severity.ERROR,
                                ProjectMgmtBundle.message("wizard.name.start.with.info", nameType));
                    }
                    // Only ASCII letters, digits and underscore are allowed, so "my.app" and "my
                    // app" fail in this loop.
                    char[] charCheckTemp = value.toCharArray();
                    for (char c : charCheckTemp) {
                        if (!CharUtils.isAsciiAlphanumeric(c) && c != '_') {
                            return new Validator.Result(Validator.Severity.ERROR,
                                    ProjectMgmtBundle.message("wizard.name.should.formed.info", nameType));
                        }
                    }
                    // List of illegal characters found in the project name.{"[/\\?%*:|"<>!; ]"}
                    CharMatcher charMatcher = CharMatcher.anyOf("[/\\\\?%*:|\"<>!; ]");
                    // An empty value passes both checks above, since it has no first character and
                    // no characters to loop over, and is rejected here.
                    if (value.isEmpty()) {
                        return new Validator.Result(Validator.Severity.ERROR,
                                ProjectMgmtBundle.message("wizard.enter.an.name.info", nameType));
                    } else if (!CharMatcher.ascii().matchesAllOf(value)) {
                        return new Validator.Result(Validator.Severity.ERROR,
                                ProjectMgmtBundle.message("wizard.name.contains.no.ascii.character.info", nameType));
                    } else if (charMatcher.matchesAnyOf(value)) {
                        return new Validator.Result(Validator.Severity.ERROR,
                                ProjectMgmtBundle.message("wizard.name.illegal.character.info",
                                        value.charAt(charMatcher.indexIn(value)), nameType));
                    }
                    // Reached only when every earlier check has passed; the per-type length limit
                    // is applied last.
                    return validateLength(nameType, value);
                });
    }

    /**
     * Initializes the SDK controls and the tooltips.
     */
    @Override
    protected void onWizardStarting(@NotNull ModelWizard.Facade wizard) {
        // Runs once when the wizard starts and gives the SDK controls the model's compatible API
        // version before any loading begins.
        myFormFactorSdkControls.init(getModel().getCompatibleApiVersion(), this);
        moduleTypeLabel.setToolTipText(ProjectMgmtBundle.message("wizard.configure.module.type.tooltip.text"));
        endUserPortalLabel.setToolTipText(ProjectMgmtBundle.message("wizard.configure.end.user.portal.tooltip.text"));
    }

    /**
     * Create the dependent template parameter step.
     *
     */
    @Override
    @NotNull
    protected Collection<? extends ModelWizardStep> createDependentSteps() {
        // A single follow-up step shares myRenderModel, so the template and values set in
        // onProceeding are what it later shows and edits.
        return Lists.newArrayList(
                new ConfigureTemplateParametersStep(
                        myRenderModel,
                        ProjectMgmtBundle.message("wizard.config.ability.title"),
                        new ArrayList<>(), false));
    }

    /**
     * Refresh the module type, the SDK versions and the end user portal option when the step is shown.
     */
    @Override
    protected void onEntering() {
        super.onEntering();
        // Only the first supported platform decides the module type; get(0) throws if the model
        // returns an empty list.
        ArrayList<String> supportPlatforms = getModel().getSupportPlatformsList();
        String moduleType = CommonProjectUtil.calculateModuleType(currentProject, supportPlatforms.get(0));
        moduleTypeMsg.setText(StringUtils.capitalize(moduleType));
        // The module type row is shown only for non-library modules.
        moduleTypeLabel.setVisible(!getModel().isLibrary().get());
        moduleTypeMsg.setVisible(!getModel().isLibrary().get());
        // SDK versions are loaded on a pooled thread so the dialog stays responsive. canGoForward
        // stays false until the controls report that loading has finished.
        ApplicationManager.getApplication().executeOnPooledThread(() ->
                myFormFactorSdkControls.startLoadSdkVersion(getModel().getSelectedDevice().get()));
        String selectedDevice = getModel().getSelectedDevice().get();
        // The portal option appears only for devices listed in CAN_CREATE_ENTRY_CARD_DEVICE and
        // only for non-library modules.
        if (TemplateMetadata.CAN_CREATE_ENTRY_CARD_DEVICE.contains(selectedDevice) && !getModel().isLibrary().get()) {
            endUserPortalPanel.setVisible(true);
        } else {
            endUserPortalPanel.setVisible(false);
            // Clearing the box when it is hidden keeps a tick made for an earlier device from
            // being saved by onProceeding.
            endUserPortalCheckBox.setSelected(false);
        }
    }

    /**
     * Determine if you can proceed with the next validation step.
     *
     */
    @Override
    @NotNull
    protected ObservableBool canGoForward() {
        // Forward is allowed only when no validator reports an error and the SDK version load has
        // finished; both values are observable, so the button updates when either one changes.
        return myValidatorPanel.hasErrors().not().and(myFormFactorSdkControls.getIsLoadFinish());
    }

    /**
     * Store the entered values in the models before moving on.
     */
    @Override
    protected void onProceeding() {
        NewModuleModel moduleModel = getModel();
        // set ability title
        moduleModel.getTemplateValues().put("appTitle", myAppName.getText());
        // Writes the field text back into the model, overriding any pending suggestion so the
        // model holds exactly what is displayed.
        getModel().moduleName().set(myModuleName.getText());
        // render model bundle information
        myRenderModel.getTemplate().set(GradleAndroidModuleTemplate.createDefaultTemplateAt(currentProject.getBasePath(),
                myModuleName.getText()));
        // The template is rooted at the project's base path with the module name as its directory.
        myRenderModel.getTemplate().set(GradleAndroidModuleTemplate.createDefaultTemplateAt(currentProject.getBasePath(),
                moduleModel.moduleName().get()));
        // Runs after the template is set, so the default render values are derived from the final
        // module settings.
        moduleModel.setDefaultRenderTemplateValues(myRenderModel, currentProject);
        // Stays false whenever onEntering hid the portal panel, because that path also cleared the
        // checkbox.
        getModel().getIsCreateEntryCard().set(endUserPortalCheckBox.isSelected());
    }

    /**
     * Obtain the root panel.
     */
    @Override
    @NotNull
    protected JComponent getComponent() {
        return myRootPanel;
    }

    /**
     * Obtaining the Focus Component.
     */
    @Override
    @Nullable
    protected JComponent getPreferredFocusComponent() {
        return myAppName;
    }

    @Override
    public void dispose() {
        // Releasing both managers stops the bindings and listeners from updating fields after the
        // wizard closes.
        myBindings.releaseAll();
        myListeners.releaseAll();
    }

    private void createUIComponents() {
        // Must run before the form is built, because setupUI adds myFormFactorSdkControlsPanel to
        // the grid.
        myFormFactorSdkControls = new FormFactorSdkControls();
        myFormFactorSdkControlsPanel = myFormFactorSdkControls.getRoot();
    }

    /**
     * length verification
     */
    private Validator.Result validateLength(String nameType, String value) {
        // Only the two known name types have limits; any other nameType always returns OK. For
        // example, a 40-character module name fails against 31.
        if (nameType.equals(NAME_TYPE_MODULE) && value.length() > NAME_TYPE_MODULE_LENGTH) {
            return new Validator.Result(Validator.Severity.ERROR,
                    ProjectMgmtBundle.message("wizard.name.length.info", nameType, NAME_TYPE_MODULE_LENGTH));
        } else if (nameType.equals(NAME_TYPE_APP) && value.length() > NAME_TYPE_APP_LENGTH) {
            return new Validator.Result(Validator.Severity.ERROR,
                    ProjectMgmtBundle.message("wizard.name.length.info", nameType, NAME_TYPE_APP_LENGTH));
        }
        return Validator.Result.OK;
    }

    /**
     * Lays out a 16-row, 7-column grid. Rows 0–1 hold the application name, 3–4 the module name,
     * 6–7 the module type, 9–10 the package, 12 the SDK controls and 14 the portal panel, with
     * spacers in the rows between and row 15 taking the spare height.
     */
    private void setupUI() {
        createUIComponents();
        myPanel = new JPanel();
        myPanel.setLayout(new GridLayoutManager(16, 7, new Insets(0, 0, 0, 0), -1, -1, false, false));
        myPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(0, 0, 0, 20), null,
                TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
        myAppName = new JTextField();
        myAppName.setName("ModuleName");
        myPanel.add(myAppName, new GridConstraints(1, 0, 1, 7, GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        myPackageName = new TextFieldWithEditButton();
        myPackageName.setName("PackageName");
        myPanel.add(myPackageName, new GridConstraints(10, 0, 1, 7, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        myModuleName = new JTextField();
        myModuleName.setVisible(true);
        myPanel.add(myModuleName, new GridConstraints(4, 0, 1, 7, GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        final JLabel label1 = new JLabel();
        // A null name and a size of -1 keep the label's current family and size, so only the style
        // changes to bold.
        Font label1Font = this.getFont(null, Font.BOLD, -1, label1.getFont());
        if (label1Font != null) {
            label1.setFont(label1Font);
        }
        label1.setText("Package Name");
        myPanel.add(label1, new GridConstraints(9, 0, 1, 7, GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED,
                null, null, null));
        final JLabel label2 = new JLabel();
        Font label2Font = this.getFont(null, Font.BOLD, -1, label2.getFont());
        if (label2Font != null) {
            label2.setFont(label2Font);
        }
        label2.setText("Module Name");
        label2.setDisplayedMnemonic('M');
        label2.setDisplayedMnemonicIndex(0);
        label2.setVisible(true);
        myPanel.add(label2, new GridConstraints(3, 0, 1, 7, GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null,
                null, null));
        final JLabel label3 = new JLabel();
        Font label3Font = this.getFont(null, Font.BOLD, -1, label3.getFont());
        if (label3Font != null) {
            label3.setFont(label3Font);
        }
        label3.setText("Application/Library name");
        label3.setDisplayedMnemonic('A');
        label3.setDisplayedMnemonicIndex(0);
        myPanel.add(label3, new GridConstraints(0, 0, 1, 7, GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null,
                null, null));
        final Spacer spacer1 = new Spacer();
        myPanel.add(spacer1, new GridConstraints(2, 0, 1, 7, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK,
                GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(-1, 16), null));
        final Spacer spacer2 = new Spacer();
        myPanel.add(spacer2, new GridConstraints(5, 0, 1, 7, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK,
                GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(-1, 16), null));
        final Spacer spacer3 = new Spacer();
        myPanel.add(spacer3, new GridConstraints(15, 0, 1, 7, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK,
                GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        final Spacer spacer4 = new Spacer();
        myPanel.add(spacer4, new GridConstraints(11, 0, 1, 7, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK,
                GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(-1, 16), null));
        final Spacer spacer5 = new Spacer();
        myPanel.add(spacer5, new GridConstraints(8, 0, 1, 7, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK,
                GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(-1, 16), null));
        moduleTypeLabel = new JLabel();
        Font moduleTypeLabelFont = this.getFont(null, Font.BOLD, -1, moduleTypeLabel.getFont());
        if (moduleTypeLabelFont != null) {
            moduleTypeLabel.setFont(moduleTypeLabelFont);
        }
        moduleTypeLabel.setIcon(new ImageIcon(getClass().getResource("/icons/menu_icons/help.png")));
        moduleTypeLabel.setText("Module Type");
        myPanel.add(moduleTypeLabel, new GridConstraints(6, 0, 1, 2, GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED,
                null, null, null));
        moduleTypeMsg = new JLabel();
        // Placeholder text; onEntering replaces it with the computed module type each time the
        // step is shown.
        moduleTypeMsg.setText("Entry");
        myPanel.add(moduleTypeMsg, new GridConstraints(7, 0, 1, 2, GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED,
                null, null, null));
        myPanel.add(myFormFactorSdkControlsPanel, new GridConstraints(12, 0, 1, 7, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final Spacer spacer6 = new Spacer();
        myPanel.add(spacer6, new GridConstraints(13, 0, 1, 4, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK,
                GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(-1, 16), null));
        endUserPortalPanel = new JPanel();
        // One row with three cells: the checkbox in column 0, the help icon label in column 1, and
        // a growing spacer in column 2 that pushes both to the left.
        endUserPortalPanel.setLayout(new GridLayoutManager(1, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
        myPanel.add(endUserPortalPanel, new GridConstraints(14, 0, 1, 1, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        endUserPortalCheckBox = new JCheckBox();
        Font endUserPortalCheckBoxFont = this.getFont(null, Font.BOLD, -1, endUserPortalCheckBox.getFont());
        if (endUserPortalCheckBoxFont != null) {
            endUserPortalCheckBox.setFont(endUserPortalCheckBoxFont);
        }
        endUserPortalCheckBox.setText("End User Portal");
        endUserPortalPanel.add(endUserPortalCheckBox, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final Spacer spacer7 = new Spacer();
        endUserPortalPanel.add(spacer7, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        endUserPortalLabel = new JLabel();
        endUserPortalLabel.setIcon(new ImageIcon(getClass().getResource("/icons/menu_icons/help.png")));
        endUserPortalLabel.setText("");
        endUserPortalPanel.add(endUserPortalLabel, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED,
                null, null, null));
        // Links the labels to their fields, so the mnemonics M and A move focus to the module and
        // application name fields.
        label2.setLabelFor(myModuleName);
        label3.setLabelFor(myAppName);
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        // Returns the bare form, not myRootPanel with its validation area; the wizard uses
        // getComponent instead.
        return myPanel;
    }

    /**
     * @noinspection ALL
     */
    private Font getFont(String fontName, int style, int size, Font currentFont) {
        // A missing current font yields null, and callers then leave their font unchanged.
        if (currentFont == null) {
            return null;
        }
        String resultName;
        if (fontName == null) {
            resultName = currentFont.getName();
        } else {
            // A requested family is kept only if a 10-point plain test font can draw 'a' and '1';
            // otherwise the current family is reused.
            Font testFont = new Font(fontName, Font.PLAIN, 10);
            if (testFont.canDisplay('a') && testFont.canDisplay('1')) {
                resultName = fontName;
            } else {
                resultName = currentFont.getName();
            }
        }
        // A negative style or size keeps the current value, so getFont(null, Font.BOLD, -1, f)
        // returns f's family and size in bold.
        return new Font(resultName, style >= 0 ? style : currentFont.getStyle(), size >= 0 ? size : currentFont.getSize());
    }
}
