/*
 * Shows the privacy and user-agreement consent dialogs, at startup or from a menu action, and
 * reacts to the user's choice. At startup, showUserAgreementAndConsentsIfNeeded picks the domestic
 * or overseas document by country code, runs its dialog on the event thread and blocks until it
 * closes, then exits if the document is still unaccepted. The domestic flow is one dialog with
 * Agree; the overseas flow adds a Next step opening a permissions dialog whose Agree closes both.
 * All dialogs build their content with createPanel. An AgreementEventListener carries the agree or
 * disagree outcome back to the caller.
 */
package com.huawei.deveco.common.privacy;

import com.intellij.ide.BrowserUtil;
import com.intellij.ide.Prefs;
import com.intellij.ide.ui.laf.IntelliJLaf;
import com.intellij.idea.SplashManager;
import com.intellij.idea.StartupUtil;
import com.intellij.openapi.application.ex.ApplicationEx;
import com.intellij.openapi.application.ex.ApplicationManagerEx;
import com.intellij.openapi.application.impl.ApplicationImpl;
import com.intellij.openapi.application.impl.ApplicationInfoImpl;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.IconLoader;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ui.HyperlinkAdapter;
import com.intellij.ui.IconManager;
import com.intellij.ui.JBColor;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.SwingHelper;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.event.HyperlinkEvent;

