/*
 * Edits one module's settings in a tabbed form with three tabs: SDK version fields, a dependency
 * table, and debug and release signing panels. The constructor builds the form and looks up an
 * OhosModelFacade for the module's Gradle build model. reset fills the controls from that model
 * and records baseline values, and isModified compares the controls against those baselines. apply
 * writes the SDK fields and dependencies, then the signing configs, then applies and reformats the
 * build file. If no project build model proxy is found, the facade stays null and those model
 * writes are skipped; navigateTo and queryPlace save and restore the selected tab under one key.
 */
package com.huawei.tools.idea.gradle.structure;

import com.huawei.common.ModuleUtil;
import com.huawei.gradle.dsl.GradleBuildModelProxy;
import com.huawei.gradle.dsl.OhosModelFacade;
import com.huawei.gradle.dsl.ProjectBuildModelProxy;
import com.huawei.tools.idea.json.ConfigJsonManager;
import com.huawei.tools.idea.message.MessageToEditor;
import com.huawei.tools.idea.resources.ProjectMgmtBundle;
import com.huawei.tools.idea.utils.CommonProjectUtil;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ActionCallback;
import com.intellij.ui.navigation.History;
import com.intellij.ui.navigation.Place;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.gradle.internal.impldep.org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Configuration of the selected module content.
 */
public class ModuleContentConfigurable implements Configurable, Place.Navigator {
    /**
     * Used as both baseline and field text when the facade is absent or returns a null version, so
     * an untouched empty field never reads as modified.
     */
    private static final String EMPTY_STR = "";
    private static final String MODULE_CONTENT_KEY = "ModuleContent";
    /**
     * Module types, read from the module's config JSON, for which the Signing Configs tab is
     * removed.
     */
    private static final List<String> HIDE_SIGN_MOUDLE_TYPE = Arrays.asList("har", "jar");
    private final Module myModule;
    private final Project myProject;
    private JPanel rootPanel;
    private JTextField compileSDKText;
    private JTextField compatibleSdkText;
    private JPanel dependencyPanel;
    private JPanel singingConfigsPanel;
    private JTabbedPane projectStuctureTabbedPanel;
    private JPanel propertiesPanel;

    /**
     * Baselines set by reset and by apply; the modified checks compare field text to these.
     */
    private String oldCompileSdkValue = EMPTY_STR;
    private String oldCompatibleSdkValue = EMPTY_STR;

    /**
     * Null until the first reset, so isDependencyModified returns false before the form is filled.
     */
    private ModuleDependencyConfigurable moduleDependencyConfigurable;

    private final SigningConfigsPanel signingDebugConfigs;
    private final SigningConfigsPanel signingReleaseConfigs;

    private final History myHistory;

    /**
     * Stays null when no project build model proxy exists; apply then skips the SDK writes, the
     * signing writes and the final build-file write.
     */
    private OhosModelFacade ohosModelFacade;

    public ModuleContentConfigurable(@NotNull Module module, History history) {
        myModule = module;
        // Must run before projectStuctureTabbedPanel gets its listener below, because that field
        // is only created here.
        $$$setupUI$$$();
        myProject = Objects.requireNonNull(myModule, "module should not be null").getProject();
        ProjectBuildModelProxy projectBuildModelProxy = ProjectBuildModelProxy.getProjectBuildModelProxy(myProject);
        if (projectBuildModelProxy != null) {
            GradleBuildModelProxy moduleGradleBuildModelProxy = projectBuildModelProxy.getModuleGradleBuildModelProxy(myModule);
            ohosModelFacade = OhosModelFacade.get(moduleGradleBuildModelProxy);
        }
        signingDebugConfigs = new SigningConfigsPanel(myProject, ProjectMgmtBundle.message("debug.panel.name"));
        signingReleaseConfigs = new SigningConfigsPanel(myProject, ProjectMgmtBundle.message("release.panel.name"));
        myHistory = history;
        // Each tab switch records a place in history; queryPlace supplies the selected tab for it.
        projectStuctureTabbedPanel.addChangeListener(e -> myHistory.pushQueryPlace());
    }

