/*
 * Holds two shared presets of XML layout options and turns each into an XmlPolicy for the
 * formatter. MySettings carries attribute wrapping and line-break flags and builds a HosXmlPolicy
 * from itself. LayoutSettings adds a blank-line-before-tag flag and overrides policy creation to
 * honour it, while OtherSettings sets only wrapping and the first-attribute break. Both presets
 * are public static final instances with public mutable fields, so any change to them affects
 * every later format.
 */
package com.huawei.deveco.res.formatter;

import com.intellij.formatting.FormattingDocumentModel;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.formatter.xml.XmlPolicy;
import com.intellij.psi.xml.XmlTag;

/**
 * Custom code style settings specific to the XML formatter
 *
 */
public final class HosXmlCodeStyleSettings {
    public static final LayoutSettings LAYOUT_SETTINGS = new LayoutSettings();
    public static final OtherSettings OTHER_SETTINGS = new OtherSettings();

    private HosXmlCodeStyleSettings() {
    }

    public static class MySettings {
        public int wrapAttributes; // CommonCodeStyleSettings.WRAP_XXXX
        public boolean insertLineBreakBeforeFirstAttributes;
        public boolean insertLineBreakBeforeNamespaceDeclare;
        public boolean insertLineBreakAfterLastAttribute;

        /**
         * The policy receives this settings object, so it reads whatever flag values the object
         * holds at that time.
         */
        public XmlPolicy createXmlPolicy(CodeStyleSettings settings, FormattingDocumentModel documentModel) {
            return new HosXmlPolicy(settings, this, documentModel);
        }
    }

    public static class LayoutSettings extends MySettings {
        public boolean insertBlankLineBeforeTag;

        public LayoutSettings() {
            insertBlankLineBeforeTag = true;
            wrapAttributes = 2;
            insertLineBreakBeforeFirstAttributes = true;
            insertLineBreakBeforeNamespaceDeclare = true;
            insertLineBreakAfterLastAttribute = false;
        }

        @Override
        public XmlPolicy createXmlPolicy(final CodeStyleSettings settings, FormattingDocumentModel documentModel) {
            // The anonymous policy reads insertBlankLineBeforeTag from the enclosing
            // LayoutSettings on each call, not a copy taken at creation.
            return new HosXmlPolicy(settings, this, documentModel) {
                @Override
                public boolean insertLineBreakBeforeTag(XmlTag tag) {
                    // While the flag is set, a break goes before every tag; otherwise the base
                    // policy decides.
                    if (insertBlankLineBeforeTag || super.insertLineBreakBeforeTag(tag)) {
                        return true;
                    }

                    return false;
                }

                // Unlike the method above, this one never consults the base policy: with the flag
                // cleared it always answers false.
                public boolean insertLineBreakAfterTagBegin(XmlTag tag) {
                    if (insertBlankLineBeforeTag) {
                        return true;
                    }

                    return false;
                }
            };
        }
    }

    public static class OtherSettings extends MySettings {
        /**
         * Fields not set here keep Java's default false, so namespace and last-attribute breaks
         * are off for these files.
         */
        public OtherSettings() {
            wrapAttributes = 2;
            insertLineBreakBeforeFirstAttributes = true;
        }
    }
}
