/*
 * Builds the signed-in view: a default avatar scaled to 96 by 96, the account's user name in bold,
 * two blue clickable labels and a sign-out button. The constructor first measures the label texts
 * with StyleUtils.PLAIN14FONT, then builds the text column through createActiveTextDisplay, which
 * nests createTextDisplay, and wires the listeners last. The first label opens the developer URL,
 * the second opens a URL chosen by the account's country code at click time, and the button only
 * opens a LogoutDialog.
 */
package com.huawei.deveco.common.login.ui;

import com.huawei.deveco.common.login.CommonProperties;
import com.huawei.deveco.common.login.IdeProperties;
import com.huawei.deveco.common.login.LoginAccount;
import com.huawei.deveco.common.login.aisdk.adapter.HandMouseAdapter;
import com.huawei.deveco.common.login.aisdk.base.utils.StyleUtils;
import com.huawei.deveco.common.login.util.CommonUtils;
import com.huawei.deveco.common.login.util.Icons;
import com.intellij.openapi.project.Project;
import com.intellij.ui.JBColor;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.util.ui.UIUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

/**
 * login success panel
 */
public class LoggedPanel extends JPanel {
    private static final long serialVersionUID = -407200174735567246L;

    private static final int USER_LABEL_VERTICAL_STRUT = 3;

    private final Project project;
    /**
     * Height of one line in PLAIN14FONT; it sets every label height and the height of the two-line
     * link column.
     */
    private final int myGeneralFontHeight;
    private final Dimension myLearnMoreLabelDimension;
    private final Color myActiveColor;
    /**
     * Each label's preferred width is exactly its measured text width, so a longer property string
     * widens its label.
     */
    private final Dimension myDeveloperLabelDimension;
    private final Dimension myAgcLabelDimension;

    private final JButton logoutButton;
    private final String developer_text;
    private final String agc_label_text;
    private JLabel developLabel;
    private JLabel agcLabel;

