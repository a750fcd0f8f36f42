/*
 * Stores two display flags for the virtual device: whether the navigation bar is shown and whether
 * the on-screen keyboard is shown. Both default to true, and updateFrom copies both from another
 * instance and does nothing when given null.
 */
package com.huawei.tools.idea.hvdmanager.hardware;

public class InputStyle {
    private boolean myShowNavigationBar;
    private boolean myShowVirtualKeyBoard;

    public InputStyle() {
        this(true, true);
    }

    /**
     * The parameter order is navigation bar first, then keyboard, even though the assignments run
     * in the other order.
     */
    public InputStyle(boolean showNavigationBar, boolean showVirtualKeyBoard) {
        this.myShowVirtualKeyBoard = showVirtualKeyBoard;
        this.myShowNavigationBar = showNavigationBar;
    }

    public void updateFrom(InputStyle otherInputStyle) {
        if (otherInputStyle != null) {
            this.myShowNavigationBar = otherInputStyle.myShowNavigationBar;
            this.myShowVirtualKeyBoard = otherInputStyle.myShowVirtualKeyBoard;
        }
    }

    public boolean isShowNavigationBar() {
        return this.myShowNavigationBar;
    }

    public void setShowNavigationBar(boolean showNavigationBar) {
        this.myShowNavigationBar = showNavigationBar;
    }

    public boolean isShowVirtualKeyBoard() {
        return this.myShowVirtualKeyBoard;
    }

    public void setShowVirtualKeyBoard(boolean showVirtualKeyBoard) {
        this.myShowVirtualKeyBoard = showVirtualKeyBoard;
    }

}
