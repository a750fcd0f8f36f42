// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ide.projectView;

import com.intellij.navigation.ItemPresentation;
import com.intellij.openapi.editor.colors.TextAttributesKey;

import javax.swing.Icon;

/** An item's presentation: its text, location, icon and text style. */
public class PresentationData implements ItemPresentation {
    /**
     * The fields are final here, while the host's PresentationData can be changed through its
     * setters.
     */
    private final String presentableText;
    private final String locationString;
    private final Icon icon;
    private final TextAttributesKey attributesKey;

    public PresentationData(String presentableText, String locationString, Icon icon, TextAttributesKey attributesKey) {
        this.presentableText = presentableText;
        this.locationString = locationString;
        this.icon = icon;
        this.attributesKey = attributesKey;
    }

    @Override
    public String getPresentableText() {
        return presentableText;
    }

    @Override
    public String getLocationString() {
        return locationString;
    }

    @Override
    public Icon getIcon(boolean unused) {
        return icon;
    }

    public TextAttributesKey getTextAttributesKey() {
        return attributesKey;
    }
}
