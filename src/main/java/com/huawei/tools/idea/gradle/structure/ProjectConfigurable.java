/*
 * Builds a project settings page with two tabs: "Basic Info" edits the Gradle wrapper version, the
 * hap plugin version and the compile and compatible SDK versions, and "Signing Configs" hosts a
 * SigningConfigsPanel. reset() loads each value from the GradleWrapper or from an OhosModelFacade
 * over the root build.gradle, and stores it as a baseline. isModified() compares the text fields
 * with those baselines. apply() writes only the changed values, moves each baseline forward, then
 * commits and reformats the build file. The selected tab is recorded in the navigation History, so
 * back and forward can restore it.
 */
package com.huawei.tools.idea.gradle.structure;

import com.android.tools.idea.gradle.util.GradleWrapper;
import com.huawei.gradle.dsl.OhosModelFacade;
import com.huawei.gradle.dsl.ProjectBuildModelProxy;
import com.huawei.tools.idea.resources.ProjectMgmtBundle;
import com.huawei.tools.idea.utils.CommonProjectUtil;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ActionCallback;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.ReadonlyStatusHandler;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.navigation.History;
import com.intellij.ui.navigation.Place;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.io.IOException;
import java.util.Locale;
import java.util.Objects;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * HUAWEI_OHOS Project Configurable Module 设置页面
 */
public class ProjectConfigurable implements Configurable, Place.Navigator {
    private static final Logger LOG = Logger.getInstance(ProjectConfigurable.class);

    /**
     * Title returned by getDisplayName() for this page.
     */
    private static final String PROJECT_DISPLAY_NAME = "Project";

    /**
     * Key under which queryPlace stores the selected tab component and navigateTo reads it back;
     * both sides must use the same key.
     */
    private static final String PROJECT_CONFIGURABLE_KEY = "ProjectConfigurable";
    /**
     * Initial baseline for each field, and the substitute whenever a model or wrapper value is
     * null, so a blank field counts as unmodified.
     */
    private static final String EMPTY_STR = "";

    /**
     * Navigation history; every tab change pushes a query, which calls back into queryPlace.
     */
    private final History myHistory;

    private final Project myProject;
    /**
     * Null when GradleWrapper.find finds no wrapper for the project; the Gradle version is then
     * neither read nor written.
     */
    private final GradleWrapper myGradleWrapper;
    private JPanel rootPanel;
    private JTextField gradleVersionTextField;
    private JTextField hapPluginTextField;
    private JTabbedPane tabbedPanel;
    private JPanel basicInfoPanel;
    private JLabel gradelVersionLabel;
    private JLabel hapPluginLabel;
    private JPanel singingConfigsPanel;
    private JTextField compileSDKText;
    private JTextField compatibleSdkText;
    private JLabel compileSdkLabel;
    private JLabel compatibleSdkLabel;
    /**
     * Baselines from the last reset or successful write; the is*Modified checks compare the
     * matching text field against them with exact String.equals.
     */
    private String gradleVersionOldValue = EMPTY_STR;
    private String hapPluginOldValue = EMPTY_STR;
    private String oldCompileSdkValue = EMPTY_STR;
    private String oldCompatibleSdkValue = EMPTY_STR;
    /**
     * Editor for the release signing configuration; its own isModified state is part of this
     * page's isModified.
     */
    private SigningConfigsPanel signingReleaseConfigs;

    /**
     * Stays null when the project has no base path or no root build.gradle; apply and reset then
     * touch only the Gradle wrapper version.
     */
    private OhosModelFacade ohosModelFacade;

    public ProjectConfigurable(Project project, History history) {
        myProject = project;
        // Must run before the change listener below is added, because it creates tabbedPanel and
        // every other Swing field.
        $$$setupUI$$$();

        // A null base path leaves projectVF null and skips the lookup; the refresh makes a folder
        // created since the last scan visible.
        VirtualFile projectVF = project.getBasePath() == null
            ? null
            : LocalFileSystem.getInstance().refreshAndFindFileByPath(project.getBasePath());
        VirtualFile gradleFileVF = (projectVF == null ? null : projectVF.findChild("build.gradle"));

        // Without a root build.gradle no build model is read: the default project has no folder to read it from.
        ProjectBuildModelProxy projectBuildModel =
            gradleFileVF == null ? null : ProjectBuildModelProxy.getProjectBuildModelProxy(project);
        if (projectBuildModel != null && gradleFileVF != null) {
            // The facade wraps the build model of the root build.gradle, so later reads and writes
            // of the plugin and SDK versions go to that file.
            this.ohosModelFacade = OhosModelFacade.get(projectBuildModel.getModuleGradleBuildModelProxy(gradleFileVF));
        }
        myGradleWrapper = GradleWrapper.find(project);
        this.signingReleaseConfigs = new SigningConfigsPanel(project, ProjectMgmtBundle.message("release.panel.name"));

        myHistory = history;
        // Each tab switch records the new place, so history navigation can later call navigateTo
        // with the tab that was shown.
        tabbedPanel.addChangeListener(changeEvent -> myHistory.pushQueryPlace());
    }

