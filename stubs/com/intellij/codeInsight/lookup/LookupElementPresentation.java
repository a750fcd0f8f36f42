// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight.lookup;

import javax.swing.Icon;

/** How an item shows in the list. */
public class LookupElementPresentation {
    private String itemText;
    private String tailText;
    private String typeText;
    private Icon icon;
    private boolean itemTextBold;
    private boolean strikeout;

    public static LookupElementPresentation renderElement(LookupElement element) {
        LookupElementPresentation presentation = new LookupElementPresentation();
        element.renderElement(presentation);
        return presentation;
    }

    public String getItemText() {
        return itemText;
    }

    public void setItemText(String itemText) {
        this.itemText = itemText;
    }

    public String getTailText() {
        return tailText;
    }

    public void setTailText(String tailText) {
        this.tailText = tailText;
    }

    public String getTypeText() {
        return typeText;
    }

    public void setTypeText(String typeText) {
        this.typeText = typeText;
    }

    public Icon getIcon() {
        return icon;
    }

    public void setIcon(Icon icon) {
        this.icon = icon;
    }

    public boolean isItemTextBold() {
        return itemTextBold;
    }

    public void setItemTextBold(boolean itemTextBold) {
        this.itemTextBold = itemTextBold;
    }

    public boolean isStrikeout() {
        return strikeout;
    }

    public void setStrikeout(boolean strikeout) {
        this.strikeout = strikeout;
    }
}