import org.apache.http.util.TextUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PrivacyUtil {
    /**
     * Read before each event-thread run: while it is false, runInEdtAndWait performs the system
     * patch and look-and-feel setup before running its task.
     */
    private static final AtomicBoolean OUR_SYSTEM_PATCHED = new AtomicBoolean();
    private static final String COUNTRY_CODE_CN = "CN";

    @NotNull
    private static Logger getLogger() {
        return Logger.getInstance(PrivacyUtil.class);
    }

    /**
     * show civil end user agreement dialog
     *
     * @param htmlText html file text
     * @param isPrivacyPolicy is Privacy Policy
     * @param isFromAction is from action menu
     * @param listener
     *            the event listener for agreement
     */
    public static void showEndUserAgreementText(@NotNull String htmlText,
        boolean isPrivacyPolicy, final boolean isFromAction, final AgreementEventListener listener) {
        // Domestic consent dialog. Its buttons depend on isFromAction, and createCenterPanel fills
        // the inherited myViewer so focus lands on the document.
        DialogWrapper dialog = new AbstractDialogWrapper(true) {
            protected Action[] createActions() {
                // Opened from a menu the user has already consented, so the only button is Disable
                // Service, which asks for confirmation before revoking.
                if (isFromAction) {
                    return new Action[] {new DialogWrapperAction("Disable Service") {
                        private static final long serialVersionUID = 1242832141089769717L;

                        protected void doAction(ActionEvent event) {
                            clickDisableButton(listener);
                        }
                    }};
                }
                return new Action[] {getCancelAction(), new DialogWrapperAction("Agree") {
                    private static final long serialVersionUID = 2142832141089769999L;

                    protected void doAction(ActionEvent event) {
                        // The dialog is closed first, then the listener records acceptance.
                        doOKAction();
                        listener.agree();
                    }
                }};
            }

            @Override
            public void doCancelAction() {
                super.doCancelAction();
                listener.disagree();
                exit(isFromAction);
            }

            protected JComponent createCenterPanel() {
                // Assigning the field here is what getPreferredFocusedComponent later returns.
                myViewer = SwingHelper.createHtmlViewer(true, null, JBColor.WHITE, JBColor.BLACK);
                return createPanel(myViewer, htmlText);
            }
        };
        setUI(dialog, isPrivacyPolicy, isFromAction);
    }

    /**
     * Base for the consent dialogs, holding the HTML viewer that receives initial focus.
     * Subclasses must assign myViewer in createCenterPanel before calling createPanel, since
     * createPanel calls methods on the viewer it is given.
     */
    static class AbstractDialogWrapper extends DialogWrapper {
        JEditorPane myViewer;

        protected AbstractDialogWrapper(boolean canBeParent) {
            super(canBeParent);
        }

        protected JComponent createCenterPanel() {
            return createPanel(myViewer, "");
        }

        @Override
        public JComponent getPreferredFocusedComponent() {
            return myViewer;
        }

        @Override
        protected void createDefaultActions() {
            super.createDefaultActions();
            init();
            setAutoAdjustable(false);
        }
    }

    /**
     * Applies modality, title and size, then shows the dialog while the splash screen is hidden.
     * From a menu the size follows the screen (36% by 75%, e.g. 691x810 on 1920x1080); at startup
     * it is a fixed 560x420. With modal set, show() does not return until the dialog closes.
     */
    private static void setUI(DialogWrapper dialog, boolean isPrivacyPolicy, final boolean isFromAction) {
        dialog.setModal(true);
        dialog.setTitle(getTitle(isPrivacyPolicy, isFromAction));
        dialog.pack();
        final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        int width = (int) (screenSize.getWidth() * 0.36);
        int height = (int) (screenSize.getHeight() * 0.75);

        SplashManager.executeWithHiddenSplash(dialog.getWindow(), () -> {
            if (isFromAction) {
                dialog.setSize(width, height);
            }
            else {
                dialog.setSize(560, 420);
            }
            dialog.repaint();
            dialog.show();
        });
    }

    /**
     * Shared content builder: wires link handling, loads the HTML, styles it, scrolls to the top
     * and places it under the instruction label with vertical scrolling only. Each call adds a new
     * hyperlink listener to the given viewer.
     */
    static JPanel createPanel(JEditorPane myViewer, String htmlText) {
        myViewer.setFocusable(true);
        myViewer.addHyperlinkListener(getHyperlinkListener());
        myViewer.setText(htmlText);
        UserAgreement.setHtmlStyle(myViewer);
        myViewer.setCaretPosition(0);
        myViewer.setBorder(JBUI.Borders.empty(0, 5, 5, 5));
        JPanel centerPanel = new JPanel(new BorderLayout(0, JBUI.scale(8)));
        centerPanel.add(JBUI.Borders.emptyTop(8)
            .wrap(
                new JLabel("Please read and accept these terms and conditions. Scroll down for full text:")),
            BorderLayout.NORTH);
        JBScrollPane scrollPane = new JBScrollPane(myViewer, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
            JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        centerPanel.add(scrollPane, BorderLayout.CENTER);
        return centerPanel;
    }

    /**
     * Link routing by the href text rather than the URL. A description starting with "statement"
     * (covering "statement" and "statementOverseas") or "userAgreement" opens a PrivacyDialog with
     * that exact name, so any other suffix shows an empty page. Any other description opens its
     * URL in a browser when one resolves. An empty description does nothing even if a URL exists.
     */
    private static HyperlinkAdapter getHyperlinkListener() {
        return new HyperlinkAdapter() {
            protected void hyperlinkActivated(HyperlinkEvent event) {
                URL url = event.getURL();
                String description = event.getDescription();
                if (!TextUtils.isEmpty(description)) {
                    if (description.startsWith("statement")) {
                        PrivacyDialog dialog = new PrivacyDialog(description);
                        dialog.setTitle("Statement About DevEco Studio and Privacy");
                        dialog.setModal(true);
                        dialog.setVisible(true);
                    }
                    else if (description.startsWith("userAgreement")) {
                        PrivacyDialog dialog = new PrivacyDialog(description);
                        dialog.setTitle("DevEco Studio User Agreement");
                        dialog.setModal(true);
                        dialog.setVisible(true);
                    }
                    else if (url != null) {
                        BrowserUtil.browse(url);
                    }
                }
            }
        };
    }

    /**
     * Confirmation step for revoking consent; choosing Cancel leaves everything as it was and the
     * consent dialog stays open. Without an application instance the process ends at once with
     * status 11 and the listener is not called.
     */
    static void clickDisableButton(AgreementEventListener listener) {
        String tips = "Disabling DevEco Studio service will exit the DevEco Studio and stop collecting personal data.";
        int result = Messages.showOkCancelDialog(tips, "Disable DevEco Studio Service", "Disable",
            Messages.getCancelButton(), Messages.getQuestionIcon());
        if (result == Messages.OK) {
            ApplicationEx app = ApplicationManagerEx.getApplicationEx();
            if (app == null) {
                System.exit(11);
            }
            else {
                disagree(app, listener);
            }
        }
    }

    /**
     * Clears the three stored consent keys, asks the server to drop the agreement only when the
     * listener supplies a token, then exits the IDE. The startup listener from getListener returns
     * "", so the remote step runs only for listeners supplying a token.
     */
    private static void disagree(ApplicationEx app, AgreementEventListener listener) {
        Prefs.remove(UserAgreement.getAcceptedKey("privacy", "accepted_version"));
        Prefs.remove(UserAgreement.getAcceptedKey("privacy", "accepted_time"));
        Prefs.remove(UserAgreement.getAcceptedKey("privacy", "user_id"));

        // do not remove the agreement remotely if access token is empty
        String accessToken = listener.getAccessToken();
        if (StringUtil.isNotEmpty(accessToken)) {
            UserAgreement agr = new UserAgreement();
            agr.removeAgreementFromTMS(accessToken);
        }

        if (app instanceof ApplicationImpl) {
            ((ApplicationImpl) app).exit(true, true, false);
        }
    }

    /**
     * At startup (isFromAction false), a refused agreement always ends the program: it uses the
     * application's exit when available, or System.exit(11) before one exists. From a menu it only
     * acts in the no-application case.
     */
    static void exit(boolean isFromAction) {
        ApplicationEx app = ApplicationManagerEx.getApplicationEx();
        if (app == null) {
            System.exit(11);
        }
        else if (!isFromAction && app instanceof ApplicationImpl) {
            ((ApplicationImpl) app).exit(true, true, false);
        }
    }

    /**
     * show overseas civil end user agreement dialog
     *
     * @param htmlText html file text
     * @param isPrivacyPolicy is Privacy Policy
     * @param isFromAction is from action menu
     * @param listener the event listener for agreement
     */
    public static void showOverseasEndUserAgreementText(@NotNull String htmlText,
        boolean isPrivacyPolicy, final boolean isFromAction, final AgreementEventListener listener) {
        // Overseas variant of the consent dialog. At startup it offers Cancel and Next instead of
        // Agree, so acceptance happens only in the second, permissions dialog.
        DialogWrapper dialog = new AbstractDialogWrapper(true) {
            @NotNull
            protected Action[] createActions() {
                if (isFromAction) {
                    final Action[] actions = new Action[] {new DialogWrapperAction("Disable Service") {
                        private static final long serialVersionUID = 8976971712428321410L;

                        protected void doAction(ActionEvent event) {
                            clickDisableButton(listener);
                        }
                    }};

                    if (actions == null) {
                        throw new IllegalStateException(
                            String.format("@NotNull method %s.%s must not return null", new Object[] {
                                "com/huawei/deveco/common/privacy/PrivacyUtil$3", "createActions"}));
                    }
                    return actions;
                }
                else {
                    final Action[] actions = new Action[] {getCancelAction(), getNextButton(this)};
                    if (actions == null) {
                        throw new IllegalStateException(String.format(
                            "@NotNull method %s.%s must not return null", new Object[] {
                                "com/huawei/deveco/common/privacy/PrivacyUtil$3", "createActions"}));
                    }

                    return actions;
                }
            }

            // Passes this dialog along so the second dialog's Agree can close it as well.
            private DialogWrapperAction getNextButton(DialogWrapper parentDialog) {
                return new DialogWrapperAction("Next") {
                    private static final long serialVersionUID = 1422832141089769985L;

                    protected void doAction(ActionEvent event) {
                        showPermissionAndUserAgreement(parentDialog, listener);
                    }
                };
            }

            public void doCancelAction() {
                // Same cancel handling as the domestic dialog: disagreement is reported, then exit
                // applies the startup-or-menu rule.
                super.doCancelAction();
                listener.disagree();
                exit(isFromAction);
            }

            protected JComponent createCenterPanel() {
                myViewer = SwingHelper.createHtmlViewer(true, null, JBColor.WHITE, JBColor.BLACK);
                return createPanel(myViewer, htmlText);
            }
        };

        setUI(dialog, isPrivacyPolicy, isFromAction);
    }

    /**
     * Opens the second step on top of the still-open first dialog, always at 560x420; show()
     * blocks because the dialog is modal.
     */
    private static void showPermissionAndUserAgreement(final DialogWrapper parentDialog,
        final AgreementEventListener listener) {
        DialogWrapper dialog = new PermissionAndUserAgreementDialogWrapper(true, parentDialog, listener);
        dialog.setModal(true);
        dialog.setTitle("Permissions and User Agreement");
        dialog.pack();
        SplashManager.executeWithHiddenSplash(dialog.getWindow(), () -> {
            dialog.setSize(560, 420);
            dialog.repaint();
            dialog.show();
        });
    }

    /**
     * Second overseas step showing the permissions and user agreement. Agree closes this dialog,
     * closes the parent with exit code 0 and then records acceptance. Disagree only closes this
     * dialog, returning the user to the first one without calling the listener.
     */
    private static class PermissionAndUserAgreementDialogWrapper extends DialogWrapper {
        private DialogWrapper parentDialog;
        private AgreementEventListener listener;
        private JEditorPane viewer;

        protected PermissionAndUserAgreementDialogWrapper(boolean canBeParent,
            DialogWrapper parentDialog, AgreementEventListener listener) {
            super(canBeParent);
            this.parentDialog = parentDialog;
            this.listener = listener;
        }

        @NotNull
        protected Action[] createActions() {
            // The label is changed before getCancelAction is used, so the cancel button reads
            // Disagree.
            setCancelButtonText("Disagree");
            Action[] actions = new Action[] {getCancelAction(), getAgreeButton()};
            if (actions == null) {
                throw new IllegalStateException(
                    String.format("@NotNull method %s.%s must not return null",
                        "com/huawei/deveco/common/privacy/PrivacyUtil$PermissionAndUserAgreementDialogWrapper",
                        "createActions"));
            }
            else {
                return actions;
            }
        }

        private DialogWrapperAction getAgreeButton() {
            return new DialogWrapperAction("Agree") {
                private static final long serialVersionUID = 1342832141089769888L;

                protected void doAction(ActionEvent event) {
                    // Order matters: both windows are closed before the listener records
                    // acceptance, and the startup check reads acceptance only after the dialogs
                    // return.
                    doOKAction();
                    parentDialog.close(0);
                    listener.agree();
                }
            };
        }

        public void doCancelAction() {
            super.doCancelAction();
        }

        /**
         * Like the base dialog, the viewer field is filled here so it can take initial focus.
         */
        protected JComponent createCenterPanel() {
            viewer = SwingHelper.createHtmlViewer(true, null, JBColor.WHITE, JBColor.BLACK);
            UserAgreement.Document doc = UserAgreement.getPermissionAndUserAgreementDocument();
            return createPanel(viewer, doc.getText());
        }

        @Nullable
        public JComponent getPreferredFocusedComponent() {
            return viewer;
        }

        @Override
        protected void createDefaultActions() {
            super.createDefaultActions();
            init();
            setAutoAdjustable(false);
        }
    }

    /**
     * At startup the title is always the privacy notice, whatever isPrivacyPolicy says; only
     * menu-opened dialogs choose between the statement and agreement titles.
     */
    private static String getTitle(boolean isPrivacyPolicy, boolean isFromAction) {
        String title = "DevEco Studio Privacy Notice";
        if (isFromAction) {
            title = isPrivacyPolicy ? "Statement About DevEco Studio and Privacy"
                : "DevEco Studio User Agreement";
        }
        return title;
    }

    /**
     * Startup entry point. It returns at once unless the vendor check passes, and otherwise blocks
     * until the user has answered. The domestic branch first refreshes cached content to the
     * bundled version, then checks the latest document. Either branch shows its dialog only when
     * the document is unaccepted, and exits afterwards if it is still unaccepted.
     */
    public static void showUserAgreementAndConsentsIfNeeded(@NotNull Logger logger) {
        if (!ApplicationInfoImpl.getShadowInstance().isVendorJetBrains()) {
            return;
        }

        // Startup mode: Agree or Cancel/Next buttons, fixed dialog size, and exit on refusal.
        final boolean isFromAction = false;

        if (isCivilVersion()) {
            UserAgreement.updateCachedContentToLatestBundledVersion();
            UserAgreement.Document latest = UserAgreement.getLatestDocument();
            if (!latest.isAccepted()) {
                runInEdtAndWait(logger, () -> showEndUserAgreementText(latest.getText(),
                    latest.isPrivacyPolicy(), isFromAction, getListener(latest)));
                // A dialog that can't be shown (no screen) leaves the statement unaccepted: that counts as cancelled.
                if (!latest.isAccepted()) {
                    exit(isFromAction);
                }
            }
        }
        else {
            UserAgreement.Document overseas = UserAgreement.getOverseasDocument();
            if (!overseas.isAccepted()) {
                runInEdtAndWait(logger, () -> showOverseasEndUserAgreementText(overseas.getText(),
                    overseas.isPrivacyPolicy(), isFromAction, getListener(overseas)));
                // The same post-dialog check as the domestic branch: any close without Agree, or a
                // failure to show, ends startup.
                if (!overseas.isAccepted()) {
                    exit(isFromAction);
                }
            }
        }
    }

    /**
     * Startup listener: agree records the document's version as accepted under "privacy", disagree
     * does nothing because the acceptance recheck handles exiting, and the token is empty so no
     * remote removal happens.
     */
    private static AgreementEventListener getListener(UserAgreement.Document latest) {
        AgreementEventListener listener = new AgreementEventListener() {
            @Override
            public void agree() {
                UserAgreement.setAccepted("privacy", latest.getVersion());
            }

            @Override
            public void disagree() {
            }

            @Override
            public String getAccessToken() {
                return "";
            }
        };
        return listener;
    }

    /**
     * Only the exact code "CN" counts as the civil version; any other value, including null,
     * selects the overseas documents.
     */
    public static boolean isCivilVersion() {
        return COUNTRY_CODE_CN.equals(UserAgreement.getCountryCode());
    }

    /**
     * Runs the task on the event thread and waits for it. While the patched flag is false, it
     * first patches the system and installs the IntelliJ look and feel and icon support; if
     * patching reports failure, that setup is skipped but the task still runs. Interruption or an
     * exception thrown by the task is only logged, so callers must check the outcome themselves.
     */
    private static void runInEdtAndWait(@NotNull Logger logger, @NotNull Runnable runnable) {
        try {
            if (!OUR_SYSTEM_PATCHED.get()) {
                EventQueue.invokeAndWait(() -> {
                    if (!StartupUtil.patchSystem(logger)) {
                        return;
                    }
                    try {
                        UIManager.setLookAndFeel(IntelliJLaf.class.getName());
                        IconManager.activate();
                        IconLoader.activate();
                    }
                    catch (ClassNotFoundException | InstantiationException | IllegalAccessException |
                        UnsupportedLookAndFeelException e) {
                        // A look-and-feel failure is logged without the exception, and the dialog
                        // then still runs with whatever look and feel is current.
                        PrivacyUtil.getLogger().warn("runInEdtAndWait error.");
                    }
                });
            }

            EventQueue.invokeAndWait(runnable);
        }
        catch (InterruptedException | InvocationTargetException e) {
            logger.warn(e);
        }
    }
}