    /**
     * Get the module name.
     *
     * @return DisplayName value.
     */
    @Override
    @Nls
    public String getDisplayName() {
        return myModule.getName();
    }

    /**
     * Create component.
     *
     * @return Create the root component of this configurable.
     */
    @Override
    @Nullable
    public JComponent createComponent() {
        return rootPanel;
    }

    /**
     * Is component modified.
     *
     * @return Returns whether the settings in this configurable were modified.
     */
    @Override
    public boolean isModified() {
        // True if any one of four sources differs: the SDK fields, the dependency table, or either
        // signing panel.
        return isPropertiesModified() || isDependencyModified() || signingDebugConfigs.isModified() ||
            signingReleaseConfigs.isModified();
    }

    /**
     * Apply the changes to model.
     */
    @Override
    public void apply() throws ConfigurationException {
        // Runs as an undo-transparent write action, so these model edits are not recorded as their
        // own undo step. After each write, the baseline is set to the new text, which makes that
        // field read as unmodified again.
        CommandProcessor.getInstance().runUndoTransparentAction(() -> WriteAction.run(() -> {
            if (ohosModelFacade != null && isCompileSdkModified()) {
                String newCompileSdkVersion = compileSDKText.getText();
                ohosModelFacade.setCompileSdkVersion(newCompileSdkVersion);
                oldCompileSdkValue = newCompileSdkVersion;
                // An editor message is sent only when the compile SDK changes, not when the
                // compatible SDK changes.
                MessageToEditor.sendMessage(myProject);
            }
            if (ohosModelFacade != null && isCompatibleSdkModified()) {
                String newCompatibleSdkVersion = compatibleSdkText.getText();
                ohosModelFacade.setCompatibleSdkVersion(compatibleSdkText.getText());
                oldCompatibleSdkValue = newCompatibleSdkVersion;
            }
            // This check does not depend on ohosModelFacade, because the dependency configurable
            // resolves and applies its own facade.
            if (isDependencyModified()) {
                moduleDependencyConfigurable.apply();
            }
        }));
        // Returns here when there is no facade, after the dependency changes have already been
        // written above.
        if (ohosModelFacade == null) {
            return;
        }

        // If this throws ConfigurationException, the exception leaves apply and the write command
        // below does not run.
        writeSingingConfigs();
        // Runs as an undoable write command: the facade writes its model to the build file, and
        // the file is then reformatted.
        WriteCommandAction.runWriteCommandAction(myProject, (Runnable) () -> {
            ohosModelFacade.apply();
            CommonProjectUtil.reformatGradleFile(ohosModelFacade, myProject);
        });
    }

    /**
     * Reset the configurable, the corresponding controls will be filled with data from the model.
     */
    @Override
    public void reset() {
        // The tabs are pruned first, then the fields and the dependency table are refilled, and
        // the signing panels are loaded from the model last.
        updateTabbedPanel();
        updateCompileSdkText();
        updateCompatibleSdkText();
        updateDependencyPanel();
        update();
    }

    private void updateTabbedPanel() {
        // False when the module has no config JSON file or its type is har or jar; the signing tab
        // is then removed.
        if (!shouldConfigSign(myModule)) {
            projectStuctureTabbedPanel.remove(singingConfigsPanel);
        } else {
            // The debug panel goes at the top and the release panel fills the rest.
            singingConfigsPanel.add(signingDebugConfigs.getRootPanel(), BorderLayout.NORTH);
            singingConfigsPanel.add(signingReleaseConfigs.getRootPanel(), BorderLayout.CENTER);
        }

        // A module with no config JSON also loses the Properties tab, which leaves only
        // Dependencies.
        if (isJavaLibrary(myModule)) {
            projectStuctureTabbedPanel.remove(propertiesPanel);
        }
    }

