package com.huawei.tools.idea.wizard.dynamic;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The band at the top of a wizard page: an icon, a title and a subtitle.
 */
public final class WizardStepHeaderPanel extends JPanel {
    private WizardStepHeaderPanel() {
        super(new BorderLayout());
    }

    /**
     * Builds a header; a null colour keeps the panel's own background, null icons are left out.
     */
    @NotNull
    public static JPanel create(@Nullable Color headerColor, @Nullable Icon wizardIcon, @Nullable Icon stepIcon,
        @NotNull String title, @Nullable String subtitle) {
        WizardStepHeaderPanel panel = new WizardStepHeaderPanel();
        if (headerColor != null) {
            panel.setBackground(headerColor);
        }
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        if (wizardIcon != null) {
            panel.add(new JLabel(wizardIcon), BorderLayout.WEST);
        }
        JLabel titleLabel = new JLabel(title);
        titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD, 18f));
        JPanel texts = new JPanel(new BorderLayout());
        texts.setOpaque(false);
        texts.add(titleLabel, BorderLayout.CENTER);
        if (subtitle != null) {
            texts.add(new JLabel(subtitle), BorderLayout.SOUTH);
        }
        panel.add(texts, BorderLayout.CENTER);
        if (stepIcon != null) {
            panel.add(new JLabel(stepIcon), BorderLayout.EAST);
        }
        return panel;
    }
}
