/*
 * The constructor gathers the offered modules and debugger ids and stacks the form and the check
 * boxes in a vertical panel. A ConfigurationSpecificEditor can be attached later; once attached,
 * it takes part in reset and apply. resetEditorFrom and applyEditorTo move the same values in
 * opposite directions. The module goes through the ConfigurationModuleSelector that wraps the
 * combo box, not through the combo box directly.
 */
package com.huawei.harmony.run.editor;

import com.android.tools.idea.run.editor.AndroidDebugger;
import com.google.common.base.Predicate;
import com.huawei.harmony.run.configuration.HarmonyRunConfiguration;
import com.huawei.harmony.utils.DebuggerUtils;
import com.huawei.ohostest.runner.ConfigurationSpecificEditor;
import com.intellij.application.options.ModulesComboBox;
import com.intellij.execution.ui.ConfigurationModuleSelector;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;

import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jetbrains.android.facet.AndroidFacet;

/**
 * Editor of a HarmonyOS run configuration: its module, the deploy options, the debugger kind and, for test
 * configurations, the test parameters.
 *
 * @param <T> the edited configuration
 */
public class HarmonyRunConfigurationEditor<T extends HarmonyRunConfiguration> extends SettingsEditor<T> {
    private final Project project;
    private final Predicate<AndroidFacet> libraryProjectValidator;
    private final ModulesComboBox modulesComboBox = new ModulesComboBox();
    /**
     * Wraps modulesComboBox so that reset and apply move the configuration's module to and from
     * the combo box.
     */
    private final ConfigurationModuleSelector moduleSelector;
    private final JCheckBox deployMultiHapCheckBox = new JCheckBox("Deploy Multi Hap Packages");
    private final JCheckBox reinstallCheckBox = new JCheckBox("Keep Application Data");
    private final JComboBox<String> debuggerComboBox = new JComboBox<>();
    private final JPanel panel = new JPanel();
    /**
     * Null until setConfigurationSpecificEditor is called; reset and apply skip it while it is
     * null.
     */
    private ConfigurationSpecificEditor<T> configurationSpecificEditor;

    public HarmonyRunConfigurationEditor(Project project, Predicate<AndroidFacet> libraryProjectValidator, T config) {
        this.project = project;
        this.libraryProjectValidator = libraryProjectValidator;
        this.moduleSelector = new ConfigurationModuleSelector(project, modulesComboBox);
        // Copying into a new ArrayList lets the library modules below be appended without touching
        // the collection that getAcceptedModules returned.
        List<Module> modules = new ArrayList<>(DebuggerUtils.getAcceptedModules(project));
        // Library modules are offered only when the validator accepts their facet.
        for (Module module : config.getModules()) {
            AndroidFacet facet = AndroidFacet.getInstance(module);
            // The contains check keeps an accepted module from being listed twice. For example,
            // accepted [app] and configuration modules [app, lib], where lib's facet passes the
            // validator, give [app, lib].
            if (!modules.contains(module) && facet != null && libraryProjectValidator.apply(facet)) {
                modules.add(module);
            }
        }
        modulesComboBox.setModules(modules);
        for (AndroidDebugger<?> debugger : config.getAndroidDebuggerContext().getAndroidDebuggers()) {
            debuggerComboBox.addItem(debugger.getId());
        }
        // The vertical layout stacks the form, the two check boxes and any configuration-specific
        // component one below another, in the order they are added.
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        JPanel form = new JPanel(new GridLayout(0, 2));
        form.add(new JLabel("Module:"));
        form.add(modulesComboBox);
        form.add(new JLabel("Debugger:"));
        form.add(debuggerComboBox);
        panel.add(form);
        panel.add(deployMultiHapCheckBox);
        panel.add(reinstallCheckBox);
    }

    public ConfigurationModuleSelector getModuleSelector() {
        return moduleSelector;
    }

    public void setConfigurationSpecificEditor(ConfigurationSpecificEditor<T> configurationSpecificEditor) {
        this.configurationSpecificEditor = configurationSpecificEditor;
        // Each call adds its component below the existing ones, while only the latest editor takes
        // part in reset and apply.
        panel.add(configurationSpecificEditor.getComponent());
    }

    @Override
    protected void resetEditorFrom(T configuration) {
        // The module is reset first, then the check boxes, the debugger and the specific editor;
        // applyEditorTo follows the same order.
        moduleSelector.reset(configuration);
        deployMultiHapCheckBox.setSelected(configuration.getIsDeployMultiHap());
        reinstallCheckBox.setSelected(configuration.getIsReinstall());
        // A type that is not among the listed ids leaves the current selection unchanged.
        debuggerComboBox.setSelectedItem(configuration.getAndroidDebuggerContext().getDebuggerType());
        if (configurationSpecificEditor != null) {
            configurationSpecificEditor.resetFrom(configuration);
        }
    }

    @Override
    protected void applyEditorTo(T configuration) {
        moduleSelector.applyTo(configuration);
        configuration.setIsDeployMultiHap(deployMultiHapCheckBox.isSelected());
        configuration.setReinstall(reinstallCheckBox.isSelected());
        // Skipping a null selection keeps the configuration's debugger type when no debugger is
        // listed.
        if (debuggerComboBox.getSelectedItem() != null) {
            configuration.getAndroidDebuggerContext().setDebuggerType((String) debuggerComboBox.getSelectedItem());
        }
        if (configurationSpecificEditor != null) {
            configurationSpecificEditor.applyTo(configuration);
        }
    }

    @Override
    protected JComponent createEditor() {
        // Returns the same panel on every call; it is built once in the constructor.
        return panel;
    }
}
