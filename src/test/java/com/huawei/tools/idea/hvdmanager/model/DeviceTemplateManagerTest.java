/*
 * Moves user.home to a temporary folder and writes a user template file that breaks off inside its
 * array, then checks that the template manager still lists the bundled phone template first.
 */
package com.huawei.tools.idea.hvdmanager.model;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The device templates that the device wizards offer: the bundled ones and the user's, kept under the home folder.
 */
public class DeviceTemplateManagerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Read when the test instance is created, before the test changes the property, so tearDown
     * can put it back for later tests in the same JVM.
     */
    private final String oldHome = System.getProperty("user.home");

    @After
    public void tearDown() {
        System.setProperty("user.home", oldHome);
    }

    @Test
    public void aTruncatedUserTemplateFileLeavesTheBundledTemplates() throws Exception {
        System.setProperty("user.home", folder.getRoot().getPath());
        Path templates = Files.createDirectories(folder.getRoot().toPath().resolve(".deveco/hdm/templates"));
        // The JSON lacks its closing brace and bracket, so the user file cannot be parsed.
        Files.writeString(templates.resolve("user.json"), "[{\"name\": \"MyPad\", \"deviceType\": \"Tablet\"");
        assertEquals("Phone", DeviceTemplateManager.getInstance().getDevices().get(0).getName());
    }
}
