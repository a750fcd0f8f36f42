/*
 * Collects the project name, package name and save location for a new project, keeps them in step
 * with the project model, and gates the Next button on the result of its validators. The Swing
 * form is built in the constructor; onWizardStarting then wires the bindings, where the package
 * name and location are derived from the project name until the user edits them. It also registers
 * one validator per rule, and a validator on a total length computed from the location and package
 * name. onEntering starts SDK version loading off the UI thread and shows the End User Portal
 * option only for some devices. onProceeding writes the canonical location and the checkbox state
 * back to the models; dispose releases every binding and listener.
 */
package com.huawei.tools.idea.npw.project;

import com.android.repository.api.RemotePackage;
import com.android.repository.api.UpdatablePackage;
import com.android.tools.adtui.util.FormScalingUtil;
import com.android.tools.adtui.validation.Validator;
import com.android.tools.adtui.validation.Validator.Result;
import com.android.tools.adtui.validation.ValidatorPanel;
import com.android.tools.idea.observable.BindingsManager;
import com.android.tools.idea.observable.ListenerManager;
import com.android.tools.idea.observable.core.BoolProperty;
import com.android.tools.idea.observable.core.BoolValueProperty;
import com.android.tools.idea.observable.core.IntProperty;
import com.android.tools.idea.observable.core.IntValueProperty;
import com.android.tools.idea.observable.core.ObservableBool;
import com.android.tools.idea.observable.core.OptionalProperty;
import com.android.tools.idea.observable.core.StringProperty;
import com.android.tools.idea.observable.core.StringValueProperty;
import com.android.tools.idea.observable.expressions.Expression;
import com.android.tools.idea.observable.ui.TextProperty;
import com.android.tools.idea.ui.validation.validators.PathValidator;
import com.google.common.base.CharMatcher;
import com.google.common.collect.Lists;
import com.huawei.tools.idea.npw.model.NewProjectModel;
import com.huawei.tools.idea.npw.model.NewProjectModuleModel;
import com.huawei.tools.idea.resources.ProjectMgmtBundle;
import com.huawei.tools.idea.sdk.IdeSdk;
import com.huawei.tools.idea.templates.TemplateMetadata;
import com.huawei.tools.idea.wizard.project.mgmt.model.ModelWizard;
import com.huawei.tools.idea.wizard.project.mgmt.model.ModelWizardStep;
import com.huawei.tools.idea.wizard.project.mgmt.ui.StudioWizardStepPanel;
import com.huawei.tools.idea.wizard.project.mgmt.ui.WizardUtils;
import com.intellij.ide.GeneralSettings;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ui.RecentsManager;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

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
import org.jetbrains.android.util.AndroidUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The step's model is the module model, but most values it edits live on the separate project
 * model passed to the constructor.
 */
public class ConfigureProjectStep extends ModelWizardStep<NewProjectModuleModel> {

    private static final Logger LOG = Logger.getInstance(ConfigureProjectStep.class);
    /**
     * Used by toPackagePart to strip every character that is not an ASCII letter, digit or
     * underscore.
     */
    private static final Pattern DISALLOWED_IN_DOMAIN = Pattern.compile("[^a-zA-Z0-9_]");
    /**
     * Project names longer than this are rejected with an error by projectNameValidation.
     */
    private static final int PROJECT_NAME_LENGTH = 200;
    /**
     * Upper bound for validateLength; a computed value of 197 is an error, 196 passes.
     */
    private static final int MAX_LENGTH = 196;
    private final NewProjectModel myProjectModel;
    private final ValidatorPanel myValidatorPanel;
    private final BindingsManager myBindings;
    private final ListenerManager myListeners;
    /**
     * Both install lists are emptied at the start of onProceeding before the license list is
     * rebuilt from the install list.
     */
    private final List<UpdatablePackage> myInstallRequests;
    private final List<RemotePackage> myInstallLicenseRequests;
    /**
     * Starts at 1 and, once onWizardStarting runs, follows the length computed from the project
     * location and package name.
     */
    private IntProperty validateLength;

