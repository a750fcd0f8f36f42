// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.lang.xml;

import com.intellij.lang.ASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiParser;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.xml.XmlElementType;
import com.intellij.psi.xml.XmlTokenType;

/** Parses XML into a document of tags with attributes, text, comments and instructions. */
public class XmlParser implements PsiParser {
    @Override
    public ASTNode parse(IElementType root, PsiBuilder builder) {
        PsiBuilder.Marker file = builder.mark();
        // Unlike IntelliJ's XML parser, this stub makes no XML_PROLOG node ahead of the root tag,
        // so comments and instructions before it become direct children of the document.
        PsiBuilder.Marker document = builder.mark();
        while (!builder.eof()) {
            parseContent(builder);
            if (builder.getTokenType() == XmlTokenType.XML_END_TAG_START) {
                PsiBuilder.Marker error = builder.mark();
                skipTag(builder);
                error.error("unexpected end tag");
            }
        }
        document.done(XmlElementType.XML_DOCUMENT);
        file.done(root);
        return builder.getTreeBuilt();
    }

    /** Reads tags, text, comments and instructions up to an end tag or the end. */
    private static void parseContent(PsiBuilder builder) {
        while (!builder.eof()) {
            IElementType type = builder.getTokenType();
            if (type == XmlTokenType.XML_START_TAG_START) {
                parseTag(builder);
            } else if (type == XmlTokenType.XML_COMMENT_CHARACTERS) {
                single(builder, XmlElementType.XML_COMMENT);
            } else if (type == XmlTokenType.XML_PI_CHARACTERS) {
                single(builder, XmlElementType.XML_PROCESSING_INSTRUCTION);
            } else if (type == XmlTokenType.XML_DATA_CHARACTERS) {
                PsiBuilder.Marker text = builder.mark();
                while (builder.getTokenType() == XmlTokenType.XML_DATA_CHARACTERS) {
                    builder.advanceLexer();
                }
                text.done(XmlElementType.XML_TEXT);
            } else if (type == XmlTokenType.XML_END_TAG_START) {
                return;
            } else {
                builder.advanceLexer();
            }
        }
    }

    private static void single(PsiBuilder builder, IElementType type) {
        PsiBuilder.Marker marker = builder.mark();
        builder.advanceLexer();
        marker.done(type);
    }

    private static void parseTag(PsiBuilder builder) {
        PsiBuilder.Marker tag = builder.mark();
        builder.advanceLexer();
        String name = null;
        if (builder.getTokenType() == XmlTokenType.XML_NAME) {
            name = builder.getTokenText();
            builder.advanceLexer();
        } else {
            builder.error("tag name expected");
        }
        while (builder.getTokenType() == XmlTokenType.XML_NAME) {
            parseAttribute(builder);
        }
        IElementType type = builder.getTokenType();
        if (type == XmlTokenType.XML_EMPTY_ELEMENT_END) {
            builder.advanceLexer();
        } else if (type == XmlTokenType.XML_TAG_END) {
            builder.advanceLexer();
            parseContent(builder);
            if (builder.getTokenType() == XmlTokenType.XML_END_TAG_START) {
                builder.advanceLexer();
                if (builder.getTokenType() == XmlTokenType.XML_NAME) {
                    if (name != null && !name.equals(builder.getTokenText())) {
                        builder.error("end tag of " + name + " expected");
                    }
                    builder.advanceLexer();
                }
                if (builder.getTokenType() == XmlTokenType.XML_TAG_END) {
                    builder.advanceLexer();
                } else {
                    builder.error("'>' expected");
                }
            } else {
                builder.error("end tag of " + name + " expected");
            }
        } else {
            builder.error("'>' expected");
        }
        tag.done(XmlElementType.XML_TAG);
    }

    private static void parseAttribute(PsiBuilder builder) {
        PsiBuilder.Marker attribute = builder.mark();
        builder.advanceLexer();
        if (builder.getTokenType() == XmlTokenType.XML_EQ) {
            builder.advanceLexer();
            if (builder.getTokenType() == XmlTokenType.XML_ATTRIBUTE_VALUE_START_DELIMITER) {
                PsiBuilder.Marker value = builder.mark();
                builder.advanceLexer();
                if (builder.getTokenType() == XmlTokenType.XML_ATTRIBUTE_VALUE_TOKEN) {
                    builder.advanceLexer();
                }
                if (builder.getTokenType() == XmlTokenType.XML_ATTRIBUTE_VALUE_END_DELIMITER) {
                    builder.advanceLexer();
                } else {
                    builder.error("closing quote expected");
                }
                value.done(XmlElementType.XML_ATTRIBUTE_VALUE);
            } else {
                builder.error("attribute value expected");
            }
        }
        attribute.done(XmlElementType.XML_ATTRIBUTE);
    }

    private static void skipTag(PsiBuilder builder) {
        builder.advanceLexer();
        while (!builder.eof() && builder.getTokenType() != XmlTokenType.XML_TAG_END
                && builder.getTokenType() != XmlTokenType.XML_START_TAG_START) {
            builder.advanceLexer();
        }
        if (builder.getTokenType() == XmlTokenType.XML_TAG_END) {
            builder.advanceLexer();
        }
    }
}