    @Override
    public String getDisplayName() {
        // Constant label, independent of the project.
        return PROJECT_DISPLAY_NAME;
    }

    @Override
    @Nullable
    public JComponent createComponent() {
        // Returns the panel built in the constructor; it is empty until reset() fills the fields.
        return rootPanel;
    }

    @Override
    public boolean isModified() {
        // Signing changes count even when ohosModelFacade is null, although apply then writes only
        // the Gradle version.
        return isBasicInfoModified() || signingReleaseConfigs.isModified();
    }

    @Override
    public void apply() throws ConfigurationException {
        // Without a build model only the wrapper properties file can be written.
        if (ohosModelFacade == null) {
            writeGradleVersion();
            return;
        }
        // Order matters: a ConfigurationException thrown by writeGradleVersion stops apply after
        // the hap plugin change was staged but before the SDK values, the signing values or
        // facade.apply() run.
        writeHapPluginVersion();
        writeGradleVersion();
        writeSdkVersion();

        if (signingReleaseConfigs.isModified()) {
            signingReleaseConfigs.writeSigningConfigs(ohosModelFacade, ProjectMgmtBundle.message("project.release.name"));
        }
        // Commits every change staged in the facade by the earlier steps in one write action;
        // setters alone leave the build file untouched.
        CommandProcessor.getInstance().runUndoTransparentAction(() -> WriteAction.run(() -> {
            ohosModelFacade.apply();
        }));
        WriteCommandAction.runWriteCommandAction(myProject, () -> {
            String projectPath = myProject.getBasePath();
            // The reformat is skipped when the project has no base path; the values were already
            // written by facade.apply().
            if (StringUtil.isEmpty(projectPath)) {
                return;
            }
            CommonProjectUtil.reformatGradleFile(ohosModelFacade,myProject);
        });
    }

    private void writeSdkVersion() {
        // Stages only the SDK fields whose text differs from its baseline, then moves that
        // baseline to the new text, e.g. "5" → "6" stages "6" and stores it as the compile
        // baseline.
        CommandProcessor.getInstance().runUndoTransparentAction(() -> WriteAction.run(() -> {
            if (isCompileSdkModified()) {
                String newCompileSdkValue = compileSDKText.getText();
                ohosModelFacade.setCompileSdkVersion(newCompileSdkValue);
                oldCompileSdkValue = newCompileSdkValue;
            }
            if (isCompatibleSdkModified()) {
                String newCompatibleSdkValue = compatibleSdkText.getText();
                ohosModelFacade.setCompatibleSdkVersion(newCompatibleSdkValue);
                oldCompatibleSdkValue = newCompatibleSdkValue;
            }
        }));
    }

    @Override
    public void reset() {
        // Runs on every reset and re-adds the same signing panel at the top of the tab; Swing
        // first detaches a component from its current parent, so it is not shown twice.
        singingConfigsPanel.add(signingReleaseConfigs.getRootPanel(), BorderLayout.NORTH);
        updateGradleVersionText();
        // Without a build model the hap, SDK and signing fields are left as they are, with empty
        // baselines.
        if (ohosModelFacade != null) {
            updateHapPluginText();
            updateCompileSdkText();
            updateCompatibleSdkText();
            updateSigningReleaseConfigs();
        }
        updateUI();
    }

    private void updateSigningReleaseConfigs() {
        signingReleaseConfigs.updateSigningConfigs(ohosModelFacade);
    }

    private void writeHapPluginVersion() throws ConfigurationException {
        // hap插件版本发生变化时才进行重新赋值
        if (!isHapPluginModified()) {
            return;
        }

        // The baseline is updated inside the write action, right after the value is staged in the
        // facade, so isModified drops back to false.
        CommandProcessor.getInstance().runUndoTransparentAction(() -> WriteAction.run(() -> {
            String newHapPluginValue = hapPluginTextField.getText();
            ohosModelFacade.updateHapPluginVersionString(newHapPluginValue);
            hapPluginOldValue = newHapPluginValue;
        }));
    }