    private JPanel myPanel;
    private TextFieldWithBrowseButton myProjectLocation;
    private JTextField myAppName;
    private JTextField myPackageName;
    private JPanel myFormFactorSdkControlsPanel;
    private FormFactorSdkControls myFormFactorSdkControls;
    private JPanel endUserPortalPanel;
    private JCheckBox endUserPortalCheckBox;
    private JLabel endUserPortalLabel;

    public ConfigureProjectStep(@NotNull NewProjectModuleModel newProjectModuleModel,
            @NotNull NewProjectModel projectModel) {
        super(newProjectModuleModel, ProjectMgmtBundle.message("wizard.configure.project.title"));
        // Must run before the ValidatorPanel is built below, because that wraps myPanel, which
        // setupUI creates.
        setupUI();
        myBindings = new BindingsManager();
        myListeners = new ListenerManager();
        myInstallRequests = new ArrayList<>();
        myInstallLicenseRequests = new ArrayList<>();
        validateLength = new IntValueProperty(1);

        myProjectModel = projectModel;
        myValidatorPanel = new ValidatorPanel(this, StudioWizardStepPanel.wrappedWithVScroll(myPanel));

        // Scales the whole tree, including the scroll wrapper and validator panel, so it comes
        // after they are built.
        FormScalingUtil.scaleComponentTree(this.getClass(), myValidatorPanel);
        // Throws NullPointerException with this message if the project model is null; the check
        // runs after the field is assigned.
        Objects.requireNonNull(myProjectModel, "myProjectModel should not be null");
    }

    @NotNull
    @Override
    protected Collection<? extends ModelWizardStep> createDependentSteps() {
        // Returns a new, empty list, so this step adds no further steps to the wizard.
        return Lists.newArrayList();
    }

    /**
     * Checks run in order and the first failing rule wins. "1app" fails the first-letter rule, "my
     * app" fails the character loop on the space, and an empty name passes the first three checks
     * and then fails the isEmpty check. A lowercase start such as "myApp" yields only INFO
     * severity, not ERROR.
     */
    private void projectNameValidation() {
        myValidatorPanel.registerValidator(myProjectModel.applicationName(), newValue -> {
            String seqChar = newValue;
            // The length guard lets an empty name fall through to the explicit empty check further
            // down.
            if (seqChar.length() != 0 && !CharUtils.isAsciiAlpha(seqChar.charAt(0))) {
                return new Validator.Result(Validator.Severity.ERROR,
                        ProjectMgmtBundle.message("wizard.project.name.should.start.info"));
            } else if (seqChar.length() > PROJECT_NAME_LENGTH) {
                return new Validator.Result(Validator.Severity.ERROR,
                        ProjectMgmtBundle.message("wizard.project.name.length.info"));
            }
            // The project name can only contain the following letters: a-z, A-Z, 0-9, underscores(_)
            char[] name = seqChar.toCharArray();
            for (char eachChar : name) {
                if (!CharUtils.isAsciiAlphanumeric(eachChar) && eachChar != '_') {
                    return new Validator.Result(Validator.Severity.ERROR,
                            ProjectMgmtBundle.message("wizard.project.name.should.be.formed.info"));
                }
            }
            CharMatcher tmpCharmatcher = CharMatcher.anyOf("[/\\\\?%*:|\"<>!; ]");
            if (seqChar.isEmpty()) {
                return new Validator.Result(Validator.Severity.ERROR, ProjectMgmtBundle.message("wizard.enter.an.projecct.name.info"));
            } else if (!Character.isUpperCase(seqChar.charAt(0))) {
                return new Validator.Result(Validator.Severity.INFO, ProjectMgmtBundle.message("wizard.project.name.should.start.with.info"));
            }
            LOG.info("validate continue");
            if (!CharMatcher.ascii().matchesAllOf(seqChar)) {
                return new Validator.Result(Validator.Severity.ERROR,
                        ProjectMgmtBundle.message("wizard.project.name.contain.non.ascii.character.info"));
            } else if (tmpCharmatcher.matchesAnyOf(seqChar)) {
                return new Validator.Result(Validator.Severity.ERROR,
                        ProjectMgmtBundle.message("wizard.project.name.illegal.character.info", seqChar.charAt(tmpCharmatcher.indexIn(seqChar))));
            } else {
                return Result.OK;
            }
        });
    }

