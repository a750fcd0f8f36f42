/*
 * Modal-capable window that shows one HTML document, chosen by a name passed to the constructor,
 * in a scrollable viewer under a fixed instruction label. Statements come from the latest
 * downloaded file when one exists and otherwise from a bundled resource. The user agreements
 * always come from bundled resources. An unknown name yields an empty page. Absolute links in the
 * page open in the system browser, and other links scroll within the viewer.
 */
package com.huawei.deveco.common.privacy;

import com.intellij.ide.BrowserUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.ui.HyperlinkAdapter;
import com.intellij.ui.JBColor;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.SwingHelper;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.net.URL;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;

/**
 * Dialog use to show statement and user agreement
 *
 */

public class PrivacyDialog extends JDialog {
    private static final long serialVersionUID = 2742830141034234720L;
    private static final Logger LOG = Logger.getInstance(PrivacyDialog.class);

    private JEditorPane myViewer;
    private JPanel centerPanel;
    private JBScrollPane mScrollPane;
    private String documentName;

    /**
     * Constructor: init dialog with document name
     *
     * @param documentName document name: statement, statementOverseas, userAgreement or permissionsAndUserAgreement
     */
    public PrivacyDialog(String documentName) {
        // Stored before createUIComponents runs, because that method reads it to pick the
        // document.
        this.documentName = documentName;
        final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Size is a share of the screen: on a 1920x1080 screen, 1920 * 0.36 = 691.2 truncates to
        // 691 wide and 1080 * 0.75 = 810 high; the minimum of 500x600 set below still limits how
        // small the user can resize it.
        int width = (int) (screenSize.getWidth() * 0.36);
        int height = (int) (screenSize.getHeight() * 0.75);
        setSize(width, height);
        setContentPane(createUIComponents());
        setLocationRelativeTo(getOwner());
        setMinimumSize(new Dimension(500, 600));
    }

    private JPanel createUIComponents() {
        centerPanel = new JPanel(new BorderLayout(0, JBUI.scale(8)));
        myViewer = SwingHelper.createHtmlViewer(true, null, JBColor.WHITE, JBColor.BLACK);
        myViewer.setFocusable(true);
        myViewer.setContentType("text/html");
        // Links that resolve to a URL open in the browser; links without one, such as in-page
        // anchors, are treated as a reference name and scrolled to inside the same viewer.
        myViewer.addHyperlinkListener(new HyperlinkAdapter() {
            protected void hyperlinkActivated(HyperlinkEvent event) {
                URL url = event.getURL();
                if (url != null) {
                    BrowserUtil.browse(url);
                }
                else {
                    SwingHelper.scrollToReference(myViewer, event.getDescription());
                }
            }
        });
        UserAgreement.Document doc;
        // The exact name decides the source: both statement names share the download-then-bundle
        // path, while the two agreement names read fixed bundled HTML; any other name, including
        // null, falls to an empty document.
        if ("statement".equals(documentName) || "statementOverseas".equals(documentName)) {
            doc = getAgreementDocument();
        }
        else if ("userAgreement".equals(documentName)) {
            doc = UserAgreement.loadContent("userAgreement",
                UserAgreement.class.getResourceAsStream(getUserAgreementDocName()));
        }
        else if ("permissionsAndUserAgreement".equals(documentName)) {
            doc = UserAgreement.loadContent("permissionsAndUserAgreement",
                UserAgreement.class.getResourceAsStream("/PermissionsAndUserAgreement.html"));
        }
        else {
            doc = new UserAgreement.Document("", "");
        }
        // Text is set before the style is applied, and the caret is moved to 0 so the scroll pane
        // opens at the top rather than where setText left the caret.
        myViewer.setText(doc.getText());
        UserAgreement.setHtmlStyle(myViewer);
        myViewer.setCaretPosition(0);
        myViewer.setBorder(JBUI.Borders.empty(0, 10, 40, 10));
        JLabel tipsLabel = new JLabel(
            "Please read and accept these terms and conditions. Scroll down for full text:");
        tipsLabel.setBorder(JBUI.Borders.empty(10, 10, 0, 10));
        centerPanel.add(tipsLabel, BorderLayout.NORTH);
        mScrollPane = new JBScrollPane(myViewer, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
            JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        centerPanel.add(mScrollPane, BorderLayout.CENTER);
        return centerPanel;
    }

    private String getUserAgreementDocName() {
        // Domestic (civil) builds show "/UserAgreement.html"; every other country code gets the
        // overseas file.
        return PrivacyUtil.isCivilVersion() ? "/UserAgreement.html" : "/UserAgreementOverseas.html";
    }

    /**
     * Fetches the file for the newest available statement version and loads it if it exists on
     * disk. If it is absent, or cannot be opened, the bundled statement for the current
     * documentName is used instead. For example, "statementOverseas" with no downloaded file
     * returns "/PrivacyStatementOverseas.html".
     */
    private UserAgreement.Document getAgreementDocument() {
        UserAgreement agr = new UserAgreement();
        final int versionAvailable = agr.getLatestPrivacyStatementVersion();

        File file = UserAgreement.downloadLatestPrivacyStatement(versionAvailable);
        if (file.exists()) {
            try {
                return UserAgreement.loadContent("statement", new FileInputStream(file));
            }
            catch (FileNotFoundException e) {
                // A file that vanished between exists() and opening is only logged; control then
                // falls through to the bundled copy.
                LOG.warn("Get agreement document error.");
            }
        }
        if ("statement".equals(documentName)) {
            return UserAgreement.loadContent("statement",
                UserAgreement.class.getResourceAsStream("/PrivacyStatement.html"));
        }
        else {
            return UserAgreement.loadContent("statementOverseas",
                UserAgreement.class.getResourceAsStream("/PrivacyStatementOverseas.html"));
        }
    }
}
