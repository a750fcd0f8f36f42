/*
 * Holds a centered label inside a BorderLayout panel and exposes both to the caller; the class is
 * not itself a Swing component. The icon is chosen once from the theme at construction. setStyle
 * applies font, colors, border and alignment, and changeUI reruns it after registration with
 * ChangeUIComponent under a null project.
 */
package com.huawei.ide.testapp.ui;

import com.huawei.deveco.common.login.ChangeUIComponent;
import com.huawei.ide.testapp.base.CloudTestColorUtils;
import com.huawei.ide.testapp.util.CloudIcons;
import com.huawei.ide.testapp.util.CloudMessageBundle;
import com.intellij.util.ui.UIUtil;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class MorePanel implements ChangeUIComponent{

    private JPanel morePanel;

    private JLabel moreLabel;

    MorePanel(){
        this.morePanel = new JPanel(new BorderLayout());
        this.moreLabel = new JLabel();
        // Only the constructor sets the icon, so a later theme change through changeUI keeps the
        // icon picked here.
        if (UIUtil.isUnderDarcula()) {
            moreLabel.setIcon(CloudIcons.MORE_BLACK);
        } else {
            moreLabel.setIcon(CloudIcons.MORE_WHITE);
        }
        moreLabel.setText(CloudMessageBundle.message("APP_LIST_MORE"));
        morePanel.add(moreLabel, BorderLayout.CENTER);
        this.setStyle();
        ChangeUIComponent.addUI(null, this);
    }

    JLabel getLabel() {
        return moreLabel;
    }

    private void setStyle() {
        this.moreLabel.setFont(new Font("Microsoft YaHei", Font.BOLD, 14));
        this.morePanel.setBackground(CloudTestColorUtils.getApiCardBackgroundColor());
        this.moreLabel.setBackground(CloudTestColorUtils.getApiCardBackgroundColor());
        // The 15-pixel top inset separates the label from whatever is placed above the panel.
        this.morePanel.setBorder(BorderFactory.createEmptyBorder(15, 0, 0, 0));
        this.moreLabel.setHorizontalAlignment(SwingConstants.CENTER);
        this.moreLabel.setForeground(CloudTestColorUtils.getMoreTextColor());
    }

    JPanel getPanel() {
        return morePanel;
    }

    @Override
    public void changeUI() {
        setStyle();
    }
}
