package com.huawei.deveco.sdkmanager;

import static com.huawei.deveco.sdkmanager.FirstRunWizardTest.button;
import static com.huawei.deveco.sdkmanager.FirstRunWizardTest.click;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.deveco.sdkmanager.ui.service.SdkConfigProvider;
import com.huawei.deveco.sdkmanager.ui.wizard.SdkStepAbstractWizard;
import com.huawei.tools.idea.ToolsFixture;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ex.ConfigurableExtensionPointUtil;
import com.intellij.openapi.ui.TestDialog;
import com.intellij.openapi.ui.TestDialogManager;
import com.intellij.ui.UiInterceptors;
import com.intellij.ui.dualView.TreeTableView;
import com.intellij.util.ui.AsyncProcessIcon;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Apply on the settings page, with a component checked in its table: the page asks to go on (answered with the
 * first button), then its Apply wizard holds the install until the licence is accepted.
 */
public class ApplyWizardTest {
    private SdkServerStandIn servers;

    private TestDialog before;

    @Before
    public void setUp() throws Exception {
        // The plug-in first: its start points an unset SDK location at the default one.
        SdkServerStandIn.loadPlugin();
        servers = new SdkServerStandIn();
        servers.addComponent("java", "3.0.0.0", 7);
        before = TestDialogManager.setTestDialog(message -> 0);
    }

    @After
    public void tearDown() {
        TestDialogManager.setTestDialog(before);
        servers.close();
    }

    @Test(timeout = 30000)
    public void installsTheCheckedComponentsOnceTheLicenceIsAccepted() throws Exception {
        Configurable page = ConfigurableExtensionPointUtil.createApplicationConfigurableForProvider(SdkConfigProvider.class);
        JComponent component = page.createComponent();
        TreeTableView platforms = ToolsFixture.find(component, TreeTableView.class);
        // The page has loaded once it lists the component and its loading row is hidden.
        Component loading = ToolsFixture.find(component, AsyncProcessIcon.class).getParent();
        for (int i = 0; i < 200 && (platforms.getRowCount() < 2 || loading.isVisible()); i++) {
            Thread.sleep(50);
        }
        // The user checks java-7 with the space key (the table's key listeners get it, as its focus would).
        SwingUtilities.invokeAndWait(() -> {
            platforms.setRowSelectionInterval(1, 1);
            KeyEvent space = new KeyEvent(platforms, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_SPACE, ' ');
            for (KeyListener listener : platforms.getKeyListeners()) {
                listener.keyPressed(space);
            }
        });
        assertTrue(page.isModified());

        Container[] wizard = new Container[1];
        UiInterceptors.register(new UiInterceptors.UiInterceptor<>(SdkStepAbstractWizard.class) {
            @Override
            protected void doIntercept(SdkStepAbstractWizard wizardDialog) {
                wizard[0] = wizardDialog.getRootPane();
            }
        });
        SwingUtilities.invokeAndWait(page::apply);

        assertFalse(button(wizard[0], "Next").isEnabled());
        click(wizard[0], "Accept");
        click(wizard[0], "Next");
        AbstractButton finish = button(wizard[0], "Finish");
        while (!finish.isEnabled()) {
            Thread.sleep(50);
        }
        assertTrue(Files.isRegularFile(servers.sdk.resolve("java").resolve("3.0.0.0").resolve("uni-package.json")));
        assertTrue(Files.isRegularFile(servers.sdk.resolve("licenses").resolve(SdkServerStandIn.LICENSE + ".sha256")));
    }
}