    private void saveLocationValidation() {
        // The separator of the other platform, "/" on Windows and "\\" elsewhere; validatString
        // rejects any location containing it.
        String errorFileSeparator = SystemInfo.isWindows ? "/" : "\\";
        myValidatorPanel.registerValidator(myProjectModel.projectLocation(), newValue -> {
            String seqChar = newValue;
            // On Windows a non-empty path must contain exactly one colon, so "C:\work\App" passes
            // while "\\server\share" or "C:\a:b" fail.
            if (SystemInfo.isWindows && StringUtils.countMatches(seqChar, ":") != 1 && seqChar.length() != 0) {
                return new Validator.Result(Validator.Severity.ERROR,
                        ProjectMgmtBundle.message("wizard.save.location.character.info"));
            } else if (SystemInfo.isWindows && seqChar.length() != 0 && !CharUtils.isAsciiAlpha(seqChar.charAt(0))) {
                return new Validator.Result(Validator.Severity.ERROR,
                        ProjectMgmtBundle.message("wizard.save.location.should.start.with.info"));
            } else if (seqChar.length() < 1 || seqChar.length() > 99) {
                return new Validator.Result(Validator.Severity.ERROR,
                        ProjectMgmtBundle.message("wizard.config.project.save.location.err.length99"));
            } else {
                // A non-null result is the first character or ending problem found; null means the
                // text passed and the directory check follows.
                Result saveLocationRes = validatString(errorFileSeparator, seqChar);
                if (saveLocationRes != null) {
                    return saveLocationRes;
                }
                File newFile = new File(seqChar);
                // listFiles returns null when the path is missing, is not a directory or cannot be
                // read, so those cases reach Result.OK.
                File[] files = newFile.listFiles();
                if (newFile.exists() && files != null && files.length > 0) {
                    // Only an existing directory with at least one entry is rejected; the message
                    // names its last path component.
                    return new Validator.Result(Validator.Severity.ERROR,
                            ProjectMgmtBundle.message("wizard.config.save.location.err", new File(seqChar).getName()));
                } else {
                    return Result.OK;
                }
            }
        });
    }

    @Nullable
    private Result validatString(String errorFileSeparator, String seqChar) {
        String legalChar = getLegalString();
        char[] name = seqChar.toCharArray();
        for (char eachChar : name) {
            if (!CharUtils.isAsciiAlphanumeric(eachChar) && eachChar != '_' && eachChar != '-' && eachChar != '.'
                    && eachChar != File.separatorChar && eachChar != ':') {
                return new Validator.Result(Validator.Severity.ERROR, ProjectMgmtBundle.message("wizard.config.legal.char.err", legalChar));
            }
        }
        // A trailing dot is rejected even though dots are allowed inside the path.
        if (seqChar.endsWith(".") || seqChar.endsWith(" ")) {
            return new Validator.Result(Validator.Severity.ERROR, ProjectMgmtBundle.message("wizard.config.end.err"));
        } else if (seqChar.contains(errorFileSeparator)) {
            return new Validator.Result(Validator.Severity.ERROR, ProjectMgmtBundle.message("wizard.config.illegal.char.err", errorFileSeparator));
        } else {
            return null;
        }
    }