    private void writeGradleVersion() throws ConfigurationException {
        // gradle版本发生变化时才进行重新赋值
        if ((myGradleWrapper == null) || !isGradleVersionModified()) {
            return;
        }
        VirtualFile gradleWrapperPropertiesFile = myGradleWrapper.getPropertiesFile();
        // A missing wrapper properties file fails apply with a message instead of writing.
        if ((gradleWrapperPropertiesFile == null) || !gradleWrapperPropertiesFile.exists()) {
            throw new ConfigurationException(ProjectMgmtBundle.message("gradle.wrapper.not.exit"));
        }

        // Asks the IDE to make a read-only file writable, for example under version control; a
        // refusal fails apply with the file path in the message.
        if (!(ReadonlyStatusHandler.ensureFilesWritable(myProject, gradleWrapperPropertiesFile))) {
            throw new ConfigurationException(
                String.format(Locale.ENGLISH, ProjectMgmtBundle.message("build.file.con.not.write"), gradleWrapperPropertiesFile.getPath()));
        }

        WriteAction.run(() -> {
            String newGradleVersionValue = gradleVersionTextField.getText();
            // On failure the wrapper reports the error itself; the baseline stays old, so the page
            // still shows as modified and can be applied again.
            boolean updated = myGradleWrapper.updateDistributionUrlAndDisplayFailure(newGradleVersionValue);
            if (!updated) {
                return;
            }
            gradleVersionOldValue = newGradleVersionValue;
            // Non-recursive, synchronous refresh so the file system view sees the new distribution
            // URL.
            gradleWrapperPropertiesFile.refresh(false, false);
        });
    }

    private void updateHapPluginText() {
        // A missing plugin version becomes an empty field and an empty baseline.
        String value = ohosModelFacade.getHapPluginVersionString().orElse(EMPTY_STR);
        hapPluginTextField.setText(value);
        hapPluginOldValue = value;
    }

    private void updateGradleVersionText() {
        if (myGradleWrapper != null) {
            try {
                // A null version is shown as empty; on IOException the error is logged and both
                // the field and its baseline keep their earlier values.
                String gradleWrapperVersion = myGradleWrapper.getGradleVersion();
                String value = (gradleWrapperVersion != null) ? gradleWrapperVersion : EMPTY_STR;
                gradleVersionTextField.setText(value);
                gradleVersionOldValue = value;
            } catch (IOException e) {
                LOG.error(ProjectMgmtBundle.message("get.gradle.version.error"), e.getMessage());
            }
        }
    }

    private void updateCompileSdkText() {
        // A null version becomes the empty string so the later equals comparison has a non-null
        // baseline.
        String value = ohosModelFacade.getCompileSdkVersion();
        if (value == null) {
            value = EMPTY_STR;
        }
        compileSDKText.setText(value);
        oldCompileSdkValue = value;
    }

    private void updateCompatibleSdkText() {
        // Same null-to-empty rule as the compile SDK field.
        String value = ohosModelFacade.getCompatibleSdkVersion();
        if (value == null) {
            value = EMPTY_STR;
        }
        compatibleSdkText.setText(value);
        oldCompatibleSdkValue = value;
    }

    private boolean isBasicInfoModified() {
        // Each check compares exact text without trimming: a baseline "4.0" against the field "4.0
        // " counts as modified.
        return isHapPluginModified()
            || isGradleVersionModified()
            || isCompileSdkModified()
            || isCompatibleSdkModified();
    }

    private boolean isHapPluginModified() {
        // The text field is never null, so equals is called on it and a null baseline would only
        // read as modified.
        return !(hapPluginTextField.getText().equals(hapPluginOldValue));
    }

    private boolean isCompileSdkModified() {
        return !(compileSDKText.getText().equals(oldCompileSdkValue));
    }

    private boolean isCompatibleSdkModified() {
        return !(compatibleSdkText.getText().equals(oldCompatibleSdkValue));
    }

    private boolean isGradleVersionModified() {
        return !(gradleVersionTextField.getText().equals(gradleVersionOldValue));
    }

    /**
     * Reapplies the current look and feel to each component after reset changed their contents.
     */
    private void updateUI() {
        gradelVersionLabel.updateUI();
        gradleVersionTextField.updateUI();
        hapPluginLabel.updateUI();
        hapPluginTextField.updateUI();
        basicInfoPanel.updateUI();
        tabbedPanel.updateUI();
        rootPanel.updateUI();
        compileSdkLabel.updateUI();
        compileSDKText.updateUI();
        compatibleSdkLabel.updateUI();
        compatibleSdkText.updateUI();
    }

    @Override
    public ActionCallback navigateTo(@Nullable Place place, boolean requestFocus) {
        // A null place or a stored value that is not a Component leaves the selected tab
        // unchanged; every path reports DONE at once.
        if (place == null) {
            return ActionCallback.DONE;
        }
        Object projectConfigurableComponent = place.getPath(PROJECT_CONFIGURABLE_KEY);
        if (!(projectConfigurableComponent instanceof Component)) {
            return ActionCallback.DONE;
        }
        // The component must be one of tabbedPanel's tabs; setSelectedComponent rejects any other
        // component.
        tabbedPanel.setSelectedComponent((Component) projectConfigurableComponent);
        return ActionCallback.DONE;
    }

