// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.options.colors;

import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import java.util.Map;
import javax.swing.Icon;

/** A page of the colour settings: its entries and the demo text they colour. */
public interface ColorSettingsPage {
    Icon getIcon();

    SyntaxHighlighter getHighlighter();

    String getDemoText();

    Map<String, TextAttributesKey> getAdditionalHighlightingTagToDescriptorMap();

    AttributesDescriptor[] getAttributeDescriptors();

    ColorDescriptor[] getColorDescriptors();

    String getDisplayName();
}
