/*
 * Builds and drives one row of an app test task list: a fixed-height card with the app logo, name,
 * version, creation time, test type and a colored status badge, plus report and delete icons on
 * the right. The constructor builds the Swing tree, styles it, fills it from the AppTestEntity,
 * wires mouse listeners and registers for theme callbacks through changeUI. Hover handling is
 * shared: entering any listened component paints the hover background, shows the delete icon and
 * swaps the report and version icons, and exiting restores them. Clicking the report icon opens
 * the result URL and records a trace; clicking delete asks for confirmation, runs an AppDeleteTask
 * and refreshes the owning AppListCard.
 */
package com.huawei.ide.testapp.ui;

import com.huawei.deveco.common.login.ChangeUIComponent;
import com.huawei.deveco.common.login.DevEcoOutput;
import com.huawei.deveco.common.login.aisdk.base.utils.StyleUtils;
import com.huawei.deveco.common.login.service.HiAiLoginService;
import com.huawei.deveco.common.login.util.CommonUtils;
import com.huawei.deveco.common.login.web.HttpRequestListener;
import com.huawei.ide.log.SecurityLoggerFactory;
import com.huawei.ide.testapp.base.AppCloudTestUtils;
import com.huawei.ide.testapp.base.CloudTestColorUtils;
import com.huawei.ide.testapp.model.AppTestEntity;
import com.huawei.ide.testapp.model.CloudTraceInfo;
import com.huawei.ide.testapp.task.AppDeleteTask;
import com.huawei.ide.testapp.ui.views.EnsureDialogWrapper;
import com.huawei.ide.testapp.util.CloudIcons;
import com.huawei.ide.testapp.util.CloudMessageBundle;
import com.huawei.ide.testapp.util.CloudTraceUtil;
import com.huawei.ide.testapp.util.TimeUtil;
import com.huawei.ide.testapp.util.common.LocalizationUtils;
import com.intellij.openapi.project.Project;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.intellij.util.ui.UIUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;

/**
 * Holds the entity, project and owning card for its whole life; every Swing field is null until
 * setupUI runs, so the constructor calls it before any other method.
 */
public class AppListElement implements ChangeUIComponent {
    private static final Logger LOG = SecurityLoggerFactory.getLogger(AppListElement.class);
    /**
     * Status value that gates the report icon and report opening; setTestStatusIcon maps this same
     * value 3 to the "Succeed" badge.
     */
    private static final int EXECUTE_COMPLETE = 3;
    private final AppTestEntity appTestEntity;
    private final Project project;
    private final AppListCard appListCard;
    private JPanel mainJPanel;
    private JPanel contentJPanel;
    private JPanel leftJPanel;
    private JLabel logoJLabel;
    private JLabel testTypeJLabel;
    private JLabel versionJLabel;
    private JLabel nameJLabel;
    private JPanel rightJPanel;
    private JLabel statusJLable;
    private JPanel nameAndReportPanel;
    private JLabel reportJLabel;
    private JPanel typeAndVersionPanel;
    private JLabel deleteLabel;
    private JLabel fixJLabel;
    private JPanel detailPanel;
    private JLabel timeLabel;
    private JPanel greenPanel;
    private JPanel timePanel;
    private JLabel createTimeLabel;
    /**
     * Set only when the user confirms a delete; a new task replaces it on each confirmed click.
     */
    private AppDeleteTask deleteAppTask;

    AppListElement(AppTestEntity appTestEntity, Project project, AppListCard appListCard) {
        this.appListCard = appListCard;
        this.appTestEntity = appTestEntity;
        this.project = project;
        // The order matters: setStyle sets a border on statusJLable, then setIcon calls
        // setTestStatusIcon, whose setStatusStyle replaces that border for statuses 1 to 4, so
        // only status 0 or unknown statuses keep the setStyle border.
        setupUI();
        setStyle();
        setText();
        setMainJPanelMouse();
        // The hover listeners go on mainJPanel, rightJPanel, statusJLable and deleteLabel;
        // deleteLabel and reportJLabel also get their own listeners below, so a hover there runs
        // the enter and exit logic from more than one listener.
        setAllMouse(mainJPanel);
        setAllMouse(rightJPanel);
        setAllMouse(statusJLable);
        setAllMouse(deleteLabel);
        setIcon();
        setReportMouse(reportJLabel);
        setDeleteLabelMouse();
        // Registers this element with ChangeUIComponent for the project; changeUI then reapplies
        // setStyle and setIcon in the same order as the constructor.
        ChangeUIComponent.addUI(project, this);
    }

