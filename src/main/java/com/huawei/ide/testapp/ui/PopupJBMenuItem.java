/*
 * Popup menu item whose background and text color follow the IDE theme. The constructor colors it
 * once and registers it with ChangeUIComponent under a null project, and changeUI repeats the same
 * coloring so a theme switch recolors it.
 */
package com.huawei.ide.testapp.ui;

import com.huawei.deveco.common.login.ChangeUIComponent;
import com.huawei.ide.testapp.base.CloudTestColorUtils;
import com.intellij.openapi.ui.JBMenuItem;
import com.intellij.util.ui.UIUtil;

public class PopupJBMenuItem extends JBMenuItem implements ChangeUIComponent{

    private static final long serialVersionUID = 7519894387231803196L;

    /**
     * constructor method
     */
    PopupJBMenuItem(String item) {
        super(item);
        this.setBackground(CloudTestColorUtils.getIDEABackgroundColor(false));
        // Darcula uses the dedicated Darcula text color; otherwise getTextColor is called with
        // null and 0.5.
        this.setForeground(UIUtil.isUnderDarcula() ? CloudTestColorUtils.getTextColorDarcula()
            : CloudTestColorUtils.getTextColor(null, 0.5));
        ChangeUIComponent.addUI(null, this);
    }

    @Override
    public void changeUI() {
        this.setBackground(CloudTestColorUtils.getIDEABackgroundColor(false));
        this.setForeground(UIUtil.isUnderDarcula() ? CloudTestColorUtils.getTextColorDarcula()
            : CloudTestColorUtils.getTextColor(null, 0.5));
    }
}