    @NotNull
    private String getLegalString() {
        // The message listing legal characters differs per platform and has File.separator filled
        // in.
        return SystemInfo.isWindows ? ProjectMgmtBundle.message("wizard.config.legal.char.windows", File.separator)
                : ProjectMgmtBundle.message("wizard.config.legal.char.not.windows", File.separator);
    }

    @Override
    protected void onWizardStarting(@NotNull ModelWizard.Facade wizard) {
        // Two-way, so typing in the field updates the model's application name and model changes
        // refill the field.
        myBindings.bindTwoWay(new TextProperty(myAppName), myProjectModel.applicationName());

        StringProperty companyDomain = new StringValueProperty(NewProjectModel.getInitialDomain(false));
        // The base package is read once with get(), from the initial domain and an empty suffix,
        // so it stays fixed while the step is shown.
        String basePackage = new DomainToPackageExpression(companyDomain, new StringValueProperty("")).get();
        // Recomputed on every name change; with base package b, the name "My-App" gives b.my_app
        // via toPackagePart.
        Expression<String> computedPackageName = myProjectModel.applicationName()
                .transform(appName -> String.format("%s.%s", basePackage, toPackagePart(appName)));

        TextProperty packageNameText = new TextProperty(myPackageName);
        BoolProperty isPackageNameSynced = new BoolValueProperty(true);
        // The model's package name follows the text field one way, so whatever the field shows,
        // typed or computed, becomes the model value.
        myBindings.bind(myProjectModel.packageName(), packageNameText);
        // The field copies the computed name only while isPackageNameSynced is true.
        myBindings.bind(packageNameText, computedPackageName, isPackageNameSynced);
        myListeners.listen(packageNameText, newValue -> {
            String seqChar = newValue;
            // Editing the field to anything other than the computed name turns syncing off, so
            // later name changes stop overwriting it; typing the computed value again turns it
            // back on.
            isPackageNameSynced.set(seqChar.equals(computedPackageName.get()));
        });

        // The default location is rederived from the project name through findProjectLocation,
        // using the same sync pattern as the package name.
        Expression<String> computedLocation = myProjectModel.applicationName().transform(ConfigureProjectStep::findProjectLocation);
        TextProperty locationText = new TextProperty(myProjectLocation.getTextField());
        BoolProperty isLocationSynced = new BoolValueProperty(true);
        // The field is driven by the computed location first; the model then follows the field one
        // way.
        myBindings.bind(locationText, computedLocation, isLocationSynced);
        myBindings.bind(myProjectModel.projectLocation(), locationText);
        myListeners.listen(locationText, newValue -> {
            String seqChar = newValue;
            isLocationSynced.set(seqChar.equals(computedLocation.get()));
        });

        Expression<Integer> computeLength = new ComputeProjectTotalLengthExpression(myProjectModel.projectLocation(), myProjectModel.packageName());

        // Nothing in this step changes this flag, so validateLength follows the computed length
        // for the life of the binding.
        BoolProperty selectedProperty = new BoolValueProperty(true);
        myBindings.bind(validateLength, computeLength, selectedProperty);

        projectNameValidation();
        saveLocationValidation();

        Expression<File> locationFile = myProjectModel.projectLocation().transform(File::new);
        // Adds the default path checks on the location as a File, reported under the label "Save
        // location", next to the custom location rules.
        myValidatorPanel.registerValidator(locationFile, PathValidator.createDefault("Save location"));
        packageNameValidation();

        cppNativeValidation();
        // Rejects the combined length once it exceeds MAX_LENGTH; the length is recomputed
        // whenever location or package name changes.
        myValidatorPanel.registerValidator(validateLength, newValue -> {
            Integer eachChar = newValue;
            if (eachChar > MAX_LENGTH) {
                return new Validator.Result(Validator.Severity.ERROR,
                        ProjectMgmtBundle.message("wizard.config.project.save.sum.err.length", MAX_LENGTH));
            }
            return Result.OK;
        });

        // Picking a folder writes into the location text field; if that differs from the computed
        // path, location syncing turns off through the listener above.
        myProjectLocation.addBrowseFolderListener(null, null, null, FileChooserDescriptorFactory.createSingleFolderDescriptor());
        // Hands the compatible API version property to the SDK controls; canGoForward needs that
        // value to be present.
        myFormFactorSdkControls.init(myProjectModel.getCompatibleApiVersion(), this);

        endUserPortalLabel.setToolTipText(ProjectMgmtBundle.message("wizard.configure.end.user.portal.tooltip.text"));
    }

