/*
 * Builds the filter area above the app list in a BorderLayout: a title bar with refresh and
 * new-task labels in NORTH, two clickable menu tabs in CENTER, and test-type and status labels in
 * SOUTH. Clicking a type or status label opens a DropDownPopup that lists values taken from
 * AppCloudTestUtils. Clicking a tab underlines it, stores its index in the AppListManager
 * singleton and refreshes the list through AppCloudTestUtils. The default query parameters are
 * written into AppListManager while the nested title bar is being constructed, through
 * selectTestType. Colours are looked up from CloudTestColorUtils or the Darcula check on every
 * call, so changeUI can re-apply them after a theme switch.
 */
package com.huawei.ide.testapp.ui;

import com.huawei.deveco.common.login.ChangeUIComponent;
import com.huawei.deveco.common.login.aisdk.base.utils.StyleUtils;
import com.huawei.deveco.common.login.service.HiAiLoginService;
import com.huawei.deveco.common.login.util.CommonUtils;
import com.huawei.ide.testapp.base.AppCloudTestUtils;
import com.huawei.ide.testapp.base.CloudTestColorUtils;
import com.huawei.ide.testapp.manager.AppListManager;
import com.huawei.ide.testapp.ui.views.MainPanel;
import com.huawei.ide.testapp.util.CloudConstants;
import com.huawei.ide.testapp.util.CloudIcons;
import com.huawei.ide.testapp.util.CloudMessageBundle;
import com.huawei.ide.testapp.util.CloudTestUtils;
import com.intellij.openapi.project.Project;
import com.intellij.util.ui.UIUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Filter panel above the app list: title bar, test menu tabs and type/status drop-downs.
 */
public class AppListFilterNew extends JPanel implements ChangeUIComponent {
    private static final long serialVersionUID = -1747460300360346420L;

    /**
     * Background used instead of the CloudTestColorUtils colour when the IDE runs the Darcula
     * theme. It is static, so every instance shares it.
     */
    private static Color bkcolor = new Color(51, 56, 64);

    private Project project;

    private AppListCard appListCard;

    private MainPanel mainPanel;

    private TapJPanel typeTapPanel;

    private JPanel leftJPanel;

    private JLabel testTypeJLabel;

    private JLabel testTypeImageJLabel;

    private JLabel statusJLabel;

    private JLabel statusImageJLabel;

    private DropDownPopup dropDownPopupTestStatus;

    private DropDownPopup dropDownPopupTestType;

    /**
     * Mode passed in by the caller. The value 1 hides the type and status labels when the panel is
     * built.
     */
    private int testType;

    private JPanel testMenu;

    private JLabel securityTestLabel;

    private JPanel securityTestBorder;

    private JLabel cloudTestLabel;

    private JPanel cloudTestBorder;

    private JPanel header;

    /**
     * Order matters here. initContent creates every component that setStyle and setAction
     * dereference, so calling either of them first would throw a NullPointerException.
     * Registration with ChangeUIComponent comes last, after the panel is fully styled.
     */
    AppListFilterNew(Project project, MainPanel mainPanel, AppListCard appListCard, int testType) {
        this.project = project;
        this.appListCard = appListCard;
        this.testType = testType;
        this.mainPanel = mainPanel;
        initContent();
        setStyle();
        setAction();
        ChangeUIComponent.addUI(project, this);
    }