    @Override
    public void queryPlace(@NotNull Place place) {
        // A null place throws NullPointerException here despite the annotation.
        Objects.requireNonNull(place, "place should not be null");
        // Stores the current tab under the shared key so navigateTo can select it again.
        place.putPath(PROJECT_CONFIGURABLE_KEY, tabbedPanel.getSelectedComponent());
    }

    /**
     * Builds the "Basic Info" and "Signing Configs" tabs of the form.
     */
    private void $$$setupUI$$$() {
        rootPanel = new JPanel();
        rootPanel.setLayout(new BorderLayout(0, 0));
        tabbedPanel = new JTabbedPane();
        tabbedPanel.setVisible(true);
        rootPanel.add(tabbedPanel, BorderLayout.CENTER);
        basicInfoPanel = new JPanel();
        // A 9-row, 4-column grid with 15-pixel horizontal gaps: labels in column 1, fields in
        // column 2 on the odd rows 1 to 7, and fixed-height spacers on the even rows 0 to 6.
        basicInfoPanel.setLayout(new GridLayoutManager(9, 4, new Insets(0, 0, 0, 0), 15, -1, false, false));
        tabbedPanel.addTab("Basic Info", basicInfoPanel);
        gradelVersionLabel = new JLabel();
        gradelVersionLabel.setText("Gradle Version");
        basicInfoPanel.add(gradelVersionLabel, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
            GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final Spacer spacer1 = new Spacer();
        // The row 8 spacer wants to grow and soaks up extra height, keeping the fields packed at
        // the top.
        basicInfoPanel.add(spacer1, new GridConstraints(8, 1, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL,
            GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null, 0, false));
        gradleVersionTextField = new JTextField();
        basicInfoPanel.add(gradleVersionTextField, new GridConstraints(1, 2, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL,
            GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null, 0,
            false));
        hapPluginTextField = new JTextField();
        basicInfoPanel.add(hapPluginTextField,
            new GridConstraints(3, 2, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL,
                GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null, 0, false));
        hapPluginLabel = new JLabel();
        hapPluginLabel.setText("OHOS Hap Plugin");
        basicInfoPanel.add(hapPluginLabel, new GridConstraints(3, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
            GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final Spacer spacer2 = new Spacer();
        basicInfoPanel.add(spacer2, new GridConstraints(2, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL,
            GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, new Dimension(-1, 16), null, 0, false));
        final Spacer spacer3 = new Spacer();
        basicInfoPanel.add(spacer3, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL,
            GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, new Dimension(-1, 16), null, 0, false));
        final Spacer spacer4 = new Spacer();
        // Columns 0 and 3 hold horizontal spacers with preferred widths of 10 and 50 pixels, so
        // the fields are inset from both edges.
        basicInfoPanel.add(spacer4, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
            GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK, null, new Dimension(10, -1), null, 0, false));
        final Spacer spacer5 = new Spacer();
        basicInfoPanel.add(spacer5, new GridConstraints(1, 3, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
            GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK, null, new Dimension(50, -1), null, 0, false));
        compileSdkLabel = new JLabel();
        compileSdkLabel.setText("Compile SDK Version");
        basicInfoPanel.add(compileSdkLabel, new GridConstraints(5, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
            GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        compatibleSdkLabel = new JLabel();
        compatibleSdkLabel.setText("Compatible API Version");
        basicInfoPanel.add(compatibleSdkLabel, new GridConstraints(7, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
            GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        compileSDKText = new JTextField();
        basicInfoPanel.add(compileSDKText, new GridConstraints(5, 2, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL,
            GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null, 0,
            false));
        compatibleSdkText = new JTextField();
        basicInfoPanel.add(compatibleSdkText, new GridConstraints(7, 2, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL,
            GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null, 0,
            false));
        final Spacer spacer6 = new Spacer();
        basicInfoPanel.add(spacer6, new GridConstraints(4, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL,
            GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, new Dimension(-1, 16), null, 0, false));
        final Spacer spacer7 = new Spacer();
        basicInfoPanel.add(spacer7, new GridConstraints(6, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL,
            GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, new Dimension(-1, 16), null, 0, false));
        // Empty BorderLayout panel; reset() places the signing editor at its north edge.
        singingConfigsPanel = new JPanel();
        singingConfigsPanel.setLayout(new BorderLayout(0, 0));
        tabbedPanel.addTab("Signing Configs", singingConfigsPanel);
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        // Returns the same root panel as createComponent().
        return rootPanel;
    }
}