    private String toPackagePart(@NotNull String name) {
        // Throws NullPointerException with this message when name is null.
        Objects.requireNonNull(name, "s should not be null");
        // Dashes become underscores before stripping, so "My-App" keeps a separator: "My_App",
        // then "my_app".
        String result = name.replace('-', '_');
        result = DISALLOWED_IN_DOMAIN.matcher(result).replaceAll("");
        result = result.toLowerCase(Locale.US);
        // A result that is a reserved keyword is passed through
        // StringUtil.fixVariableNameDerivedFromPropertyName and lowercased; an empty result skips
        // that check.
        return (!result.isEmpty() && AndroidUtils.isReservedKeyword(result) != null)
                ? StringUtil.fixVariableNameDerivedFromPropertyName(result).toLowerCase(Locale.US)
                : result;
    }

    /**
     * Rules run in order: ASCII letter first, length 7 to 127 inclusive, only letters, digits, '.'
     * and '_', at least three segments, then WizardUtils.validatePackageName, whose null message
     * maps to OK. "com.app" has length 7 but fails the segment rule; "com.a.b" passes it.
     */
    private void packageNameValidation() {
        myValidatorPanel.registerValidator(myProjectModel.packageName(), newValue -> {
            String seqChar = newValue;
            if (seqChar.length() != 0 && !CharUtils.isAsciiAlpha(seqChar.charAt(0))) {
                return new Validator.Result(Validator.Severity.ERROR, ProjectMgmtBundle.message("wizard.config.start.err"));
            }
            if ((seqChar.length() < 7) || (seqChar.length() > 127)) {
                return new Validator.Result(Validator.Severity.ERROR, ProjectMgmtBundle.message("wizard.config.project.package.name.err.length"));
            }
            // Package name can only contain the following letters: a-z, A-Z, 0-9, period(.), underscores(_)
            char[] name = seqChar.toCharArray();
            for (char eachChar : name) {
                if (!CharUtils.isAsciiAlphanumeric(eachChar) && eachChar != '_' && eachChar != '.') {
                    return new Validator.Result(Validator.Severity.ERROR, ProjectMgmtBundle.message("wizard.config.project.package.name.err"));
                }
            }
            if (isViolatingPattern(seqChar)) {
                return new Validator.Result(Validator.Severity.ERROR, ProjectMgmtBundle.message("wizard.config.project.package.name.match.err"));
            }
            return Result.fromNullableMessage(WizardUtils.validatePackageName(seqChar));
        });
    }

    private void cppNativeValidation() {
        // Runs when the compatible API version value changes; at that moment it reads the C++
        // support flag, so it checks nothing when C++ is off or no version is present.
        myValidatorPanel.registerValidator(myProjectModel.getCompatibleApiVersion(), androidVersion -> {
            if ((myProjectModel.enableCppSupport().get()) && androidVersion.isPresent()) {
                int compileSdkVersion = myProjectModel.getCompileSdkVersion().getValue();
                // Looks up the path of the "native" SDK component for the model's compile SDK
                // version; an empty or null path means it is not installed.
                String path = IdeSdk.getInstance().getSdkComponentPath("native", compileSdkVersion);
                if (StringUtil.isEmpty(path)) {
                    String downloadTip = ProjectMgmtBundle.message("download.native.message");
                    // The download message is formatted with the compile SDK version for all three
                    // placeholders.
                    String messageStr = String.format(Locale.ENGLISH, downloadTip, compileSdkVersion, compileSdkVersion,
                            compileSdkVersion);
                    return new Validator.Result(Validator.Severity.ERROR, messageStr);
                }
                return Result.OK;
            }
            return Result.OK;
        });
    }

