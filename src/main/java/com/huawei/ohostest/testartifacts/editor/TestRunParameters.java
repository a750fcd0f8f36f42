/*
 * Connects the test part of the run configuration editor to HarmonyTestRunConfiguration's public
 * fields. resetFrom copies the configuration into the widgets, and applyTo copies the widgets
 * back, trimming the text fields. The three kind buttons form one ButtonGroup and the two language
 * buttons another, so at most one of each group is selected. applyTo turns that choice back into a
 * single value.
 */
package com.huawei.ohostest.testartifacts.editor;

import com.huawei.ohostest.runner.ConfigurationSpecificEditor;
import com.huawei.ohostest.testartifacts.instrumented.HarmonyTestClassBrowser;
import com.huawei.ohostest.testartifacts.instrumented.HarmonyTestRunConfiguration;
import com.huawei.ohostest.utils.Constant;
import com.intellij.execution.ui.ConfigurationModuleSelector;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;

import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;

/**
 * The test part of the "OhosTest" configuration editor: what to run (all in package, a class or a method), the
 * language of the tests, the runner and its extra options.
 */
public class TestRunParameters implements ConfigurationSpecificEditor<HarmonyTestRunConfiguration> {
    /**
     * The grid has two columns, so components must be added in pairs to keep each label beside its
     * field.
     */
    private final JPanel myPanel = new JPanel(new GridLayout(0, 2, 4, 4));
    private final JRadioButton myAllInPackageButton = new JRadioButton("All in Package");
    private final JRadioButton myClassButton = new JRadioButton("Class");
    private final JRadioButton myMethodButton = new JRadioButton("Method");
    private final JRadioButton myJavaButton = new JRadioButton("Java");
    private final JRadioButton myJsButton = new JRadioButton("JS");
    private final JTextField myPackageField = new JTextField();
    private final TextFieldWithBrowseButton myClassField = new TextFieldWithBrowseButton();
    private final JTextField myMethodField = new JTextField();
    private final JTextField myRunnerField = new JTextField();
    private final JTextField myExtraOptionsField = new JTextField();

    public TestRunParameters(@NotNull Project project, @NotNull ConfigurationModuleSelector moduleSelector) {
        // Grouping makes the run kinds exclude one another; the languages form a separate group so
        // that choosing one does not clear the other.
        ButtonGroup kinds = new ButtonGroup();
        kinds.add(myAllInPackageButton);
        kinds.add(myClassButton);
        kinds.add(myMethodButton);
        ButtonGroup languages = new ButtonGroup();
        languages.add(myJavaButton);
        languages.add(myJsButton);
        // The class browser is set on myClassField through setField and is not kept in a field of
        // this editor.
        new HarmonyTestClassBrowser(project, moduleSelector, "Select Test Class", false).setField(myClassField);
        myPanel.add(myAllInPackageButton);
        myPanel.add(myClassButton);
        myPanel.add(myMethodButton);
        // This empty cell fills the second column after "Method", so the Java and JS buttons start
        // a new row.
        myPanel.add(new JLabel());
        myPanel.add(myJavaButton);
        myPanel.add(myJsButton);
        myPanel.add(new JLabel("Package:"));
        myPanel.add(myPackageField);
        myPanel.add(new JLabel("Class:"));
        myPanel.add(myClassField);
        myPanel.add(new JLabel("Method:"));
        myPanel.add(myMethodField);
        myPanel.add(new JLabel("Instrumentation runner:"));
        myPanel.add(myRunnerField);
        myPanel.add(new JLabel("Extra options:"));
        myPanel.add(myExtraOptionsField);
    }

    @Override
    public void applyTo(HarmonyTestRunConfiguration configuration) {
        // Method takes precedence over Class. When neither is selected, including when no kind
        // button is selected at all, the type is TEST_ALL_IN_PACKAGE.
        configuration.TESTING_TYPE = myMethodButton.isSelected() ? HarmonyTestRunConfiguration.TEST_METHOD
                : myClassButton.isSelected() ? HarmonyTestRunConfiguration.TEST_CLASS
                : HarmonyTestRunConfiguration.TEST_ALL_IN_PACKAGE;
        // Any state other than JS selected is stored as Java.
        configuration.test_type = myJsButton.isSelected() ? Constant.TESTING_JS : Constant.TESTING_JAVA;
        // Surrounding spaces are removed, so a blank field is stored as an empty string.
        configuration.PACKAGE_NAME = myPackageField.getText().trim();
        configuration.CLASS_NAME = myClassField.getText().trim();
        configuration.METHOD_NAME = myMethodField.getText().trim();
        configuration.INSTRUMENTATION_RUNNER_CLASS = myRunnerField.getText().trim();
        configuration.EXTRA_OPTIONS = myExtraOptionsField.getText().trim();
    }

    @Override
    public void resetFrom(HarmonyTestRunConfiguration configuration) {
        // When TESTING_TYPE matches none of the three constants, no kind button is selected, and a
        // later applyTo writes TEST_ALL_IN_PACKAGE.
        myAllInPackageButton.setSelected(configuration.TESTING_TYPE == HarmonyTestRunConfiguration.TEST_ALL_IN_PACKAGE);
        myClassButton.setSelected(configuration.TESTING_TYPE == HarmonyTestRunConfiguration.TEST_CLASS);
        myMethodButton.setSelected(configuration.TESTING_TYPE == HarmonyTestRunConfiguration.TEST_METHOD);
        myJsButton.setSelected(configuration.test_type == Constant.TESTING_JS);
        // The two language buttons are set as opposites, so after a reset exactly one of them is
        // selected.
        myJavaButton.setSelected(configuration.test_type != Constant.TESTING_JS);
        // A null value leaves the field empty, and applyTo later writes it back as an empty
        // string.
        myPackageField.setText(configuration.PACKAGE_NAME);
        myClassField.setText(configuration.CLASS_NAME);
        myMethodField.setText(configuration.METHOD_NAME);
        myRunnerField.setText(configuration.INSTRUMENTATION_RUNNER_CLASS);
        myExtraOptionsField.setText(configuration.EXTRA_OPTIONS);
    }

    @Override
    public Component getComponent() {
        return myPanel;
    }
}