    private void initContent() {
        setLayout(new BorderLayout());

        // The title bar is built before the filter labels below exist. Its constructor calls
        // selectTestType, which finds those labels still null and skips the label update, but
        // still writes the default query into AppListManager.
        typeTapPanel = new TapJPanel(project, mainPanel, appListCard, this);
        add(typeTapPanel, BorderLayout.NORTH);
        setCurrentMenuList();

        leftJPanel = new JPanel();
        BoxLayout boxLayoutLeft = new BoxLayout(leftJPanel, BoxLayout.X_AXIS);
        leftJPanel.setLayout(boxLayoutLeft);
        leftJPanel.add(Box.createHorizontalStrut(3));
        testTypeJLabel = new JLabel(CloudMessageBundle.message("TEST_TYPE"));
        testTypeJLabel.setFont(StyleUtils.PLAIN12FONT);
        leftJPanel.add(testTypeJLabel);
        testTypeImageJLabel = new JLabel();
        // The arrow icon is scaled to 8 by 4 pixels, and the status arrow below uses the same
        // size.
        testTypeImageJLabel.setIcon(new ImageIcon(
                CloudIcons.APP_LIST_DOWN.getScaledInstance(8, 4, Image.SCALE_DEFAULT)));
        leftJPanel.add(testTypeImageJLabel);
        statusJLabel = new JLabel(CloudMessageBundle.message("TIME_SORTING"));
        statusJLabel.setFont(StyleUtils.PLAIN12FONT);
        leftJPanel.add(statusJLabel);
        statusImageJLabel = new JLabel();
        statusImageJLabel
                .setIcon(new ImageIcon(CloudIcons.APP_LIST_DOWN.getScaledInstance(8, 4, Image.SCALE_DEFAULT)));
        leftJPanel.add(statusImageJLabel);

        leftJPanel.setBorder(BorderFactory.createEmptyBorder(15, 0, 8, 0));
        header = new JPanel();
        header.setOpaque(false);
        header.setLayout(new BoxLayout(header, BoxLayout.X_AXIS));
        // The header sits in SOUTH, and the trailing horizontal glue pushes the labels to the
        // left.
        add(header, BorderLayout.SOUTH);
        header.add(leftJPanel);
        header.add(Box.createHorizontalGlue());
        // When testType is 1, all four filter labels are hidden; any other value shows them. A
        // later call to setTestTypeLabelShow can make them visible again.
        if (this.testType == 1) {
            statusJLabel.setVisible(false);
            statusImageJLabel.setVisible(false);
            testTypeJLabel.setVisible(false);
            testTypeImageJLabel.setVisible(false);
        } else {
            statusJLabel.setVisible(true);
            statusImageJLabel.setVisible(true);
            testTypeJLabel.setVisible(true);
            testTypeImageJLabel.setVisible(true);
        }
    }

    /**
     * Recomputed on every call, so styling after a theme change picks up the current look.
     */
    private Color getBackgroundColor() {
        if (UIUtil.isUnderDarcula()) {
            return bkcolor;
        } else {
            return CloudTestColorUtils.getApiCardBackgroundColor();
        }
    }