    @Override
    protected void onEntering() {
        // SDK versions load on a pooled thread so the UI is not blocked; canGoForward waits for
        // getIsLoadFinish.
        ApplicationManager.getApplication()
                .executeOnPooledThread(() -> myFormFactorSdkControls.startLoadSdkVersion(getModel().getNewModuleModel().getSelectedDevice().get()));
        String selectedDevice = getModel().getNewModuleModel().getSelectedDevice().get();
        // The portal option is offered only for devices in CAN_CREATE_ENTRY_CARD_DEVICE and only
        // while C++ support is off.
        if (TemplateMetadata.CAN_CREATE_ENTRY_CARD_DEVICE.contains(selectedDevice) && !myProjectModel.enableCppSupport().get()) {
            endUserPortalPanel.setVisible(true);
        } else {
            endUserPortalPanel.setVisible(false);
            // Clearing the checkbox when hidden makes onProceeding record false for the entry card
            // flag.
            endUserPortalCheckBox.setSelected(false);
        }
    }

    @Override
    protected void onProceeding() {
        getModel().hasCompanionApp().set(false);
        myInstallRequests.clear();
        myInstallLicenseRequests.clear();
        myInstallLicenseRequests.addAll(myInstallRequests.stream().map(updatablePackage -> updatablePackage.getRemote())
                .collect(Collectors.toList()));

        File projectFile = new File(myProjectModel.projectLocation().toString());
        String projectPath = null;
        // A canonical path resolves "." and ".." parts; an IOException is logged and leaves
        // projectPath null.
        try {
            projectPath = projectFile.getCanonicalPath();
        } catch (IOException e) {
            LOG.error(e);
        }
        // With no canonical path the step returns early, leaving the model's location and the
        // entry card flag unchanged.
        if (StringUtils.isEmpty(projectPath)) {
            return;
        }

        // Only the model is overwritten; the location text field keeps what the user typed.
        myProjectModel.projectLocation().set(projectPath);
        getModel().getNewModuleModel().getIsCreateEntryCard().set(endUserPortalCheckBox.isSelected());
    }

    @Override
    public void dispose() {
        // Stops all bindings and listeners set up in onWizardStarting, so model changes no longer
        // reach this step's fields.
        myBindings.releaseAll();
        myListeners.releaseAll();
    }

    @Override
    public void onWizardFinished() {
        super.onWizardFinished();
        OptionalProperty<Project> project = myProjectModel.project();
        // The package name is recorded in the recent entries only when the wizard produced a
        // project.
        if (project.isPresent().get()) {
            // The field text, not the model value, is stored under the key
            // "ohos.template.packageName".
            RecentsManager.getInstance(project.getValue()).registerRecentEntry("ohos.template.packageName", myPackageName.getText());
        }
    }

    @NotNull
    @Override
    protected JComponent getComponent() {
        // Returns the validator wrapper, so error messages are shown together with the scrolled
        // form.
        return myValidatorPanel;
    }

    @Nullable
    @Override
    protected JComponent getPreferredFocusComponent() {
        return myAppName;
    }

    @NotNull
    @Override
    protected ObservableBool canGoForward() {
        // Next is enabled only when no validator reports an error, SDK loading has finished and a
        // compatible API version is chosen.
        return myValidatorPanel.hasErrors().not()
                .and(myFormFactorSdkControls.getIsLoadFinish())
                .and(myProjectModel.getCompatibleApiVersion().isPresent());
    }

