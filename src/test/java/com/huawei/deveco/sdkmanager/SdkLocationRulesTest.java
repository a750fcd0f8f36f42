/*
 * Runs SdkUtil's validator chain over paths under a temporary folder. A plain new folder name
 * passes with OK. Each other case must come back as ERROR: blank text, an accented letter, an
 * asterisk, the other platform's separator, a 100-letter name, a file-system root, and an existing
 * file.
 */
package com.huawei.deveco.sdkmanager;

import static org.junit.Assert.assertEquals;

import com.huawei.deveco.sdkmanager.idea.validator.SdkValidation;
import com.huawei.deveco.sdkmanager.idea.validator.ValidatorChains;
import com.huawei.deveco.sdkmanager.ui.util.SdkUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;

/**
 * The rules an SDK location must pass in the wizard and on the settings page.
 */
public class SdkLocationRulesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void locationRules() throws Exception {
        ValidatorChains rules = SdkUtil.getValidatorChains();
        String base = folder.getRoot().getPath() + File.separator;
        assertEquals(SdkValidation.Status.OK, rules.validator(base + "sdk").getStatus());

        SdkValidation empty = rules.validator(" ");
        assertEquals(SdkValidation.Status.ERROR, empty.getStatus());
        assertEquals("Specify the SDK location.", empty.getMessage());
        assertEquals(SdkValidation.Status.ERROR, rules.validator(base + "s\u00e9k").getStatus());
        assertEquals("The SDK location may not contain the character *.", rules.validator(base + "a*b").getMessage());
        // Picks the separator this platform does not use: a backslash where the separator is a
        // slash, and a slash otherwise.
        String wrongSlash = File.separatorChar == '/' ? "a\\b" : "a/b";
        assertEquals(SdkValidation.Status.ERROR, rules.validator(base + wrongSlash).getStatus());
        // new char[100] holds 100 NUL characters, and each is replaced by a, giving a 100-letter
        // name that the base prefix makes longer still.
        assertEquals(SdkValidation.Status.ERROR, rules.validator(base + new String(new char[100]).replace('\0', 'a')).getStatus());
        // The first root that File.listRoots reports, such as / on Unix-like systems.
        assertEquals(SdkValidation.Status.ERROR, rules.validator(File.listRoots()[0].getPath()).getStatus());
        // Creates a regular file, so this location exists but is not a folder.
        folder.newFile("file");
        assertEquals(SdkValidation.Status.ERROR, rules.validator(base + "file").getStatus());
    }
}
