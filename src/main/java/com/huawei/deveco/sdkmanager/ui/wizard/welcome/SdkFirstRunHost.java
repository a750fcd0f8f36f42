/*
 * Decides whether the first-run SDK setup wizard may open, and opens it. isAvailable allows it
 * only while the static isDisplayed flag is unset, the stored first-run flag is still true and no
 * SDK path is configured. showWizardDialog loops on a network check, offering proxy setup on
 * failure, then marks the wizard displayed, fetches the minimum component set and shows
 * FirstRunSdkWizardDialog. Before showing, the dialog peer's window listener is swapped for a
 * wrapper that routes window closing to the wizard's cancel confirmation and forwards every other
 * window event.
 */
package com.huawei.deveco.sdkmanager.ui.wizard.welcome;

import com.huawei.deveco.common.grs.IdeaGrsFactory;
import com.huawei.deveco.common.grs.api.GrsService;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.util.CountryUtil;
import com.huawei.deveco.sdkmanager.core.util.StringUtil;
import com.huawei.deveco.sdkmanager.idea.util.PropertyUtil;
import com.huawei.deveco.sdkmanager.ui.SdkBundle;
import com.huawei.deveco.sdkmanager.ui.util.SdkUtil;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.ui.Messages;
import com.intellij.util.net.HttpConfigurable;
import com.intellij.util.proxy.CommonProxy;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Collection;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * SdkFirstRunHost
 *
 */
public class SdkFirstRunHost {
    private static final Logger LOGGER = Logger.getInstance(SdkFirstRunHost.class);
    private static final String GLOBAL_SERVICE = "com.huawei.devecostudio.global";
    private static final String DEVELOP = "develop";
    /**
     * Static, so it is shared by all instances. Nothing here clears it once set, so the wizard is
     * offered at most once while the class stays loaded.
     */
    private static boolean isDisplayed = false;

    private static boolean getDisplayed() {
        return isDisplayed;
    }

    private static void setDisplayed(boolean isDisplayed) {
        SdkFirstRunHost.isDisplayed = isDisplayed;
    }

    /**
     * Show welcome wizard dialog
     */
    public void showWizardDialog() {
        // Runs before the displayed flag is set, and can keep looping for as long as the user
        // keeps choosing to set up a proxy.
        checkNetworkConnect();

        setDisplayed(true);

        Collection<Component> components = SdkUtil.requestMinComponents(
            new SdkWizardSettings(PropertyUtil.getSdkLocation()));
        FirstRunSdkWizardDialog demoWizard = new FirstRunSdkWizardDialog(SdkBundle.message("sdk.setup.title"),
            components);
        // Done before show() so that the very first close of the window already goes through the
        // cancel confirmation.
        replaceWindowListener(demoWizard);
        demoWizard.show();
    }

    private void replaceWindowListener(FirstRunSdkWizardDialog demoWizard) {
        Window window = demoWizard.getWindow();

        WindowListener originListener = null;

        // Find the listener installed by the dialog peer so closing can be routed through the cancel confirmation
        for (WindowListener listener : window.getWindowListeners()) {
            // Matching on a class-name prefix also catches nested or anonymous classes of the
            // peer's class. Only the first match is replaced.
            if (listener.getClass().getName().startsWith(demoWizard.getPeer().getClass().getName())) {
                originListener = listener;
                break;
            }
        }
        // If no peer listener is found, the wrapper is still added with a null delegate and then
        // handles only closing.
        if (originListener != null) {
            window.removeWindowListener(originListener);
        }

        window.addWindowListener(new CustomWindowListener(demoWizard, originListener));
    }

    /**
     * Is it available
     *
     * @return boolean true: able to display
     */
    public boolean isAvailable() {
        // Example: on a first launch with no SDK, this returns true. After the user picks skip,
        // the stored flag is false and the wizard is not offered again.
        return !getDisplayed() && FirstRunIdeUtil.isShowSdkWizard() && !SdkUtil.getSdkPath().isPresent();
    }

    private void checkNetworkConnect() {
        CommonProxy.isInstalledAssertion();
        boolean retry = true;
        // Loops until the service URL resolves, the user declines the proxy prompt, or a throwable
        // that is not a RuntimeException occurs. Each of these cases sets retry to false.
        while (retry) {
            try {
                // Resolving the service URL verifies that the network is reachable
                GrsService grsService = IdeaGrsFactory.create(null, false);
                String url = grsService.getUrl(GLOBAL_SERVICE, DEVELOP, CountryUtil.getCountry("CN"));
                if (StringUtil.isEmpty(url)) {
                    // An empty URL is treated like a connection failure, so it reaches the same
                    // retry prompt.
                    throw new IllegalStateException("Failed to get help url");
                }
                retry = false;
            } catch (RuntimeException e) {
                retry = promptToRetryFailedConnection();
            } catch (Throwable t) {
                retry = false;
                String message = "Couldn't check network connection";
                if (t.toString().contains("crypto")) {
                    message += "; check your JDK/JRE installation / consider running on a newer version.";
                }
                LOGGER.warn(message, t);
            }
        }
    }

    private boolean promptToRetryFailedConnection() {
        AtomicBoolean retryBoolean = new AtomicBoolean(false);
        Application application = ApplicationManager.getApplication();
        // invokeAndWait runs the prompt on the event dispatch thread, and any modality state lets
        // it appear even while another modal dialog is open. The AtomicBoolean carries the answer
        // back to the waiting thread.
        application.invokeAndWait(() -> retryBoolean.set(promptUserForProxy()), application.getAnyModalityState());
        return retryBoolean.get();
    }

    private static boolean promptUserForProxy() {
        int selection = Messages.showIdeaMessageDialog(null, "Unable to access available SDK", "DevEco Studio Setup",
            new String[]{"Setup Proxy", "Cancel"}, 1, Messages.getErrorIcon(), null);
        // Index 0 is "Setup Proxy". Any other result, including the default Cancel, ends the
        // retries.
        if (selection == 0) {
            HttpConfigurable.editConfigurable(null);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Replaces the peer's window listener: closing runs the wizard's cancel confirmation instead,
     * and every other event is forwarded to the original listener when one was found.
     */
    private static class CustomWindowListener implements WindowListener {
        private final FirstRunSdkWizardDialog demoWizard;
        private final WindowListener originListener;

        public CustomWindowListener(FirstRunSdkWizardDialog demoWizard, WindowListener originListener) {
            this.demoWizard = demoWizard;
            this.originListener = originListener;
        }

        @Override
        public void windowOpened(WindowEvent e) {
            if (originListener != null) {
                originListener.windowOpened(e);
            }
        }

        @Override
        public void windowClosing(WindowEvent e) {
            // Not forwarded to the original listener, so the window stays open unless
            // executeCancelOperation actually cancels the wizard.
            demoWizard.executeCancelOperation();
        }

        @Override
        public void windowClosed(WindowEvent e) {
            if (originListener != null) {
                originListener.windowClosed(e);
            }
        }

        @Override
        public void windowIconified(WindowEvent e) {
            if (originListener != null) {
                originListener.windowIconified(e);
            }
        }

        @Override
        public void windowDeiconified(WindowEvent e) {
            if (originListener != null) {
                originListener.windowDeiconified(e);
            }
        }

        @Override
        public void windowActivated(WindowEvent e) {
            if (originListener != null) {
                originListener.windowActivated(e);
            }
        }

        @Override
        public void windowDeactivated(WindowEvent e) {
            if (originListener != null) {
                originListener.windowDeactivated(e);
            }
        }
    }
}