    private void update() {
        if (ohosModelFacade == null) {
            return;
        }
        signingDebugConfigs.updateSigningConfigs(ohosModelFacade);
        signingReleaseConfigs.updateSigningConfigs(ohosModelFacade);
    }

    private void writeSingingConfigs() throws ConfigurationException {
        if (signingDebugConfigs.isModified()) {
            // The debug and release writes pass different message keys to the same facade.
            signingDebugConfigs.writeSigningConfigs(ohosModelFacade, ProjectMgmtBundle.message("module.debug.name"));
        }
        if (signingReleaseConfigs.isModified()) {
            signingReleaseConfigs.writeSigningConfigs(ohosModelFacade, ProjectMgmtBundle.message("module.release.name"));
        }
    }

    /**
     * Get the Module instance.
     *
     * @return Module instance.
     */
    public Module getModule() {
        return myModule;
    }

    private void updateCompileSdkText() {
        // Example: with no facade, or a null version from it, the field and the baseline both
        // become empty.
        String compileSdkVersion = (ohosModelFacade == null) ? null : ohosModelFacade.getCompileSdkVersion();
        compileSdkVersion = (compileSdkVersion == null) ? EMPTY_STR : compileSdkVersion;
        compileSDKText.setText(compileSdkVersion);
        oldCompileSdkValue = compileSdkVersion;
    }

    private void updateCompatibleSdkText() {
        String compatibleSdkVersion = (ohosModelFacade == null) ? null : ohosModelFacade.getCompatibleSdkVersion();
        compatibleSdkVersion = (compatibleSdkVersion == null) ? EMPTY_STR : compatibleSdkVersion;
        compatibleSdkText.setText(compatibleSdkVersion);
        oldCompatibleSdkValue = compatibleSdkVersion;
    }

    private void updateDependencyPanel() {
        // A new instance on every reset rereads the dependencies from the model and drops
        // unapplied table edits.
        moduleDependencyConfigurable = new ModuleDependencyConfigurable(myModule);
        dependencyPanel.removeAll();
        dependencyPanel.add(moduleDependencyConfigurable.getComponent(), BorderLayout.CENTER);
        // revalidate and repaint make the swapped-in table show in the already visible panel.
        dependencyPanel.revalidate();
        dependencyPanel.repaint();
        dependencyPanel.updateUI();
    }

    private boolean isDependencyModified() {
        if (moduleDependencyConfigurable == null) {
            return false;
        }
        return moduleDependencyConfigurable.isModified();
    }

    private boolean isPropertiesModified() {
        return isCompileSdkModified() || isCompatibleSdkModified();
    }

    private boolean isCompileSdkModified() {
        // Exact string comparison: with baseline "5" and text "5 ", the field counts as modified.
        return !compileSDKText.getText().equals(oldCompileSdkValue);
    }

    private boolean isCompatibleSdkModified() {
        return !compatibleSdkText.getText().equals(oldCompatibleSdkValue);
    }

    private boolean shouldConfigSign(Module module) {
        // The config JSON location comes from the module's path; the file may not exist.
        File configJsonFile = ConfigJsonManager.getConfigJsonFile(ModuleUtil.getModulePath(module));
        if (!configJsonFile.isFile()) {
            return false;
        }
        String moduleType = ConfigJsonManager.INSTANCE.getModuleType(configJsonFile);
        // Example: type "har" gives false. Any other type, including null, gives true, because the
        // list does not contain it.
        return !HIDE_SIGN_MOUDLE_TYPE.contains(moduleType);
    }

    private boolean isJavaLibrary(Module module) {
        File configJsonFile = ConfigJsonManager.getConfigJsonFile(ModuleUtil.getModulePath(module));
        return !configJsonFile.isFile();
    }

