/*
 * Draws a selectable tile of a card icon above a centred name, with a 2-pixel border whose color
 * shows whether it is selected. The selected flag lives in this panel. Clicks and deSelect change
 * it only for a tile built enabled, so a disabled tile keeps the state it was constructed with.
 */
package com.huawei.tools.idea.npw;

import com.huawei.tools.idea.icon.HarmonyIcons;
import com.intellij.ui.JBColor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.jetbrains.annotations.NotNull;

/**
 * A card-kind tile of the service widget wizard: the card icon over its name. A click turns an enabled
 * tile on or off.
 */
public class Card extends JPanel {
    /**
     * JBColor pairs a light-theme color with a dark-theme one; this pair borders a selected tile.
     */
    private static final Color SELECTED_BORDER = new JBColor(new Color(0x0A59F7), new Color(0x3E86FF));

    private static final Color UNSELECTED_BORDER = new JBColor(new Color(0xE5E5E5), new Color(0x45484A));

    private boolean mySelected;

    private final boolean myEnabled;

    public Card(@NotNull String name, boolean selected, boolean enabled) {
        super(new BorderLayout());
        setName(name);
        myEnabled = enabled;
        setOpaque(false);
        // The theme is read once here, so a later theme switch does not swap the icon.
        add(new JLabel(JBColor.isBright() ? HarmonyIcons.FORM_CARD_LIGHT : HarmonyIcons.FORM_CARD_DARK),
            BorderLayout.CENTER);
        add(new JLabel(name, SwingConstants.CENTER), BorderLayout.SOUTH);
        // Sets the border as well as the flag, and applies the given state even to a disabled
        // tile.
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

    private void setSelected(boolean selected) {
        mySelected = selected;
        setBorder(BorderFactory.createLineBorder(selected ? SELECTED_BORDER : UNSELECTED_BORDER, 2));
    }

    public boolean isSelected() {
        return mySelected;
    }

    public void deSelect() {
        if (myEnabled) {
            setSelected(false);
        }
    }
}
