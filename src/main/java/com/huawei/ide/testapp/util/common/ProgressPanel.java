/*
 * Panel that shows a loading animation until a message replaces it.
 */
package com.huawei.ide.testapp.util.common;

import java.awt.BorderLayout;
import java.awt.Font;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * progress panel
 *
 */
public class ProgressPanel extends JPanel {
    private static final long serialVersionUID = 8812921874374879818L;

    private JLabel progressLabel;

    public ProgressPanel() {
        super(new BorderLayout());
        URL imageUrl = ProgressPanel.class.getResource("/icons/loading.gif");
        // Without the gif resource, no label is created or added.
        if (null != imageUrl) {
            progressLabel = new JLabel(new ImageIcon(imageUrl));
            add(progressLabel, BorderLayout.CENTER);
        }
    }

    /**
     * showMessage
     * @param message
     */
    public void showMessage(String message) {
        showMessage(message, progressLabel);
    }

    public static void showMessage(String message, JLabel jLabel) {
        String showText = message;
        if (message.contains("</span>")) {
            // Keeps the text between the first '>' and "</span>" plus everything after it, 7 being
            // the length of "</span>": "<span class='x'>Uploading</span> 50%" becomes "Uploading
            // 50%". Anything before the first '>' is dropped.
            showText = message.substring(message.indexOf('>') + 1, message.indexOf("</span>"))
                + message.substring(message.indexOf("</span>") + 7, message.length());
        }
        jLabel.setText("<html>" + showText + "</html>");
        jLabel.setFont(new Font(Font.DIALOG, Font.PLAIN, 18));
        // Clearing the icon removes the animation, so the label then shows only the text.
        jLabel.setIcon(null);
    }
}