    public LoggedPanel(Project project) {
        super(new BorderLayout());
        this.project = project;
        // Under Darcula the panels take the text field background, otherwise white; the main panel
        // and both inner panels share it so they blend.
        this.myActiveColor = UIUtil.isUnderDarcula() ? UIManager.getColor("TextField.background") : Color.WHITE;
        developer_text = CommonProperties.getProperty("DEVELOPER_TEXT");
        agc_label_text = CommonProperties.getProperty("AGC_LABEL_TEXT");
        // Font
        FontMetrics fontMetrics = getFontMetrics(StyleUtils.PLAIN14FONT);

        myGeneralFontHeight = fontMetrics.getHeight();

        myDeveloperLabelDimension = new Dimension(fontMetrics.stringWidth(developer_text), myGeneralFontHeight);

        myAgcLabelDimension = new Dimension(fontMetrics.stringWidth(agc_label_text), myGeneralFontHeight);

        // learnMoreLabel
        myLearnMoreLabelDimension = new Dimension(fontMetrics.stringWidth(developer_text), myGeneralFontHeight);
        // Must run after the sizes and myActiveColor are set, because it reads them and assigns
        // developLabel and agcLabel, which initListener needs.
        JComponent activeTextDisplay = createActiveTextDisplay();
        JPanel mainPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 10));
        // Keeps the avatar-and-text row at least 250 by 116 pixels.
        Dimension myActiveMainPanelDimension = new Dimension(250, 116);
        mainPanel.setMinimumSize(myActiveMainPanelDimension);
        mainPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        mainPanel.setBackground(myActiveColor);
        mainPanel.setForeground(UIUtil.getListSelectionForeground(true));

        // 默认头像
        Image image = Toolkit.getDefaultToolkit().getImage(LoggedPanel.class.getResource(Icons.DEFAULT_AVATAR.toString()));
        // getImage loads lazily; the ImageIcon built from the scaled instance waits for it to
        // load, so the avatar shows at 96 by 96.
        Image newimg = image.getScaledInstance(96, 96, Image.SCALE_SMOOTH);
        ImageIcon logoImageIcon = new ImageIcon(newimg);
        JLabel logoLabel = new JLabel(logoImageIcon);
        mainPanel.add(logoLabel);

        mainPanel.add(activeTextDisplay);
        // A one-pixel bottom border is the only divider between this header and the button row.
        mainPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, JBColor.border()));
        // sign out button
        logoutButton = new JButton(CommonProperties.getProperty("LOGIN_TITLE_SIGN_OUT"));
        logoutButton.setFont(StyleUtils.PLAIN14FONT);
        JPanel buttonPane = new JPanel();
        // Horizontal scrolling is turned off, and a vertical bar appears only when the panel is
        // shorter than its content.
        JBScrollPane listScrollPane = new JBScrollPane(mainPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.LINE_AXIS));
        buttonPane.add(logoutButton);
        // The glue after the button takes the leftover width, keeping the button at the left edge.
        buttonPane.add(Box.createHorizontalGlue());

        add(listScrollPane, BorderLayout.CENTER);
        add(buttonPane, BorderLayout.PAGE_END);
        // Last step, since it attaches listeners to logoutButton, developLabel and agcLabel, all
        // created above.
        initListener();
    }

    private JComponent createTextDisplay() {
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
        mainPanel.setBackground(myActiveColor);
        mainPanel.setForeground(UIUtil.getListSelectionForeground(true));
        // username
        String title = LoginAccount.getInstance().getUserName();
        JLabel titleLabel = new JLabel(title);
        titleLabel.setFont(StyleUtils.BOLD24FONT);
        mainPanel.add(titleLabel);
        return mainPanel;
    }

    private JComponent createActiveTextDisplay() {
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new GridBagLayout());
        mainPanel.setBackground(myActiveColor);
        mainPanel.setForeground(UIUtil.getListSelectionForeground(true));

        // bottom panel
        JPanel bottomPanel = new JPanel();
        bottomPanel.setLayout(new BoxLayout(bottomPanel, BoxLayout.PAGE_AXIS));
        bottomPanel.setBackground(myActiveColor);
        bottomPanel.setForeground(UIUtil.getListSelectionForeground(true));
        // Fixed 220 pixels wide and tall enough for two lines plus the strut; with a 19-pixel font
        // height that is 19 * 2 + 3 = 41.
        Dimension myActiveTextPanelDimension = new Dimension(220, myGeneralFontHeight * 2 + USER_LABEL_VERTICAL_STRUT);
        bottomPanel.setPreferredSize(myActiveTextPanelDimension);
        // developLabel
        developLabel = new JLabel(developer_text);
        developLabel.setFont(StyleUtils.PLAIN14FONT);
        developLabel.setForeground(JBColor.BLUE);
        developLabel.setPreferredSize(myDeveloperLabelDimension);
        // BoxLayout ignores the Float constraint; only the order of the add calls places the
        // labels top to bottom.
        bottomPanel.add(developLabel, Float.valueOf(1.0F));
        bottomPanel.add(Box.createVerticalStrut(USER_LABEL_VERTICAL_STRUT));
        // agcLabel
        agcLabel = new JLabel(agc_label_text);
        agcLabel.setFont(StyleUtils.PLAIN14FONT);
        agcLabel.setForeground(JBColor.BLUE);
        agcLabel.setPreferredSize(myAgcLabelDimension);
        bottomPanel.add(agcLabel, Float.valueOf(1.0F));

        GridBagConstraints titleGridBagConstraints = new GridBagConstraints();
        titleGridBagConstraints.gridx = 0;
        titleGridBagConstraints.gridy = 0;
        // Row 0 holds the user name, pinned top-left with no weight.
        titleGridBagConstraints.anchor = GridBagConstraints.NORTHWEST;

        GridBagConstraints textGridBagConstraints = new GridBagConstraints();
        textGridBagConstraints.gridx = 0;
        textGridBagConstraints.gridy = 1;
        textGridBagConstraints.weightx = 1;
        // Row 1 is the only row with weight, so all extra vertical space goes to it, and the
        // SOUTHWEST anchor pushes the links to its bottom, leaving a gap under the name.
        textGridBagConstraints.weighty = 5;
        textGridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
        mainPanel.add(createTextDisplay(), titleGridBagConstraints);
        mainPanel.add(bottomPanel, textGridBagConstraints);

        return mainPanel;
    }


    private void initListener() {
        logoutButton.addMouseListener(new HandMouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent event) {
                super.mouseClicked(event);
                // The click only asks for confirmation; the logout itself happens elsewhere, from
                // the dialog.
                sureSignOut();
            }
        });

        developLabel.addMouseListener(new HandMouseAdapter() {
            private static final long serialVersionUID = -7354350315787843923L;

            @Override
            public void mouseClicked(MouseEvent event) {
                super.mouseClicked(event);

                CommonUtils.openURL(IdeProperties.getDevelopUrl());
            }
        });

        agcLabel.addMouseListener(new HandMouseAdapter() {
            private static final long serialVersionUID = -451098185174009910L;

            @Override
            public void mouseClicked(MouseEvent event) {
                super.mouseClicked(event);
                // The country code is read at click time, so it reflects the current account;
                // LogoutTask resets it to an empty string after a successful logout.
                String agcUrl = IdeProperties.getAgcUrl(LoginAccount.getInstance().getCountryCode());
                CommonUtils.openURL(agcUrl);
            }
        });
    }

    private void sureSignOut() {
        LogoutDialog logoutDialog = new LogoutDialog(project);
        logoutDialog.show();
    }

}