    @Override
    public ActionCallback navigateTo(@Nullable Place place, boolean requestFocus) {
        // A null place or a non-component path leaves the selected tab unchanged; the result is
        // DONE in every case.
        if (place == null) {
            return ActionCallback.DONE;
        }
        Object path = place.getPath(MODULE_CONTENT_KEY);
        if (!(path instanceof Component)) {
            return ActionCallback.DONE;
        }
        // JTabbedPane throws IllegalArgumentException when the component is not one of its tabs,
        // such as a tab removed by updateTabbedPanel.
        projectStuctureTabbedPanel.setSelectedComponent((Component) path);
        return ActionCallback.DONE;
    }

    @Override
    public void queryPlace(@NotNull Place place) {
        Objects.requireNonNull(place, "place should not be null");
        // Stores the selected tab component itself, which navigateTo later passes back to
        // setSelectedComponent.
        place.putPath(MODULE_CONTENT_KEY, projectStuctureTabbedPanel.getSelectedComponent());
    }

    /**
     * Builds the form: a tabbed pane with the properties, dependencies and signing configs tabs.
     *
     * @noinspection ALL
     */
    private void $$$setupUI$$$() {
        // The root is a one-cell grid holding the tabbed pane, with a preferred height of 580 and
        // a minimum size of 200 by 200.
        rootPanel = new JPanel();
        rootPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
        projectStuctureTabbedPanel = new JTabbedPane();
        rootPanel.add(projectStuctureTabbedPanel,
            new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                new Dimension(-1, 580), new Dimension(200, 200), null));
        propertiesPanel = new JPanel();
        // In the 5 by 3 grid, the labels sit in column 1 and the text fields in column 2, on rows
        // 1 and 3. Spacers add 16-pixel gaps on rows 0 and 2 and a 10-pixel left margin in column
        // 0. The row 4 spacer grows, which pushes the fields to the top.
        propertiesPanel.setLayout(new GridLayoutManager(5, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
        projectStuctureTabbedPanel.addTab("Properties", null, propertiesPanel, null);
        final JLabel label1 = new JLabel();
        label1.setText("Compile SDK Version");
        propertiesPanel.add(label1, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED,
            GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final com.intellij.uiDesigner.core.Spacer spacer1 = new com.intellij.uiDesigner.core.Spacer();
        propertiesPanel.add(spacer1, new GridConstraints(4, 1, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL,
            GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
            null, null, null));
        final JLabel label2 = new JLabel();
        label2.setText("Compatible API Version");
        propertiesPanel.add(label2, new GridConstraints(3, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED,
            GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        compileSDKText = new JTextField();
        propertiesPanel.add(compileSDKText, new GridConstraints(1, 2, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL,
            GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED,
            null, new Dimension(150, -1), null));
        compatibleSdkText = new JTextField();
        propertiesPanel.add(compatibleSdkText, new GridConstraints(3, 2, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL,
            GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED,
            null, new Dimension(150, -1), null));
        final com.intellij.uiDesigner.core.Spacer spacer2 = new com.intellij.uiDesigner.core.Spacer();
        propertiesPanel.add(spacer2, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK,
            null, new Dimension(10, -1), null));
        final com.intellij.uiDesigner.core.Spacer spacer3 = new com.intellij.uiDesigner.core.Spacer();
        propertiesPanel.add(spacer3, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL,
            GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
            null, new Dimension(-1, 16), null));
        final com.intellij.uiDesigner.core.Spacer spacer4 = new com.intellij.uiDesigner.core.Spacer();
        propertiesPanel.add(spacer4, new GridConstraints(2, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL,
            GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
            null, new Dimension(-1, 16), null));
        dependencyPanel = new JPanel();
        dependencyPanel.setLayout(new BorderLayout(0, 0));
        projectStuctureTabbedPanel.addTab("Dependencies", null, dependencyPanel, null);
        singingConfigsPanel = new JPanel();
        singingConfigsPanel.setLayout(new BorderLayout(0, 0));
        // Tabs are added in the order Properties, Dependencies, Signing Configs; updateTabbedPanel
        // may later remove the first and the last.
        projectStuctureTabbedPanel.addTab("Signing Configs", null, singingConfigsPanel, null);
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        // Returns the same panel as createComponent.
        return rootPanel;
    }
}
