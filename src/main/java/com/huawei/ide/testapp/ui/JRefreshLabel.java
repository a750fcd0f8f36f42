/*
 * Icon-only label that refreshes the app list card through AppCloudTestUtils when clicked, unless
 * a login check stops it. Its icon follows the IDE theme: setStyle picks the Darcula or light
 * refresh image, and the hover handlers swap to the matching hover image and back. changeUI reruns
 * setStyle after a theme change, through the ChangeUIComponent registration. Each icon is rescaled
 * to 16 by 16 pixels every time it is set.
 */
package com.huawei.ide.testapp.ui;

import com.huawei.deveco.common.login.ChangeUIComponent;
import com.huawei.deveco.common.login.service.HiAiLoginService;
import com.huawei.deveco.common.login.util.CommonUtils;
import com.huawei.ide.testapp.base.AppCloudTestUtils;
import com.huawei.ide.testapp.ui.views.MainPanel;
import com.huawei.ide.testapp.util.CloudIcons;
import com.intellij.openapi.project.Project;
import com.intellij.util.ui.UIUtil;

import java.awt.Cursor;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * JRefreshLabel
 */
public class JRefreshLabel extends JLabel implements ChangeUIComponent{

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = -1926377066234172102L;

    /**
     * mainPanel
     */
    private MainPanel mainPanel;

    /**
     * appListCard
     */
    private AppListCard appListCard;

    /**
     * Kept for the login check in the click handler.
     */
    private Project project;

    /**
     * JRefreshLabel
     */
    JRefreshLabel(MainPanel mainPanel, AppListCard appListCard, Project project) {
        this.mainPanel = mainPanel;
        this.appListCard = appListCard;
        this.project = project;
        setStyle();
        setMouseEventHandler();
        // Registered for the given project only after the icon and listener are set up.
        ChangeUIComponent.addUI(project, this);
    }

    @Override
    public void changeUI() {
        setStyle();
    }

    private void setStyle() {
        // Under Darcula the BLACK image is used, otherwise the WHITE one; the hover and exit
        // handlers below follow the same rule.
        if (UIUtil.isUnderDarcula()) {
            ImageIcon imageIcon = new ImageIcon(CloudIcons.REFRESH_BLACK.getScaledInstance(16,
                    16, Image.SCALE_DEFAULT));
            this.setIcon(imageIcon);
        } else {
            ImageIcon imageIcon = new ImageIcon(CloudIcons.REFRESH_WHITE.getScaledInstance(16,
                    16, Image.SCALE_DEFAULT));
            this.setIcon(imageIcon);
        }
    }

    /**
     * setMouseEventHandler
     */
    private void setMouseEventHandler() {
        this.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent event) {
                super.mouseClicked(event);
                // The click is dropped only when the login flag is false and
                // CommonUtils.judgmentLogicContinue(project) returns true. When the login flag is
                // true, short-circuit evaluation skips that call and the refresh runs.
                if (!HiAiLoginService.getLoginFlag() && CommonUtils.judgmentLogicContinue(project)) {
                    return;
                }
                // Refreshes through the main panel rather than the stored appListCard, passing
                // false as the second argument.
                AppCloudTestUtils.refreshAppListCard(mainPanel, false);
            }

            @Override
            public void mouseEntered(MouseEvent event) {
                super.mouseEntered(event);
                setCursor(new Cursor(Cursor.HAND_CURSOR));
                // Hover swaps to the HOVER image for the current theme at the same 16 by 16 size,
                // so the label keeps its dimensions.
                if (UIUtil.isUnderDarcula()) {
                    ImageIcon imageIcon = new ImageIcon(CloudIcons.REFRESH_BLACK_HOVER
                            .getScaledInstance(16,
                                    16, Image.SCALE_DEFAULT));
                    setIcon(imageIcon);
                } else {
                    ImageIcon imageIcon = new ImageIcon(CloudIcons.REFRESH_WHITE_HOVER
                            .getScaledInstance(16,
                                    16, Image.SCALE_DEFAULT));
                    setIcon(imageIcon);
                }
            }

            @Override
            public void mouseExited(MouseEvent event) {
                super.mouseExited(event);
                setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                // Restores the plain theme image that setStyle would pick, undoing the hover
                // image.
                if (UIUtil.isUnderDarcula()) {
                    setIcon(new ImageIcon(CloudIcons.REFRESH_BLACK
                            .getScaledInstance(16,
                                    16, Image.SCALE_DEFAULT)));
                } else {
                    setIcon(new ImageIcon(CloudIcons.REFRESH_WHITE
                            .getScaledInstance(16,
                                    16, Image.SCALE_DEFAULT)));
                }
            }
        });
    }
}
