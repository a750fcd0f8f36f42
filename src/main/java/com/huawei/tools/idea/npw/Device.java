/*
 * Draws a selectable device tile: the icon of the form factor whose display name equals the tile's
 * name, above that name, framed by a 2-pixel border that shows selection. Selection is a flag in
 * the panel; clicks toggle it and deSelect clears it, both only for a tile built enabled.
 * getFormFactor maps the component name back to a form factor, so the name passed in is both the
 * label text and the lookup key.
 */
package com.huawei.tools.idea.npw;

import com.huawei.tools.idea.common.resources.OhosIconInfo;
import com.intellij.ui.JBColor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.jetbrains.annotations.NotNull;

/**
 * A device tile of the wizards: its icon over its name. A click turns an enabled tile on or off.
 */
public class Device extends JPanel {
    private static final Color SELECTED_BORDER = new JBColor(new Color(0x0A59F7), new Color(0x3E86FF));

    private static final Color UNSELECTED_BORDER = new JBColor(new Color(0xE5E5E5), new Color(0x45484A));

    private boolean mySelected;

    private final boolean myEnabled;

    public Device(@NotNull String name, boolean selected, boolean enabled) {
        super(new BorderLayout());
        setName(name);
        myEnabled = enabled;
        setOpaque(false);
        // FormFactor.get matches display names, not ids; a name that matches nothing gives a null
        // icon, and the label shows no image.
        add(new JLabel(iconOf(FormFactor.get(name))), BorderLayout.CENTER);
        add(new JLabel(name, SwingConstants.CENTER), BorderLayout.SOUTH);
        setSelected(selected);
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (myEnabled) {
                    setSelected(!mySelected);
                }
            }
        });
    }

    /**
     * Picks the light or dark variant by the current theme. ROUTER, the one constant with no case
     * of its own, reaches the default branch, which does not look at the theme.
     */
    private static Icon iconOf(FormFactor formFactor) {
        // Null when the tile's name matched no form factor.
        if (formFactor == null) {
            return null;
        }
        boolean bright = JBColor.isBright();
        switch (formFactor) {
            case PHONE:
                return bright ? OhosIconInfo.HARMONY_PHONE_LIGHT : OhosIconInfo.HARMONY_PHONE_DARK;
            case TABLET:
                return bright ? OhosIconInfo.HARMONY_TABLET_LIGHT : OhosIconInfo.HARMONY_TABLET_DARK;
            case TV:
                return bright ? OhosIconInfo.HARMONY_TV_LIGHT : OhosIconInfo.HARMONY_TV_DARK;
            case WEARABLE:
                return bright ? OhosIconInfo.HARMONY_WEARABLE_LIGHT : OhosIconInfo.HARMONY_WEARABLE_DARK;
            case CAR:
                return bright ? OhosIconInfo.HARMONY_CAR_LIGHT : OhosIconInfo.HARMONY_CAR_DARK;
            case LITE_WEARABLE:
                return bright ? OhosIconInfo.HARMONY_LITE_WEARABLE_LIGHT : OhosIconInfo.HARMONY_LITE_WEARABLE_DARK;
            case SMART_VISION:
                return bright ? OhosIconInfo.HARMONY_SMART_VISION_LIGHT : OhosIconInfo.HARMONY_SMART_VISION_DARK;
            default:
                return OhosIconInfo.HARMONY_ROUTER_LIGHT;
        }
    }

    private void setSelected(boolean selected) {
        mySelected = selected;
        setBorder(BorderFactory.createLineBorder(selected ? SELECTED_BORDER : UNSELECTED_BORDER, 2));
    }

    public boolean isSelected() {
        return mySelected;
    }

    /**
     * Turns the tile off, unless it can't be changed.
     */
    public void deSelect() {
        if (myEnabled) {
            setSelected(false);
        }
    }

    /**
     * The form factor shown under this tile's name, or null.
     */
    public FormFactor getFormFactor() {
        // Looks the name up again on each call; the result is null when the name is not a display
        // name.
        return FormFactor.get(getName());
    }
}