    @NotNull
    private static String findProjectLocation(@NotNull String applicationName) {
        String projectName = NewProjectModel.sanitizeApplicationName(applicationName);

        File projectRootFile;

        projectRootFile = WizardUtils.getProjectLocationParent();
        String defaultPath = GeneralSettings.getInstance().getDefaultProjectDirectory();
        if (!StringUtil.isEmpty(defaultPath)) {
            File tmpFile = new File(defaultPath);
            if (tmpFile.exists()) {
                projectRootFile = tmpFile;
            }
        }

        // An application name that sanitizes to empty yields the parent directory itself.
        if (projectName.equals("")) {
            return projectRootFile.getPath();
        }
        File candidateFile = new File(projectRootFile, projectName);
        int offset = 2;
        // Appends a counter from 2 upward until the path is free; if "MyApp" and "MyApp2" exist,
        // the result is ".../MyApp3".
        while (candidateFile.exists()) {
            candidateFile = new File(projectRootFile, String.format("%s%d", projectName, offset++));
        }

        return candidateFile.getPath();
    }

    private void createUIComponents() {
        // Runs at the start of setupUI so the controls' root panel exists before it is placed in
        // row 9 of the grid.
        myFormFactorSdkControls = new FormFactorSdkControls();
        myFormFactorSdkControlsPanel = myFormFactorSdkControls.getRoot();
    }

    private boolean isViolatingPattern(String seqChar) {
        // Needs at least three dot-separated runs of word characters with no leading, trailing or
        // doubled dot: "a.b.c" matches, "a.b" and "a..b.c" do not.
        String regexString = "^([\\w]+[.])([\\w]+[.])+[\\w]+$";
        // Returns true when the text does not match, so callers treat true as a rule violation.
        return !Pattern.matches(regexString, seqChar);
    }

