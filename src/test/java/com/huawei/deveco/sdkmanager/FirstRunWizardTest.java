/*
 * Drives the first-run wizard and the settings page's SDK setup wizard through their Swing
 * buttons, against an SdkServerStandIn that serves one toolchains component for API 7. Each wizard
 * is built on the event thread from the list that SdkUtil.requestMinComponents fetches. click
 * finds a visible, enabled button by its text anywhere under the dialog's root pane and presses it
 * with invokeAndWait, so the button's handlers have run before the next check. The install runs in
 * the background, so a test polls for its end, and the 30-second timeouts bound those waits.
 */
package com.huawei.deveco.sdkmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.idea.bean.SdkStudioSettings;
import com.huawei.deveco.sdkmanager.ui.util.SdkUtil;
import com.huawei.deveco.sdkmanager.ui.wizard.SdkWizardDialog;
import com.huawei.deveco.sdkmanager.ui.wizard.welcome.FirstRunSdkWizardDialog;
import com.huawei.deveco.sdkmanager.ui.wizard.welcome.SdkFirstRunHost;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.TestDialog;
import com.intellij.openapi.ui.TestDialogManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.awt.Container;
import java.nio.file.Files;
import java.util.Collection;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/**
 * The first-run SDK wizard: location, details, licence, download, run by its own buttons; the settings page's SDK
 * setup wizard asks before it cancels.
 */
public class FirstRunWizardTest {
    /**
     * Created in setUp and closed in tearDown, so each test gets its own SDK folder and settings.
     */
    private SdkServerStandIn servers;

    @Before
    public void setUp() throws Exception {
        servers = new SdkServerStandIn();
        servers.addComponent("toolchains", "3.0.0.0", 7);
    }

    @After
    public void tearDown() {
        servers.close();
    }

    @Test(timeout = 30000)
    public void installsTheSdkOnceTheLicenceIsAccepted() throws Exception {
        Collection<Component> components = SdkUtil.requestMinComponents(new SdkStudioSettings(servers.sdk.toString()));
        // One-element array, because the lambda cannot assign a local variable but can fill an
        // array slot.
        FirstRunSdkWizardDialog[] wizard = new FirstRunSdkWizardDialog[1];
        SwingUtilities.invokeAndWait(() -> wizard[0] = new FirstRunSdkWizardDialog("SDK Setup", components));
        Container root = wizard[0].getRootPane();

        click(root, "Next");
        // The two Next clicks pass the location step and the details step.
        click(root, "Next");
        // The licence step holds the wizard until the licence is accepted.
        assertFalse(button(root, "Next").isEnabled());
        click(root, "Accept");
        click(root, "Next");
        AbstractButton finish = button(root, "Finish");
        // Spins until the background install enables Finish; if that never happens, the 30-second
        // timeout fails the test.
        while (!finish.isEnabled()) {
            Thread.sleep(50);
        }
        assertTrue(Files.isRegularFile(servers.sdk.resolve("toolchains").resolve("3.0.0.0").resolve("uni-package.json")));
        // Accepting the licence leaves a file under the SDK's licenses folder, named after the
        // licence with a .sha256 suffix.
        assertTrue(Files.isRegularFile(servers.sdk.resolve("licenses").resolve(SdkServerStandIn.LICENSE + ".sha256")));

        // The stored location is cleared first, so the assert below shows that Finish itself wrote
        // it.
        PropertiesComponent.getInstance().setValue("huawei.sdk.location", (String) null);
        click(root, "Finish");
        assertEquals(servers.sdk.toString(), PropertiesComponent.getInstance().getValue("huawei.sdk.location"));
    }

    @Test(timeout = 30000)
    public void setupWizardsCancelClosesItOnlyWhenTheQuestionIsAnsweredYes() throws Exception {
        Collection<Component> components = SdkUtil.requestMinComponents(new SdkStudioSettings(servers.sdk.toString()));
        SdkWizardDialog[] wizard = new SdkWizardDialog[1];
        SwingUtilities.invokeAndWait(() -> wizard[0] = new SdkWizardDialog("SDK Setup", components));
        Container root = wizard[0].getRootPane();
        // Nobody answers the question under a headless run: the wizard stays.
        click(root, "Cancel");
        // Before any answer the exit code reads CANCEL_EXIT_CODE, and after the answer below it
        // reads OK_EXIT_CODE.
        assertEquals(DialogWrapper.CANCEL_EXIT_CODE, wizard[0].getExitCode());
        // The test dialog answers every question with 0, the choice this test treats as yes. The
        // previous dialog is kept so the finally block can restore it for other tests.
        TestDialog before = TestDialogManager.setTestDialog(message -> 0);
        try {
            click(root, "Cancel");
        } finally {
            TestDialogManager.setTestDialog(before);
        }
        assertEquals(DialogWrapper.OK_EXIT_CODE, wizard[0].getExitCode());
    }

    /**
     * isAvailable turns false once an installed component with its uni-package.json is under the
     * SDK location.
     */
    @Test
    public void wizardIsOfferedOnlyWithoutAnSdk() throws Exception {
        SdkFirstRunHost host = new SdkFirstRunHost();
        assertTrue(host.isAvailable());
        servers.installed("toolchains", "3.0.0.0", 7);
        assertFalse(host.isAvailable());
    }

    static void click(Container root, String text) throws Exception {
        AbstractButton button = button(root, text);
        // The button text is the failure message, so a disabled button is named in the report. A
        // button that is not found gives null, and isEnabled then throws.
        assertTrue(text, button.isEnabled());
        SwingUtilities.invokeAndWait(button::doClick);
    }

    /**
     * Depth-first search: it returns the first visible AbstractButton whose text equals the given
     * text exactly, skipping hidden buttons with the same text, and returns null if there is none.
     */
    static AbstractButton button(Container container, String text) {
        for (java.awt.Component child : container.getComponents()) {
            if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText()) && child.isVisible()) {
                return (AbstractButton) child;
            }
            if (child instanceof Container) {
                AbstractButton found = button((Container) child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
