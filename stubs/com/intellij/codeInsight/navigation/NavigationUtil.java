// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight.navigation;

import com.intellij.navigation.GotoRelatedItem;
import com.intellij.openapi.ui.popup.JBPopup;

import java.util.List;

import javax.swing.JList;

/** Popups of navigation targets. */
public final class NavigationUtil {
    private NavigationUtil() {
    }

    /** A list of the items; the chosen one is navigated to. */
    public static JBPopup getRelatedItemsPopup(List<? extends GotoRelatedItem> items, String title) {
        JList<String> list = new JList<>(items.stream()
            .map(item -> item.getElement() == null ? "" : String.valueOf(item.getElement().getContainingFile().getName()))
            .toArray(String[]::new));
        list.setName(title);
        list.addListSelectionListener(event -> {
            if (!event.getValueIsAdjusting() && list.getSelectedIndex() >= 0) {
                items.get(list.getSelectedIndex()).navigate();
            }
        });
        return new JBPopup(list);
    }
}