    private void setupUI() {
        createUIComponents();
        myPanel = new JPanel();
        // Grid of 13 rows by 4 columns; rows 0 to 7 hold the name, package and location labels and
        // fields with spacers, row 9 the SDK controls, row 11 the portal panel and row 12 a bottom
        // spacer.
        myPanel.setLayout(new GridLayoutManager(13, 4,
                new Insets(0, 0, 0, 0), -1, -1, false, false));
        myPanel.setBorder(
                BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(0, 0, 0, 20), null, TitledBorder.DEFAULT_JUSTIFICATION,
                        TitledBorder.DEFAULT_POSITION, null, null));
        final JLabel label1 = new JLabel();
        // A negative size keeps the label's current size; only the style changes to bold.
        Font label1Font = this.getFont(null, Font.BOLD, -1, label1.getFont());
        if (label1Font != null) {
            label1.setFont(label1Font);
        }
        label1.setText("Project Name");
        label1.setDisplayedMnemonic('P');
        label1.setDisplayedMnemonicIndex(0);
        label1.setVerticalAlignment(0);
        myPanel.add(label1, new GridConstraints(0, 0, 1, 4, GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(-1, 24), null));
        final JLabel label2 = new JLabel();
        Font label2Font = this.getFont(null, Font.BOLD, -1, label2.getFont());
        if (label2Font != null) {
            label2.setFont(label2Font);
        }
        label2.setText("Package Name");
        label2.setDisplayedMnemonic('P');
        label2.setDisplayedMnemonicIndex(0);
        label2.setVerticalAlignment(0);
        myPanel.add(label2, new GridConstraints(3, 0, 1, 4, GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        myAppName = new JTextField();
        myAppName.setToolTipText("");
        myPanel.add(myAppName, new GridConstraints(1, 0, 1, 4, GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        myPackageName = new JTextField();
        myPanel.add(myPackageName, new GridConstraints(4, 0, 1, 4, GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        final JLabel label3 = new JLabel();
        Font label3Font = this.getFont(null, Font.BOLD, -1, label3.getFont());
        if (label3Font != null) {
            label3.setFont(label3Font);
        }
        label3.setText("Save Location");
        label3.setDisplayedMnemonic('S');
        label3.setDisplayedMnemonicIndex(0);
        label3.setVerticalAlignment(0);
        myPanel.add(label3, new GridConstraints(6, 0, 1, 4, GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        myProjectLocation = new TextFieldWithBrowseButton();
        myPanel.add(myProjectLocation, new GridConstraints(7, 0, 1, 4, GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        final Spacer spacer1 = new Spacer();
        myPanel.add(spacer1, new GridConstraints(2, 0, 1, 4, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1,
                GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(-1, 16), null));
        final Spacer spacer2 = new Spacer();
        myPanel.add(spacer2, new GridConstraints(5, 0, 1, 4, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1,
                GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(-1, 16), null));
        final Spacer spacer3 = new Spacer();
        // This spacer can grow vertically in the last row, pushing the form contents to the top.
        myPanel.add(spacer3, new GridConstraints(12, 3, 1, 1, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK,
                GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        myPanel.add(myFormFactorSdkControlsPanel, new GridConstraints(9, 0, 1, 4, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final Spacer spacer4 = new Spacer();
        myPanel.add(spacer4, new GridConstraints(8, 0, 1, 4, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1,
                GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(-1, 16), null));
        final Spacer spacer5 = new Spacer();
        myPanel.add(spacer5, new GridConstraints(10, 0, 1, 4, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1,
                GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(-1, 16), null));
        endUserPortalPanel = new JPanel();
        endUserPortalPanel.setLayout(new GridLayoutManager(1, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
        // The portal panel spans one column, unlike the other rows, which span all four.
        myPanel.add(endUserPortalPanel, new GridConstraints(11, 0, 1, 1, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        endUserPortalCheckBox = new JCheckBox();
        Font endUserPortalCheckBoxFont = this.getFont(null, Font.BOLD, -1, endUserPortalCheckBox.getFont());
        if (endUserPortalCheckBoxFont != null) {
            endUserPortalCheckBox.setFont(endUserPortalCheckBoxFont);
        }
        endUserPortalCheckBox.setText("End User Portal");
        endUserPortalPanel.add(endUserPortalCheckBox,
                new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                        GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null,
                        null));
        final Spacer spacer6 = new Spacer();
        endUserPortalPanel.add(spacer6, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        endUserPortalLabel = new JLabel();
        // Loads the help icon from the classpath; its tooltip is set in onWizardStarting.
        endUserPortalLabel.setIcon(new ImageIcon(getClass().getResource("/icons/menu_icons/help.png")));
        endUserPortalLabel.setText("");
        endUserPortalPanel.add(endUserPortalLabel, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        // setLabelFor ties each label's mnemonic to its field, so the key focuses the field.
        label1.setLabelFor(myAppName);
        label2.setLabelFor(myPackageName);
        label3.setLabelFor(myProjectLocation);
    }

    /**
     * @noinspection ALL
     */
    public JComponent getRootComponent() {
        // Returns the bare form panel, without the scroll or validator wrapping that getComponent
        // returns.
        return myPanel;
    }

    /**
     * Returns null when there is no current font. Otherwise it uses fontName only if that font can
     * display 'a' and '1', and keeps the current style or size when the argument is negative. For
     * example, getFont(null, Font.BOLD, -1, f) gives f's family at f's size in bold.
     */
    private Font getFont(String fontName, int style, int size, Font currentFont) {
        if (currentFont == null) {
            return null;
        }
        String resultName;
        if (fontName == null) {
            resultName = currentFont.getName();
        } else {
            Font testFont = new Font(fontName, Font.PLAIN, 10);
            if (testFont.canDisplay('a') && testFont.canDisplay('1')) {
                resultName = fontName;
            } else {
                resultName = currentFont.getName();
            }
        }
        return new Font(resultName, style >= 0 ? style : currentFont.getStyle(), size >= 0 ? size : currentFont.getSize());
    }

}