    /**
     * Besides colours, this sets the empty borders whose left insets (40 for the type label, 20
     * for the status label) the click handlers use to place their pop-ups. It also styles the tab
     * row through setTestMenuBackGround.
     */
    private void setStyle() {
        setBackground(getBackgroundColor());
        testTypeJLabel.setBackground(getBackgroundColor());
        leftJPanel.setBackground(getBackgroundColor());
        testTypeImageJLabel.setBackground(getBackgroundColor());
        statusImageJLabel.setBackground(getBackgroundColor());
        statusJLabel.setBackground(getBackgroundColor());
        testTypeJLabel.setForeground(CloudTestColorUtils.getNewTextColor());
        testTypeJLabel.setVerticalAlignment(SwingConstants.CENTER);
        testTypeImageJLabel.setVerticalAlignment(SwingConstants.CENTER);
        testTypeImageJLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 10));
        statusImageJLabel.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 0));
        statusJLabel.setVerticalAlignment(SwingConstants.CENTER);
        statusImageJLabel.setVerticalAlignment(SwingConstants.CENTER);
        statusJLabel.setForeground(CloudTestColorUtils.getNewTextColor());
        statusJLabel.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 5));
        testTypeJLabel.setBorder(BorderFactory.createEmptyBorder(0, 40, 0, 5));
        setTestMenuBackGround();
    }

    /**
     * Each click builds a fresh DropDownPopup over the current type list and stores it in
     * dropDownPopupTestType, replacing any earlier one. This lets the resize listener in setAction
     * hide the latest pop-up.
     */
    private void addTestTypeMouse(JComponent target) {
        target.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent event) {
                super.mouseClicked(event);
                List<String> list = AppCloudTestUtils.getTestType();
                dropDownPopupTestType = new DropDownPopup(testTypeJLabel, list,
                        project, appListCard, "type", null, null);
                // The pop-up opens just below the label (y = label height) at x = 1 + the border's
                // left inset. With the 40-pixel inset from setStyle that is x = 41, level with the
                // start of the text. The border must already exist on the first click, which
                // setStyle ensures in the constructor.
                dropDownPopupTestType.show(testTypeJLabel, 1 + testTypeJLabel.getBorder().
                        getBorderInsets(testTypeJLabel).left, testTypeJLabel.getHeight());
            }

            @Override
            public void mouseEntered(MouseEvent event) {
                super.mouseEntered(event);
                // The hand cursor is shown while the pointer is over the target, and the default
                // cursor is restored on exit.
                Cursor cursor = new Cursor(Cursor.HAND_CURSOR);
                target.setCursor(cursor);
            }

            @Override
            public void mouseExited(MouseEvent event) {
                super.mouseExited(event);
                Cursor cursor = new Cursor(Cursor.DEFAULT_CURSOR);
                target.setCursor(cursor);
            }
        });
    }

    /**
     * Adds the status drop-down and cursor handling to a component.
     *
     * @param target component that opens the status drop-down
     */
    private void addStatusMouse(JComponent target) {
        target.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent event) {
                super.mouseClicked(event);
                List<String> list = AppCloudTestUtils.getTestStatus();
                dropDownPopupTestStatus = new DropDownPopup(statusJLabel, list,
                        project, appListCard, "status", null, null);
                // Same placement rule as the type pop-up. The status label's left inset is 20, so
                // the pop-up opens at x = 21, directly below the label.
                dropDownPopupTestStatus.show(statusJLabel, 1 + statusJLabel.getBorder().getBorderInsets(statusJLabel).left,
                        statusJLabel.getHeight());
            }

            @Override
            public void mouseEntered(MouseEvent event) {
                super.mouseEntered(event);
                target.setCursor(new Cursor(Cursor.HAND_CURSOR));
            }

            @Override
            public void mouseExited(MouseEvent event) {
                super.mouseExited(event);
                target.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
        });
    }

    /**
     * The text label and its arrow icon get the same listener, so clicking either one opens the
     * matching pop-up.
     */
    private void setAction() {
        addTestTypeMouse(testTypeJLabel);
        addTestTypeMouse(testTypeImageJLabel);
        addStatusMouse(statusJLabel);
        addStatusMouse(statusImageJLabel);
        typeTapPanel.addComponentListener(new ComponentListener() {
            @Override
            public void componentHidden(ComponentEvent e) {

            }

            @Override
            public void componentMoved(ComponentEvent e) {

            }

            // When the title bar is resized, any open filter pop-up is hidden rather than left at
            // its old position.
            @Override
            public void componentResized(ComponentEvent e) {
                if (dropDownPopupTestStatus != null && dropDownPopupTestStatus.isShowing()) {
                    dropDownPopupTestStatus.setVisible(false);
                }
                if (dropDownPopupTestType != null && dropDownPopupTestType.isShowing()) {
                    dropDownPopupTestType.setVisible(false);
                }
            }

            @Override
            public void componentShown(ComponentEvent e) {

            }
        });
    }

    /**
     * Re-applies all colours for the current theme to this panel and its tab row.
     */
    public void changeUI() {
        setStyle();
        setTestMenuBackGround();
    }

    /**
     * Does nothing while any label is still null, which is the case during construction because
     * TapJPanel calls in before initContent creates the labels. Otherwise it makes all four labels
     * visible, undoing the hiding for testType 1. Only for select "0" does it reset their texts to
     * the default captions.
     */
    private void setTestTypeLabelShow(String select) {
        if (null == statusJLabel || null == statusImageJLabel || null == testTypeJLabel ||
                null == testTypeImageJLabel) {
            return;
        }

        if (!statusImageJLabel.isVisible()) {
            statusImageJLabel.setVisible(true);
        }
        if (!statusJLabel.isVisible()) {
            statusJLabel.setVisible(true);
        }
        if (!testTypeJLabel.isVisible()) {
            testTypeJLabel.setVisible(true);
        }
        if (!testTypeImageJLabel.isVisible()) {
            testTypeImageJLabel.setVisible(true);
        }
        if (select.equals("0")) {
            testTypeJLabel.setText(CloudMessageBundle.message("TEST_TYPE"));
            statusJLabel.setText(CloudMessageBundle.message("TIME_SORTING"));
        }
    }

    /**
     * Resets the filters to all test types and statuses and stores the query parameters.
     */
    void selectTestType () {
        // Builds the default list query: page 1 with CloudConstants.PAGE_SIZE, all test types for
        // the current menu, status list "1,2,3,4,6", the current search text and an empty project
        // id.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("pageSize", CloudConstants.PAGE_SIZE);
        setTestTypeLabelShow("0");
        // The manager's own type and status fields are set to the same values that go into the
        // map, so the two stay in step.
        AppListManager.getIntance().setTestType(CloudTestUtils.setAllTestTypeByMenu());
        AppListManager.getIntance().setTypeFlag("1");
        AppListManager.getIntance().setTestStatus("1,2,3,4,6");
        // currentPage is stored as a Long (1L), not an Integer.
        params.put("currentPage", 1L);
        params.put("taskType", CloudTestUtils.setAllTestTypeByMenu());
        params.put("taskGroupStatus", "1,2,3,4,6");
        // A null search text is replaced by an empty string, so appName always holds a String.
        params.put("appName", (null == AppListManager.getIntance().getSearcherText() ? "" :
                AppListManager.getIntance().getSearcherText()));
        params.put("projectId","");
        // The parameters are only stored here; this method does not reload the list itself.
        AppListManager.getIntance().setParasMap(params);
    }

    private void setCurrentMenuList() {

        // Builds the two tabs. Each tab is a label inside a wrapper panel whose bottom border
        // marks the selection.
        testMenu = new JPanel();
        testMenu.setLayout(new BoxLayout(testMenu, BoxLayout.X_AXIS));

        securityTestLabel = new JLabel();
        securityTestLabel.setText("Security Test");
        securityTestLabel.setFont(new Font("Microsoft YaHei UI", Font.PLAIN, 12));
        // Made opaque so the label paints the background set in setTestMenuBackGround.
        securityTestLabel.setOpaque(true);
        securityTestLabel.setBorder(BorderFactory.createEmptyBorder(15, 5, 12, 17));
        securityTestBorder = new JPanel();
        securityTestBorder.setLayout(new BoxLayout(securityTestBorder, BoxLayout.X_AXIS));
        securityTestBorder.add(Box.createHorizontalStrut(8));
        securityTestBorder.add(securityTestLabel);
        testMenu.add(securityTestBorder);

        cloudTestLabel = new JLabel();
        cloudTestLabel.setText("Cloud Test");
        cloudTestLabel.setFont(new Font("Microsoft YaHei UI", Font.PLAIN, 12));
        cloudTestLabel.setBorder(BorderFactory.createEmptyBorder(15, 10, 12, 25));
        cloudTestBorder = new JPanel();
        cloudTestBorder.setLayout(new BoxLayout(cloudTestBorder, BoxLayout.X_AXIS));
        cloudTestBorder.add(Box.createHorizontalStrut(8));
        cloudTestBorder.add(cloudTestLabel);
        testMenu.add(cloudTestBorder);

        // The initial selection comes from the AppListManager singleton, so a rebuilt filter shows
        // the tab chosen earlier. A value of 0 selects Security Test; any other value selects
        // Cloud Test.
        int menuNameNumber = AppListManager.getIntance().getMenuNameNumber();

        if (0 == menuNameNumber) {

            securityTestBorder.setBorder(BorderFactory.createMatteBorder(0, 0, 2, 0, Color.decode("#0076FF")));
            // The unselected tab gets an empty 2-pixel bottom border, the same height as the
            // 2-pixel underline, so switching tabs does not shift the layout.
            cloudTestBorder.setBorder(BorderFactory.createEmptyBorder(0, 0, 2, 0));
            cloudTestLabel.setForeground(Color.decode("#8F9196"));
        } else {
            cloudTestBorder.setBorder(BorderFactory.createMatteBorder(0, 0, 2, 0, Color.decode("#0076FF")));
            securityTestBorder.setBorder(BorderFactory.createEmptyBorder(0, 0, 2, 0));
            securityTestLabel.setForeground(Color.decode("#8F9196"));
        }

        // The listeners go on the wrapper panels, so a click anywhere in a tab, including its
        // leading strut, switches to it.
        changeMenu(securityTestBorder, 0);
        changeMenu(cloudTestBorder, 1);
        add(testMenu, BorderLayout.CENTER);
    }

    /**
     * Switches the selected menu tab when the target is clicked.
     *
     * @param target menu tab component
     * @param menuNumber 0:Security Test,1:Cloud Test
     */
    private void changeMenu(Component target, int menuNumber) {
        target.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent event) {
                super.mouseClicked(event);
                // When the user is not logged in, the click is dropped if
                // CommonUtils.judgmentLogicContinue returns true. Otherwise handling continues as
                // if logged in.
                if (!HiAiLoginService.getLoginFlag()) {
                    if (CommonUtils.judgmentLogicContinue(project)) {
                        return;
                    }
                }
                // The selected tab gets the accent underline and white text, and the other tab
                // gets an empty border and grey text. The index is saved in AppListManager for
                // later rebuilds.
                if (0 == menuNumber) {
                    securityTestBorder.setBorder(BorderFactory.createMatteBorder(0, 0, 2, 0,
                            Color.decode("#0076FF")));
                    securityTestLabel.setForeground(Color.decode("#FFFFFF"));
                    cloudTestBorder.setBorder(BorderFactory.createEmptyBorder(0, 0, 2, 0));
                    cloudTestLabel.setForeground(Color.decode("#8F9196"));
                    AppListManager.getIntance().setMenuNameNumber(0);
                } else {
                    cloudTestBorder.setBorder(BorderFactory.createMatteBorder(0, 0, 2, 0,
                            Color.decode("#0076FF")));
                    cloudTestLabel.setForeground(Color.decode("#FFFFFF"));
                    securityTestBorder.setBorder(BorderFactory.createEmptyBorder(0, 0, 2, 0));
                    securityTestLabel.setForeground(Color.decode("#8F9196"));
                    AppListManager.getIntance().setMenuNameNumber(1);
                }
                testMenu.setBackground(CloudTestColorUtils.getTitlePanelBackgroundColor());
                // Reloads the list for the newly chosen menu index; false is passed through to
                // AppCloudTestUtils unchanged.
                AppCloudTestUtils.refreshAppListCard(mainPanel, false);
            }

            @Override
            public void mouseEntered(MouseEvent event) {
                super.mouseEntered(event);
                Cursor cursor = new Cursor(Cursor.HAND_CURSOR);
                target.setCursor(cursor);
            }

            @Override
            public void mouseExited(MouseEvent event) {
                super.mouseExited(event);
                Cursor cursor = new Cursor(Cursor.DEFAULT_CURSOR);
                target.setCursor(cursor);
            }
        });
    }

    /**
     * Everything in the tab row shares the title-panel colour. The 15-pixel left matte border
     * indents the tabs in that same colour, and the header gets a 1-pixel top line in the border
     * colour that separates it from the tabs.
     */
    private void setTestMenuBackGround() {
        testMenu.setBackground(CloudTestColorUtils.getTitlePanelBackgroundColor());
        securityTestLabel.setBackground(CloudTestColorUtils.getTitlePanelBackgroundColor());
        securityTestBorder.setBackground(CloudTestColorUtils.getTitlePanelBackgroundColor());
        cloudTestLabel.setBackground(CloudTestColorUtils.getTitlePanelBackgroundColor());
        cloudTestBorder.setBackground(CloudTestColorUtils.getTitlePanelBackgroundColor());
        testMenu.setBorder(BorderFactory.createMatteBorder(0,15,0, 0,
                CloudTestColorUtils.getTitlePanelBackgroundColor()));
        header.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0,
                CloudTestColorUtils.getBorderBackgroundColor()));

    }

    /**
     * Title bar with the task label, refresh and new-task buttons.
     */
    static class TapJPanel extends JPanel implements ChangeUIComponent {

        private static final long serialVersionUID = -574748711305926242L;

        /**
         * Background under Darcula for this title bar, used instead of the outer class's bkcolor.
         */
        private Color blackColor = new Color(41, 45, 51);

        /**
         * Owning filter panel. Its selectTestType runs from this constructor, before the owner has
         * finished initContent.
         */
        private AppListFilterNew fatherPanel;

        private JPanel leftPanel;

        private JPanel rightPanel;

        private JLabel testTaskJLabel;

        private JLabel newTaskLabel;

        private JLabel refreshLabel;

        /**
         * Lays out the task title and refresh label on the left and the new-task label on the
         * right, with horizontal glue between them.
         */
        TapJPanel(Project project, MainPanel mainPanel, AppListCard appListCard,
                  AppListFilterNew fatherPanel) {
            this.fatherPanel = fatherPanel;
            BoxLayout boxLayoutLeft = new BoxLayout(this, BoxLayout.X_AXIS);
            setLayout(boxLayoutLeft);
            leftPanel = new JPanel();
            leftPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
            leftPanel.add(Box.createHorizontalStrut(20));
            testTaskJLabel = new JLabel(CloudMessageBundle.message("ALL_TEST_TASK"));
            testTaskJLabel.setFont(new Font("微软雅黑", Font.BOLD, 14));
            leftPanel.add(testTaskJLabel);
            leftPanel.add(Box.createHorizontalStrut(10));
            refreshLabel = new JRefreshLabel(mainPanel, appListCard, project);
            leftPanel.add(refreshLabel);
            leftPanel.setOpaque(false);
            leftPanel.setBackground(getBackgroundColor());
            leftPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
            add(leftPanel);
            add(Box.createHorizontalGlue());
            add(Box.createHorizontalGlue());
            rightPanel = new JPanel();
            rightPanel.add(Box.createHorizontalStrut(50));
            rightPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
            newTaskLabel = new JNewTaskLabel(mainPanel, project);
            rightPanel.add(newTaskLabel);
            rightPanel.setOpaque(false);
            rightPanel.setBackground(getBackgroundColor());
            add(rightPanel);
            add(new JLabel("   "));
            add(Box.createHorizontalGlue());
            setOpaque(true);
            // Registered without a project, unlike the outer panel.
            ChangeUIComponent.addUI(null, this);
            // Writes the default query into AppListManager as soon as the title bar exists. The
            // label update inside it is skipped at this point because the owner's labels are not
            // created yet.
            setTestType();
            setStyle();

        }

        public void changeUI() {
            setStyle();
        }

        private void setStyle() {
            setBackground(getBackgroundColor());
        }

        /**
         * Same theme check as the outer class, but with its own colours for both themes.
         */
        private Color getBackgroundColor() {
            if (UIUtil.isUnderDarcula()) {
                return blackColor;
            } else {
                return CloudTestColorUtils.getApiCardBackgroundColorPast();
            }
        }


        void setTestType(){
            fatherPanel.selectTestType();
        }
    }
}
