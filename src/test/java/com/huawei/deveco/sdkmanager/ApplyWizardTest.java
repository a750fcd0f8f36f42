package com.huawei.deveco.sdkmanager;

import static com.huawei.deveco.sdkmanager.FirstRunWizardTest.button;
import static com.huawei.deveco.sdkmanager.FirstRunWizardTest.click;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.loader.RemoteComponentLoader;
import com.huawei.deveco.sdkmanager.idea.bean.SdkStudioSettings;
import com.huawei.deveco.sdkmanager.idea.net.IdeaNetClient;
import com.huawei.deveco.sdkmanager.ui.progress.StudioProgress;
import com.huawei.deveco.sdkmanager.ui.wizard.InstallSelectedPackagesStep;
import com.huawei.deveco.sdkmanager.ui.wizard.LicenseAgreementStep;
import com.huawei.deveco.sdkmanager.ui.wizard.SdkStepAbstractWizard;
import com.intellij.ide.wizard.Step;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.awt.Container;
import java.nio.file.Files;
import java.util.Collection;
import java.util.Collections;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/**
 * The Apply wizard of the settings page, with the steps SdkStepDialogHandler gives it (a headless run cancels
 * the handler's own show()): the licence step holds the install until the licence is accepted.
 */
public class ApplyWizardTest {
    private SdkServerStandIn servers;

    @Before
    public void setUp() throws Exception {
        servers = new SdkServerStandIn();
        servers.addComponent("java", "3.0.0.0", 7);
    }

    @After
    public void tearDown() {
        servers.close();
    }

    @Test(timeout = 30000)
    public void installsTheChosenComponentsOnceTheLicenceIsAccepted() throws Exception {
        SdkStudioSettings settings = new SdkStudioSettings(servers.sdk.toString());
        Collection<Component> install =
            new RemoteComponentLoader(settings, new IdeaNetClient(), new StudioProgress()).load();
        Container[] root = new Container[1];
        SwingUtilities.invokeAndWait(() -> {
            var wizard = new SdkStepAbstractWizard<Step>("Apply") {
                @Override
                public void executeFinishButtonOperation() {
                    closeWizardDialog();
                }

                void open() {
                    init();
                }
            };
            wizard.addStep(new LicenseAgreementStep("License", settings, install));
            wizard.addStep(new InstallSelectedPackagesStep("Install", settings, install, Collections.emptyList()));
            wizard.open();
            root[0] = wizard.getRootPane();
        });

        assertFalse(button(root[0], "Next").isEnabled());
        click(root[0], "Accept");
        click(root[0], "Next");
        AbstractButton finish = button(root[0], "Finish");
        while (!finish.isEnabled()) {
            Thread.sleep(50);
        }
        assertTrue(Files.isRegularFile(servers.sdk.resolve("java").resolve("3.0.0.0").resolve("uni-package.json")));
        assertTrue(Files.isRegularFile(servers.sdk.resolve("licenses").resolve(SdkServerStandIn.LICENSE + ".sha256")));
    }
}
