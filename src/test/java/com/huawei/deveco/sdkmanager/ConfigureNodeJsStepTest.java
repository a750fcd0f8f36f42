/*
 * Drives ConfigureNodeJsStep through its Swing component. The stored Node.js path is first set to
 * a folder with no npm in it, then the step's text field is filled in. validate and doAfterStepRun
 * must refuse the folder until it holds a file named npm. tearDown clears the stored path so no
 * test sees another test's value.
 */
package com.huawei.deveco.sdkmanager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.deveco.sdkmanager.ui.util.SdkUtil;
import com.huawei.deveco.sdkmanager.ui.wizard.ConfigureNodeJsStep;
import com.intellij.ide.util.PropertiesComponent;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.awt.Component;
import java.io.File;

import javax.swing.JTextField;

/**
 * The Node.js step of the Apply wizard: shown while no Node.js is set, it accepts only a folder
 * with npm, and stores it where the SDK manager reads the Node.js path.
 */
public class ConfigureNodeJsStepTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        PropertiesComponent.getInstance().setValue("ace.nodejs.path", (String) null);
    }

    @Test
    public void storesAValidNodeJsFolder() throws Exception {
        // A stored folder that has no npm still leaves the step visible.
        PropertiesComponent.getInstance().setValue("ace.nodejs.path", folder.getRoot().getPath());
        ConfigureNodeJsStep step = new ConfigureNodeJsStep("Configure Node.js");
        assertTrue(step.isStepVisible());
        JTextField location = textField(step.getComponent());
        location.setText(folder.getRoot().getPath());
        assertFalse(step.validate());
        assertFalse(step.doAfterStepRun());

        File nodeJs = folder.newFolder("nodejs");
        // An empty file named npm is enough to pass the check here.
        assertTrue(new File(nodeJs, "npm").createNewFile());
        location.setText(nodeJs.getPath());
        assertTrue(step.doAfterStepRun());
        // SdkUtil reads the path the step just stored, so the step is no longer shown.
        assertTrue(SdkUtil.validateNodeJSPath());
        assertFalse(step.isStepVisible());
    }

    /**
     * Searches only the container's direct children, not nested panels, and fails the test when no
     * text field is found.
     */
    private static JTextField textField(java.awt.Container container) {
        for (Component child : container.getComponents()) {
            if (child instanceof JTextField) {
                return (JTextField) child;
            }
        }
        throw new AssertionError("no text field");
    }
}