    @Override
    public void changeUI() {
        setStyle();
        setIcon();
    }

    /**
     * Hover-enter state for the card itself, without the nested detail and green panels;
     * deleteLabel's own listener uses this narrower version.
     */
    private void mousEnter() {
        setBackgroundSmart();
        mainJPanel.setBorder(null);
        // An empty key gives the hover text color, whereas setStyle and mouseExite pass "unusual".
        testTypeJLabel.setForeground(CloudTestColorUtils.getTextColor("", 1.0));
        versionJLabel.setForeground(CloudTestColorUtils.getTextColor("", 1.0));
        // Only status 3 shows a report icon, so only then is it swapped for the hover variant,
        // with a 1-pixel right border that setReportIcon later resets.
        if (EXECUTE_COMPLETE == appTestEntity.getStatus()) {
            Image appImage = CloudIcons.REPORT_BLACK_HOVER.getScaledInstance(16, 16, Image.SCALE_DEFAULT);
            reportJLabel.setIcon(new ImageIcon(appImage));
            reportJLabel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 1));
        }
        // The delete icon stays hidden for entities whose category is exactly the string "10"; any
        // other category, including null, reveals it.
        if (!"10".equals(appTestEntity.getCategory())) {
            deleteLabel.setVisible(true);
        }
        // fixJLabel sits in its own 17-pixel column next to deleteLabel; it is hidden on enter and
        // shown again on exit, the reverse of deleteLabel.
        fixJLabel.setVisible(false);
        setVersionSelectIcon();
    }

    /**
     * Full hover-enter used by the shared and report listeners: card colors first, then the nested
     * detail and green panels.
     */
    private void mousAllEnter() {
        mousEnter();
        detailPanleMouseEnter();
        greenPanelMouseEnter();
    }

    /**
     * Recolors only nested JPanel descendants, depth first; the panel passed in and any non-panel
     * children such as labels keep their color. For example, with detailPanel holding panel A,
     * which holds panel B and a label, A and B change while detailPanel and the label do not.
     */
    private void recursiveSetPanleBg(JPanel panle, Color color) {
        int count = panle.getComponentCount();
        for (int i = 0; i < count; i++) {
            Object obj = panle.getComponent(i);
            // The instanceof test alone already excludes null; non-panel components are skipped
            // without descending into them.
            if (obj != null && obj instanceof JPanel) {
                ((JPanel) obj).setBackground(color);
                recursiveSetPanleBg((JPanel) obj, color);
            }
        }
    }

    /**
     * Recoloring is skipped while detailPanel is hidden, which setStyle and mainJPanel's exit
     * listener both enforce.
     */
    private void detailPanleMouseEnter() {
        if (detailPanel.isVisible()) {
            recursiveSetPanleBg(detailPanel, CloudTestColorUtils.getHoverBackGround());
        }

    }

    private void greenPanelMouseEnter() {
        if (greenPanel.isVisible()) {
            recursiveSetPanleBg(greenPanel, CloudTestColorUtils.getHoverBackGround());
        }
    }

    /**
     * Exit uses getIDEABackgroundColor(false), a different source from the card's own resting
     * color getApiCardBackgroundColorNew.
     */
    private void detailPanleMouseExit() {
        if (detailPanel.isVisible()) {
            recursiveSetPanleBg(detailPanel, CloudTestColorUtils.getIDEABackgroundColor(false));
        }
    }

    private void greenPanelMouseExit() {
        if (greenPanel.isVisible()) {
            recursiveSetPanleBg(greenPanel, CloudTestColorUtils.getIDEABackgroundColor(false));
        }
    }

    /**
     * The same component list as setStyle minus detailPanel and greenPanel; those two are handled
     * separately by the recursive recolor.
     */
    private void setBackgroundSmart() {
        JComponent[] jComponents = {mainJPanel, contentJPanel, nameAndReportPanel, typeAndVersionPanel, leftJPanel, rightJPanel, logoJLabel, nameJLabel,
                testTypeJLabel, versionJLabel, createTimeLabel, timePanel};
        for (JComponent conment : jComponents) {
            conment.setBackground(CloudTestColorUtils.getHoverBackGround());
        }
    }

    /**
     * Restores the resting card color on the same components setBackgroundSmart touched, so the
     * two lists must stay in step.
     */
    private void setBackgroundNoHoverSmart() {
        JComponent[] jComponents = {mainJPanel, contentJPanel, nameAndReportPanel, typeAndVersionPanel, leftJPanel, rightJPanel, logoJLabel, nameJLabel,
                testTypeJLabel, versionJLabel, createTimeLabel, timePanel};
        for (JComponent conment : jComponents) {
            conment.setBackground(CloudTestColorUtils.getApiCardBackgroundColorNew());
        }
    }

    /**
     * Undoes each mousEnter step: background, text colors, report icon and border, delete and fix
     * visibility, version icon, then the nested panels.
     */
    private void mouseExite() {
        setBackgroundNoHoverSmart();
        testTypeJLabel.setForeground(CloudTestColorUtils.getTextColor("unusual", 1.0));
        versionJLabel.setForeground(CloudTestColorUtils.getTextColor("unusual", 1.0));
        // setReportIcon also clears the report icon when the status is not 3 and resets its border
        // to no right padding.
        setReportIcon();
        deleteLabel.setVisible(false);
        fixJLabel.setVisible(true);
        setVersionIcon();
        detailPanleMouseExit();
        greenPanelMouseExit();
    }

    /**
     * Only the exit handler does work here; the other overrides just call the empty MouseAdapter
     * methods.
     */
    private void setMainJPanelMouse() {
        mainJPanel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent mouseEvent) {
                super.mouseEntered(mouseEvent);
            }

            @Override
            public void mouseClicked(MouseEvent mouseEvent) {
                super.mouseClicked(mouseEvent);
            }

            @Override
            public void mouseExited(MouseEvent mouseEvent) {
                super.mouseExited(mouseEvent);
                // Leaving the card hides both extra rows below the content row, so they collapse
                // back to the plain 100-pixel card.
                JComponent[] jComponents = {greenPanel, detailPanel};

                for (JComponent conment : jComponents) {
                    conment.setVisible(false);
                }
            }

            @Override
            public void mouseMoved(MouseEvent mouseEvent) {
                super.mouseMoved(mouseEvent);
            }
        });
    }

    /**
     * Shared hover listener: enter applies the full hover state, exit the full restore; clicks do
     * nothing beyond the adapter default.
     */
    private void setAllMouse(JComponent target) {
        target.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent mouseEvent) {
                super.mouseEntered(mouseEvent);
                mousAllEnter();
            }

            @Override
            public void mouseClicked(MouseEvent mouseEvent) {
                super.mouseClicked(mouseEvent);
            }

            @Override
            public void mouseExited(MouseEvent mouseEvent) {
                super.mouseExited(mouseEvent);
                mouseExite();
            }

            @Override
            public void mouseMoved(MouseEvent mouseEvent) {
                super.mouseMoved(mouseEvent);
            }
        });
    }

    /**
     * Delete click flow: login check, confirmation dialog, then deleteCloudTask. Hover here also
     * changes the cursor and uses the narrower mousEnter.
     */
    private void setDeleteLabelMouse() {
        deleteLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent mouseEvent) {
                super.mouseClicked(mouseEvent);
                // When the login flag is false and CommonUtils.judgmentLogicContinue returns true
                // for the project, the click stops before any dialog or request.
                if (!HiAiLoginService.getLoginFlag()) {
                    if (CommonUtils.judgmentLogicContinue(AppListElement.this.project)) {
                        return;
                    }
                }
                // The task group id is the only parameter sent to AppDeleteTask.
                Map<String, Object> params = new HashMap<>();
                params.put("taskGroupId", appTestEntity.getTaskGroupId());
                // UIManager.put changes these button labels process-wide for all later JOptionPane
                // dialogs, not just this confirmation.
                UIManager.put("OptionPane.noButtonText", "No");
                UIManager.put("OptionPane.yesButtonText", "Yes");
                // Blocks until the user answers; the boolean decides whether deleteCloudTask does
                // anything.
                boolean isDelete = EnsureDialogWrapper.showConfirmDialog(AppListElement.this.project, CloudMessageBundle.message("DELETE_PROMPT"),
                        CloudMessageBundle.message("DELETE_OR_NOT"));
                deleteCloudTask(params, isDelete);
            }

            @Override
            public void mouseEntered(MouseEvent mouseEvent) {
                super.mouseEntered(mouseEvent);
                deleteLabel.setCursor(new Cursor(Cursor.HAND_CURSOR));
                mousEnter();
            }

            @Override
            public void mouseExited(MouseEvent mouseEvent) {
                super.mouseExited(mouseEvent);
                deleteLabel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                mouseExite();
            }
        });
    }

    /**
     * Does nothing when isDelete is false. Otherwise builds an AppDeleteTask whose listener
     * reports into the project's output and refreshes the list, then calls run() on the thread
     * that handled the click.
     */
    private void deleteCloudTask(Map<String, Object> params, boolean isDelete) {
        if (isDelete) {
            // requestStart is left empty; the other two callbacks carry all the visible effects.
            deleteAppTask = new AppDeleteTask(new HttpRequestListener() {
                public void requestStart() {
                }

                @Override
                public void requestSuccessed(Object object) {
                    // Only a non-null result with a non-empty string form is printed; an empty
                    // result is silently skipped.
                    if (null != object) {
                        if (object.toString().length() > 0) {
                            DevEcoOutput.outTextToDevEcoOutput(project, object.toString());
                        }
                    }
                    // The owning card is refreshed on every success, even when nothing was
                    // printed, so a deleted row disappears from the list.
                    AppCloudTestUtils.refreshAppTaskListCard(appListCard);
                }

                @Override
                public void requestFaild(String errorMassage) {
                    // On failure the message goes to the output as a warning and the list is not
                    // refreshed.
                    DevEcoOutput.outWarningTextToDevEcoOutput(project, errorMassage);
                }
            }, params, project);
        }
        // After a confirmed click deleteAppTask has just been assigned a new task, so this runs
        // the task created above.
        if (isDelete && null != deleteAppTask) {
            deleteAppTask.run();
        }
    }

    /**
     * Returns the root panel that the owning list embeds; it is the same object as
     * $$$getRootComponent$$$.
     */
    JPanel getCompent() {
        return mainJPanel;
    }

    /**
     * Resets the resting look; it runs at construction and again on every changeUI, so it must
     * restore state that hover can change, such as delete and fix visibility.
     */
    private void setStyle() {
        JComponent[] jComponents = {mainJPanel, contentJPanel, nameAndReportPanel, typeAndVersionPanel, leftJPanel, rightJPanel, logoJLabel, nameJLabel,
                testTypeJLabel, versionJLabel, detailPanel, greenPanel, createTimeLabel, timePanel};
        for (JComponent conment : jComponents) {
            conment.setBackground(CloudTestColorUtils.getApiCardBackgroundColorNew());
        }
        // The 10-pixel top borders on name, version, time, delete and report push those items down
        // to line up on the top row.
        nameJLabel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
        nameJLabel.setForeground(CloudTestColorUtils.getTextColor("unusual", 1.0));
        testTypeJLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        versionJLabel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
        // This border only lasts when setTestStatusIcon sets no badge style, since setStatusStyle
        // replaces it.
        statusJLable.setBorder(BorderFactory.createEmptyBorder(10, 40, 0, 0));
        testTypeJLabel.setForeground(CloudTestColorUtils.getTextColor("unusual", 1.0));
        versionJLabel.setForeground(CloudTestColorUtils.getTextColor("unusual", 1.0));
        deleteLabel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 8));
        // The delete icon appears only while hovering; mousEnter shows it and mouseExite hides it
        // again.
        deleteLabel.setVisible(false);
        timeLabel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
        fixJLabel.setVisible(true);
        // Both branches pin the test type label to 130 by 25 pixels, so long localized type names
        // are clipped to the same width.
        if (LocalizationUtils.isChineseSystem()) {
            testTypeJLabel.setMinimumSize(new Dimension(130, 25));
            testTypeJLabel.setPreferredSize(new Dimension(130, 25));
            testTypeJLabel.setMaximumSize(new Dimension(130, 25));
        } else {
            testTypeJLabel.setPreferredSize(new Dimension(130, 25));
            testTypeJLabel.setMinimumSize(new Dimension(130, 25));
            testTypeJLabel.setMaximumSize(new Dimension(130, 25));
        }
        // Hiding these here means a theme change through changeUI also collapses any open detail
        // or green row.
        detailPanel.setVisible(false);
        greenPanel.setVisible(false);
    }


    /**
     * Fills labels from the entity; the test type text and its tooltip both come from
     * AppCloudTestUtils.coverTestType on the category.
     */
    private void setText() {
        testTypeJLabel.setToolTipText(AppCloudTestUtils.coverTestType(appTestEntity.getCategory()));
        nameJLabel.setText(appTestEntity.getAppName());
        nameJLabel.setToolTipText(appTestEntity.getAppName());
        testTypeJLabel.setText(AppCloudTestUtils.coverTestType(appTestEntity.getCategory()));
        versionJLabel.setText(appTestEntity.getAppVersion());
        // getCreateTime must hold a decimal number string; anything else makes Long.parseLong
        // throw NumberFormatException out of the constructor, and null does too.
        createTimeLabel.setText(TimeUtil.formatTimeStamp(Long.parseLong(appTestEntity.getCreateTime())));
        reportJLabel.setToolTipText(CloudMessageBundle.message("VIEW_REPORT"));
    }


    /**
     * The default logo is a 48x48 scaled image; it is replaced only when both the icon path and
     * the loaded app icon are non-null.
     */
    private void setIcon() {
        ImageIcon imageIcon = new ImageIcon(CloudIcons.APP_LOGO.getScaledInstance(48, 48, Image.SCALE_DEFAULT));
        logoJLabel.setIcon(imageIcon);
        if (null != appTestEntity.getIconPath() && null != appTestEntity.getAppIcon()) {
            logoJLabel.setIcon((appTestEntity.getAppIcon()));
        }
        // Picks the 8x8 delete icon by theme: DELETE_WHITE when UIUtil.isUnderDarcula() is false,
        // DELETE_BLACK when it is true.
        if(!UIUtil.isUnderDarcula()) {
            ImageIcon delete = new ImageIcon(CloudIcons.DELETE_WHITE.getScaledInstance(8, 8, Image.SCALE_DEFAULT));
            deleteLabel.setIcon(delete);
        } else {
            ImageIcon delete = new ImageIcon(CloudIcons.DELETE_BLACK.getScaledInstance(8, 8, Image.SCALE_DEFAULT));
            deleteLabel.setIcon(delete);
        }
        setVersionIcon();
        setTestStatusIcon();
        setReportIcon();
    }

    /**
     * Resting report icon: a 16x16 image for status 3, no icon otherwise. The label keeps its
     * tooltip and listener even when it has no icon.
     */
    private void setReportIcon() {
        if (EXECUTE_COMPLETE == appTestEntity.getStatus()) {
            Image appImage = CloudIcons.REPORT_WHITE_CH.getScaledInstance(16, 16, Image.SCALE_DEFAULT);
            reportJLabel.setIcon(new ImageIcon(appImage));
        } else {
            reportJLabel.setIcon(null);
        }
        // Resets the border mousEnter widened, so hover and rest differ by one pixel of right
        // padding.
        reportJLabel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
    }

    /**
     * Hover variant of the 9x12 version icon; it also sets the version font, which setVersionIcon
     * leaves unchanged on exit.
     */
    private void setVersionSelectIcon() {
        if (UIUtil.isUnderDarcula()) {
            Image appImage = CloudIcons.VERSION_BLACK_HOVER.getScaledInstance(9, 12, Image.SCALE_DEFAULT);
            versionJLabel.setIcon(new ImageIcon(appImage));
        } else {
            Image appImage = CloudIcons.VERSION_WHITE_SELECT.getScaledInstance(9, 12, Image.SCALE_DEFAULT);
            versionJLabel.setIcon(new ImageIcon(appImage));
        }
        versionJLabel.setFont(StyleUtils.PLAIN12FONT);
    }

    /**
     * Resting 9x12 version icon chosen by the same theme check as setVersionSelectIcon.
     */
    private void setVersionIcon() {
        if (UIUtil.isUnderDarcula()) {
            Image appImage = CloudIcons.VERSION_BLACK.getScaledInstance(9, 12, Image.SCALE_DEFAULT);
            versionJLabel.setIcon(new ImageIcon(appImage));
        } else {
            Image appImage = CloudIcons.VERSION_WHITE.getScaledInstance(9, 12, Image.SCALE_DEFAULT);
            versionJLabel.setIcon(new ImageIcon(appImage));
        }
    }

    /**
     * Status 0 hides the badge and returns early; statuses 1 to 4 each get a text and background
     * color through setStatusStyle.
     */
    private void setTestStatusIcon() {
        if (0 == appTestEntity.getStatus()) {
            statusJLable.setVisible(false);
            return;
        }
        switch (appTestEntity.getStatus()) {
            case 1:
                setPendingStyle();
                break;
            case 2:
                setTestingStyle();
                break;
            case 3:
                setSuccessStyle();
                break;
            case 4:
                setFailedStyle();
                break;
            // Any other status leaves the badge visible with whatever text it already holds, which
            // is the empty string from setupUI on first build.
            default:
                break;
        }
    }

    /**
     * Each style wrapper passes a fixed label text and one decoded background color to
     * setStatusStyle.
     */
    private void setTestingStyle() {
        setStatusStyle("Testing", Color.decode("#0076ff"));
    }

    private void setFailedStyle() {
        setStatusStyle("Failed", Color.decode("#FF7500"));
    }

    private void setSuccessStyle() {
        setStatusStyle("Succeed", Color.decode("#01A79C"));
    }

    private void setPendingStyle() {
        setStatusStyle("Pending", Color.decode("#7B84CC"));
    }


    /**
     * Report listener: a click always records a trace after openReport, even when openReport
     * returned early because of login, status or an empty URL.
     */
    private void setReportMouse(Component target) {
        target.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent mouseEvent) {
                super.mouseClicked(mouseEvent);
                // Opens the report before the trace map is built, so the trace never reflects
                // whether opening succeeded.
                openReport();
                Map<String, Object> map = new HashMap<>();
                map.put("taskType", appTestEntity.getCategory());
                map.put("appName", appTestEntity.getAppName());
                map.put("version", appTestEntity.getAppVersion());
                map.put("taskId", appTestEntity.getTaskGroupId());
                CloudTraceInfo traceInfo = new CloudTraceInfo();
                traceInfo.setAction("ViewReportCloudTest");
                traceInfo.setMap(map);
                // The trace is sent with a false result, an empty task id, error type 0 and zero
                // duration on every click; the real task id goes in the map under "taskId".
                traceInfo.setResult(false);
                traceInfo.setTaskId("");
                traceInfo.setErrorType(0);
                traceInfo.setDuration(0L);
                traceInfo.setProject(project);
                CloudTraceUtil.trace(traceInfo);
            }

            @Override
            public void mouseEntered(MouseEvent mouseEvent) {
                super.mouseEntered(mouseEvent);
                // Besides the hand cursor, enter applies the full hover state and then sets the
                // report hover icon again, keeping mousEnter's border.
                target.setCursor(new Cursor(Cursor.HAND_CURSOR));
                mousAllEnter();
                // The hover report icon only applies at status 3, matching setReportIcon, which
                // shows no icon at other statuses.
                if (EXECUTE_COMPLETE == appTestEntity.getStatus()) {
                    Image appImage = CloudIcons.REPORT_BLACK_HOVER.getScaledInstance(16, 16, Image.SCALE_DEFAULT);
                    reportJLabel.setIcon(new ImageIcon(appImage));
                }
            }

            @Override
            public void mouseExited(MouseEvent mouseEvent) {
                super.mouseExited(mouseEvent);
                target.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                mouseExite();
            }
        });
    }

    /**
     * Opens the report only at status 3 with a non-empty result URL. The login check works as in
     * the delete click and can end the call early.
     */
    private void openReport() {
        if (!HiAiLoginService.getLoginFlag()) {
            if (CommonUtils.judgmentLogicContinue(project)) {
                return;
            }
        }
        if (EXECUTE_COMPLETE == appTestEntity.getStatus()) {
            // StringUtils.isEmpty treats both null and "" as empty, so either case is logged as an
            // error and no URL is opened.
            if (StringUtils.isEmpty(appTestEntity.getResultUrl())) {
                LOG.error("openReport url is null.");
                return;
            }
            CommonUtils.openURL(appTestEntity.getResultUrl());
        }
    }

    /**
     * Turns the status label into a filled badge: white bold 12-point text with 5 pixels of
     * horizontal padding on the given color.
     */
    private void setStatusStyle(String statusName, Color backgroundColor) {
        statusJLable.setText(statusName);
        statusJLable.setFont(new Font("HuaweiSans-Bold", Font.BOLD, 12));
        statusJLable.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
        statusJLable.setForeground(Color.decode("#FFFFFF"));
        statusJLable.setBackground(backgroundColor);
        // JLabel is not opaque by default, so without this the background color would not be
        // painted behind the text.
        statusJLable.setOpaque(true);
    }

    /**
     * Builds the component tree with GridLayoutManager: the main panel holds the content row, then
     * detailPanel, greenPanel and a vertical spacer. Every field used by the other methods is
     * created here.
     */
    private void setupUI() {
        mainJPanel = new JPanel();
        // Four rows in one column; only row 3, the spacer, wants to grow vertically, so any extra
        // height goes below the card rather than into it.
        mainJPanel.setLayout(new GridLayoutManager(4, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        contentJPanel = new JPanel();
        contentJPanel.setLayout(new GridLayoutManager(1, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
        // The content row is pinned to 100 pixels high by equal minimum, preferred and maximum
        // heights; width is left free with -1.
        mainJPanel.add(contentJPanel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
            new Dimension(-1, 100), new Dimension(-1, 100), new Dimension(-1, 100)));
        leftJPanel = new JPanel();
        // Three rows by two columns with a 20-pixel left inset: the logo fills column 0 and column
        // 1 stacks the name row, the type row and the time row.
        leftJPanel.setLayout(new GridLayoutManager(3, 2, new Insets(0, 20, 0, 0), -1, -1, false, false));
        contentJPanel.add(leftJPanel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
            null, null, null));
        nameAndReportPanel = new JPanel();
        nameAndReportPanel.setLayout(new GridLayoutManager(1, 4, new Insets(0, 0, 0, 0), -1, -1, false, false));
        // Anchored south so the name row sits against the type row, while the time row below is
        // anchored north; together they keep the three rows centred as a group.
        leftJPanel.add(nameAndReportPanel, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_SOUTH, GridConstraints.FILL_HORIZONTAL,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
            null, null, null));
        nameJLabel = new JLabel();
        Font nameJLabelFont = this.$$$getFont$$$("Microsoft YaHei UI", -1, 12, nameJLabel.getFont());
        if (nameJLabelFont != null) {
            nameJLabel.setFont(nameJLabelFont);
        }
        nameJLabel.setText("");
        nameAndReportPanel.add(nameJLabel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
            GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final Spacer spacer1 = new Spacer();
        nameAndReportPanel.add(spacer1, new GridConstraints(0, 3, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
            GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        versionJLabel = new JLabel();
        Font versionJLabelFont = this.$$$getFont$$$("Microsoft YaHei UI", -1, 12, versionJLabel.getFont());
        if (versionJLabelFont != null) {
            versionJLabel.setFont(versionJLabelFont);
        }
        versionJLabel.setText("");
        nameAndReportPanel.add(versionJLabel, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
            GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        timeLabel = new JLabel();
        timeLabel.setText("");
        nameAndReportPanel.add(timeLabel, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
            GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        typeAndVersionPanel = new JPanel();
        typeAndVersionPanel.setLayout(new GridLayoutManager(1, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
        leftJPanel.add(typeAndVersionPanel, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
            null, null, null));
        testTypeJLabel = new JLabel();
        Font testTypeJLabelFont = this.$$$getFont$$$("Microsoft YaHei UI", -1, 12, testTypeJLabel.getFont());
        if (testTypeJLabelFont != null) {
            testTypeJLabel.setFont(testTypeJLabelFont);
        }
        testTypeJLabel.setText("");
        typeAndVersionPanel.add(testTypeJLabel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
            GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        statusJLable = new JLabel();
        statusJLable.setText("");
        typeAndVersionPanel.add(statusJLable, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
            GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final Spacer spacer2 = new Spacer();
        typeAndVersionPanel.add(spacer2, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
            GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        timePanel = new JPanel();
        timePanel.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        Font timePanelFont = this.$$$getFont$$$(null, -1, -1, timePanel.getFont());
        if (timePanelFont != null) {
            timePanel.setFont(timePanelFont);
        }
        leftJPanel.add(timePanel, new GridConstraints(2, 1, 1, 1, GridConstraints.ANCHOR_NORTH, GridConstraints.FILL_HORIZONTAL,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
            null, null, null));
        createTimeLabel = new JLabel();
        Font createTimeLabelFont = this.$$$getFont$$$("Microsoft YaHei UI", -1, 12, createTimeLabel.getFont());
        if (createTimeLabelFont != null) {
            createTimeLabel.setFont(createTimeLabelFont);
        }
        createTimeLabel.setText("");
        timePanel.add(createTimeLabel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
            GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final Spacer spacer3 = new Spacer();
        timePanel.add(spacer3, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
            GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        logoJLabel = new JLabel();
        logoJLabel.setText("");
        // The logo spans all three rows of the left panel and keeps its fixed size.
        leftJPanel.add(logoJLabel, new GridConstraints(0, 0, 3, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE,
            GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final Spacer spacer4 = new Spacer();
        contentJPanel.add(spacer4, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
            GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        rightJPanel = new JPanel();
        // Right side: report icon in column 0 spanning both rows, delete icon at the top of column
        // 1, and the fix placeholder in column 2.
        rightJPanel.setLayout(new GridLayoutManager(2, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
        contentJPanel.add(rightJPanel, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
            null, null, null));
        reportJLabel = new JLabel();
        Font reportJLabelFont = this.$$$getFont$$$("Microsoft YaHei UI", -1, 12, reportJLabel.getFont());
        if (reportJLabelFont != null) {
            reportJLabel.setFont(reportJLabelFont);
        }
        reportJLabel.setText("");
        rightJPanel.add(reportJLabel, new GridConstraints(0, 0, 2, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
            GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        deleteLabel = new JLabel();
        Font deleteLabelFont = this.$$$getFont$$$("Microsoft YaHei UI", -1, 12, deleteLabel.getFont());
        if (deleteLabelFont != null) {
            deleteLabel.setFont(deleteLabelFont);
        }
        deleteLabel.setText("");
        rightJPanel.add(deleteLabel, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_NORTHWEST, GridConstraints.FILL_NONE,
            GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        fixJLabel = new JLabel();
        fixJLabel.setText("");
        // fixJLabel has no text or icon; its fixed 17-pixel width reserves space on the right edge
        // while the delete icon is hidden.
        rightJPanel.add(fixJLabel, new GridConstraints(0, 2, 2, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
            GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, new Dimension(17, -1), new Dimension(17, -1), new Dimension(17, -1)));
        final Spacer spacer5 = new Spacer();
        // Absorbs leftover vertical space so the content, detail and green rows keep their natural
        // heights.
        mainJPanel.add(spacer5, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL,
            GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        detailPanel = new JPanel();
        detailPanel.setLayout(new BorderLayout(0, 0));
        mainJPanel.add(detailPanel, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
            null, null, null));
        greenPanel = new JPanel();
        greenPanel.setLayout(new BorderLayout(0, 0));
        mainJPanel.add(greenPanel, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
            null, null, null));
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        // Returns the same root panel as getCompent.
        return mainJPanel;
    }

    /**
     * @noinspection ALL
     */
    private Font $$$getFont$$$(String fontName, int style, int size, Font currentFont) {
        // No current font means no base for defaults, so null is returned and each caller then
        // keeps the label's existing font.
        if (currentFont == null) {
            return null;
        }
        String resultName;
        if (fontName == null) {
            resultName = currentFont.getName();
        } else {
            Font testFont = new Font(fontName, Font.PLAIN, 10);
            // The requested family is used only if it can draw both 'a' and '1'; otherwise the
            // current font's family is kept.
            if (testFont.canDisplay('a') && testFont.canDisplay('1')) {
                resultName = fontName;
            } else {
                resultName = currentFont.getName();
            }
        }
        // A negative style or size keeps the current value. For example, a request of (family, -1,
        // 12) on a 13-point bold font gives a 12-point bold font, and (null, -1, -1) gives a copy
        // with the current name, style and size.
        return new Font(resultName, style >= 0 ? style : currentFont.getStyle(), size >= 0 ? size : currentFont.getSize());
    }
}
