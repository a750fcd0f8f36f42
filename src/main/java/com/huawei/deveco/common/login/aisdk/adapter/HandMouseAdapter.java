/*
 * Switches the mouse cursor to a hand while the pointer is over a component this adapter is
 * attached to, and back to the default cursor when it leaves. Events that carry no component are
 * ignored, so no cursor is changed for them.
 */
package com.huawei.deveco.common.login.aisdk.adapter;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class HandMouseAdapter extends MouseAdapter {

    public HandMouseAdapter() {
        super();
    }

    @Override
    public void mouseEntered(MouseEvent event) {
        super.mouseEntered(event);
        Cursor cursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
        if (event.getComponent() != null) {
            event.getComponent().setCursor(cursor);
        }
    }

    @Override
    public void mouseExited(MouseEvent event) {
        super.mouseExited(event);
        Cursor cursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
        if (event.getComponent() != null) {
            event.getComponent().setCursor(cursor);
        }
    }

}
