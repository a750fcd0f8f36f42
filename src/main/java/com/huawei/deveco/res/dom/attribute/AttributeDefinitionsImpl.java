/*
 * Builds an in-memory index of component styleables and their attributes by pull-parsing framework
 * XML files. Each file is scanned for a depth-1 "resource" element, then every "component" element
 * is turned into a styleable whose "attr" children become shared attribute definitions carrying
 * formats, enum or bit value mappings, descriptions taken from preceding XML comments, and a
 * required flag. Both maps live on one instance and are only filled during parsing, so lookups
 * through the two getters see whatever every parsed file contributed. A nested component folds its
 * attributes into a composite that wraps the enclosing styleable.
 */
package com.huawei.deveco.res.dom.attribute;

import com.google.common.base.Splitter;
import com.huawei.deveco.res.common.HarmonyConstants;
import com.huawei.deveco.res.common.ResourceReference;
import com.huawei.deveco.res.dom.ResourceNamespace;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.io.FileUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * AttributeDefinitionsImpl.java
 * <ul>
 *   <li><b>Usage: </b>
 *     Add styleable properties, attribute definitions, etc.
 * </ul>
 *
 */
public class AttributeDefinitionsImpl implements AttributeDefinitions {

    private static final Logger LOG = Logger.getInstance(AttributeDefinitionsImpl.class);
    private static final Splitter PIPE_SPLITTER = Splitter.on('|').trimResults();
    private static final int ATTR_GROUP_MAX_CHARACTERS = 40;
    /**
     * Keyed by attribute reference; one definition per name is shared by every component that
     * declares that attr, so formats and mappings from several declarations accumulate on the same
     * object.
     */
    private final @NotNull Map<ResourceReference, AttributeDefinition> myAttrs = new HashMap<>();
    /**
     * Filled through computeIfAbsent, so a component name seen again in a later file reuses the
     * existing styleable rather than replacing it.
     */
    private final @NotNull Map<ResourceReference, StyleableDefinitionImpl> myStyleables = new HashMap<>();

    /**
     * 解析framework文件
     */
    public static AttributeDefinitions parseFrameworkFiles(@NotNull File[] files) {
        // All files feed this single instance, so their results merge into the same two maps.
        AttributeDefinitionsImpl attributeDefinitions = new AttributeDefinitionsImpl();
        for (File file : files) {
            LOG.info("start to parse framework file");
            attributeDefinitions.addAttrsFromFile(file);
        }
        return attributeDefinitions;
    }

    /**
     * 解析属性信息
     *
     * @param value 属性值
     * @return 属性或者null
     */
    @Nullable
    private static Integer decodeIntegerValue(@NotNull String value) {
        try {
            // Long.decode accepts decimal, "0x"/"#" hex and leading-zero octal, e.g. "0x10" gives
            // 16 and "010" gives 8; intValue keeps the low 32 bits, so "0xFFFFFFFF" becomes -1.
            return Long.decode(value).intValue();
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Rejects empty comments and decorative ones starting with '*' or '=', e.g. "=====", so only
     * real text becomes a description.
     */
    private static boolean isNotEmptyOrAsciiArt(@NotNull String commentText) {
        if (commentText.isEmpty()) {
            return false;
        } else if (commentText.charAt(0) == '*') {
            return false;
        } else {
            return commentText.charAt(0) != '=';
        }
    }

    private static Set<AttributeFormat> parseAttrFormat(@NotNull String formatString) {
        // Splits a pipe list such as "color | reference" into trimmed names; names for which
        // fromXmlName returns null are skipped.
        Iterable<String> formats = PIPE_SPLITTER.split(formatString);
        Set<AttributeFormat> result = EnumSet.noneOf(AttributeFormat.class);

        for (String format : formats) {
            AttributeFormat attributeFormat = AttributeFormat.fromXmlName(format);
            if (attributeFormat != null) {
                result.add(attributeFormat);
            }
        }

        return result;
    }

    private String findNextComponent(XmlPullParser parser) throws IOException, XmlPullParserException {
        // Starts from the current event, so if the parser already sits on a component start tag it
        // is returned without advancing; events 1 and 2 are XmlPullParser END_DOCUMENT and
        // START_TAG.
        for (int event = parser.getEventType(); event != 1; event = parser.nextToken()) {
            if (event == 2 && "component".equals(parser.getName())) {
                return parser.getAttributeValue(null, "name");
            }
        }
        return null;
    }

    private void processComponentTag(XmlPullParser parser, String path) throws IOException, XmlPullParserException {
        String styleableName = this.findNextComponent(parser);
        // parseComponent leaves the parser on the component's end tag, so the next search moves
        // past it and finds the following sibling or a later component.
        while (styleableName != null) {
            this.parseComponent(parser, path, styleableName, parser.getDepth());
            styleableName = this.findNextComponent(parser);
        }
    }

    private StyleableDefinitionImpl parseComponent(XmlPullParser parser, String attrFile, String styleableName, int componentDepth) throws XmlPullParserException, IOException {
        StyleableDefinitionImpl created = new StyleableDefinitionImpl(ResourceNamespace.HARMONYOS, styleableName);
        // The newly built object is used only when no styleable with that reference exists yet.
        StyleableDefinitionImpl styleable = this.myStyleables.computeIfAbsent(created.getResourceReference(), key -> created);
        int event = parser.getEventType();
        String lastComment = null;
        String attrGroup = null;

        // The first check sees the component's own START_TAG, so the loop always advances at least
        // once.
        while (!this.isMatchedComponentEnd(parser, event, componentDepth)) {
            event = parser.nextToken();
            int depth = parser.getDepth();
            switch (event) {
                // 2 is START_TAG and 9 is COMMENT in XmlPullParser.
                case 2:
                    String tagName = parser.getName();
                    if ("component".equals(tagName)) {
                        StyleableDefinitionImpl parent = styleable;
                        CompositeAttributeDefinitions compositeStyleable = new CompositeAttributeDefinitions(parent);
                        // The recursive call registers the nested component under its name plus
                        // "_Children" and returns with the parser on the nested end tag; that end
                        // tag has the deeper depth, so the outer end check does not match it.
                        StyleableDefinitionImpl children = this.parseComponent(parser, attrFile, parser.getAttributeValue(null, "name") + "_Children", parser.getDepth());
                        compositeStyleable.addAdditionalAttributes(children.getAttributes());
                        styleable = compositeStyleable;
                        // Map.replace only swaps in the composite when an entry already exists
                        // under the composite's reference.
                        this.myStyleables.replace(styleable.getResourceReference(), styleable);
                    } else if ("attr".equals(tagName)) {
                        attrGroup = this.processComponentAttrs(parser, attrFile, styleable, lastComment, attrGroup);
                        // A comment describes only the next attr, so it is cleared once consumed.
                        lastComment = null;
                    }
                    break;
                case 9:
                    lastComment = this.getLastComment(parser, lastComment, depth);
                    break;
            }
        }

        return styleable;
    }

    private boolean isMatchedComponentEnd(XmlPullParser parser, int event, int depth) {
        // XmlPullParser reports an END_TAG at the same depth as its START_TAG, so comparing depths
        // pairs a component with its own closing tag and not with a nested one.
        return event == 3 && "component".equals(parser.getName()) && parser.getDepth() == depth;
    }

    private String getLastComment(XmlPullParser parser, String lastComment, int depth) {
        // Only comments inside an element count; a new comment replaces the previous one, while
        // rejected text keeps the old value.
        if (depth >= 1) {
            String commentText = parser.getText().trim();
            if (isNotEmptyOrAsciiArt(commentText)) {
                return commentText;
            }
        }

        return lastComment;
    }

    private String processComponentAttrs(XmlPullParser parser, String attrFile, StyleableDefinitionImpl styleable, String lastComment, String attrGroup) throws IOException, XmlPullParserException {
        String newAttrGroup = attrGroup;
        String tagName = parser.getName();
        switch (tagName) {
            case "attr":
                this.processAttrTag(parser, attrFile, lastComment, styleable);
                break;
            case "eat-comment":
                newAttrGroup = this.getAttributeGroup(lastComment, newAttrGroup);
                break;
        }

        return newAttrGroup;
    }

    private void addAttrsFromFile(@NotNull File file) {
        // The canonical path is used only in warning messages.
        String path = FileUtil.toCanonicalPath(file.getPath());

        try (InputStream stream = new BufferedInputStream(new FileInputStream(file))) {
            XmlPullParser parser = new KXmlParser();
            // Namespace processing makes getName return local names, so a prefixed tag still
            // compares equal to "component" or "attr".
            parser.setFeature("http://xmlpull.org/v1/doc/features.html#process-namespaces", true);
            // A null encoding lets the parser detect the encoding from the stream.
            parser.setInput(stream, null);

            while (this.hasNextResourceTag(parser)) {
                this.processComponentTag(parser, path);
            }

        } catch (IOException | XmlPullParserException e) {
            // A parse or read error stops this file only; definitions already added from it stay
            // in the maps.
            LOG.warn("Failed to parse " + path);
        }
    }

    private boolean hasNextResourceTag(XmlPullParser parser) throws IOException, XmlPullParserException {
        int event = 0;

        int depth;
        // depth is read after each nextToken, so it belongs to the event just produced; a root
        // element's start tag has depth 1.
        for (depth = 0; 1 != event; depth = parser.getDepth()) {
            if (2 == event && depth == 1 && "resource".equals(parser.getName())) {
                return true;
            }

            event = parser.nextToken();
        }

        return false;
    }

    private String getAttributeGroup(String lastComment, String attrGroup) {
        String group = attrGroup;
        if (lastComment != null && lastComment.length() <= ATTR_GROUP_MAX_CHARACTERS && !lastComment.startsWith("TODO:")) {
            group = lastComment;
            if (group.endsWith(".")) {
                group = group.substring(0, group.length() - 1);
            }
        }

        return group;
    }

    private void logWarning(String path, XmlPullParser parser, String msg) {
        LOG.warn(msg + path + " line " + parser.getLineNumber());
    }

    /**
     * 处理attr节点
     */
    private void processAttrTag(@NotNull XmlPullParser parser, @NotNull String attrFile, @Nullable String precedingComment, @Nullable StyleableDefinitionImpl parentStyleable) throws IOException, XmlPullParserException {
        Optional<String> attrName = this.getAttributeName(parser, attrFile);
        // The attr is registered and linked to the component before its body is read, so the
        // styleable references the same shared definition that is filled in below.
        if (attrName.isPresent() && this.isValidAttrName(parser, attrFile, attrName.get())) {
            AttributeDefinition attrDef = this.getAttributeDefinition(attrName.get());
            Optional.ofNullable(parentStyleable).ifPresent((value) -> value.addAttribute(attrDef));
            Set<AttributeFormat> formats = EnumSet.noneOf(AttributeFormat.class);
            String format = parser.getAttributeValue(null, "type");
            Optional.ofNullable(format).ifPresent((value) -> formats.addAll(parseAttrFormat(value)));
            String required = parser.getAttributeValue(null, "required");
            Map<String, Integer> valueMappings = null;
            Map<String, String> valueDescriptions = null;
            String lastComment = null;
            int attrTagDepth = parser.getDepth();

            int event;
            // Reads until the END_TAG at the attr's own depth; an empty "<attr/>" yields that end
            // tag straight away, and end tags of child elements sit one level deeper and are
            // passed over.
            do {
                event = parser.nextToken();

                switch (event) {
                    case 2:
                        String tagName = parser.getName();
                        // Whichever of enum or bit appears first wins; the other is not added
                        // later.
                        this.addAttributeFormat(formats, tagName);
                        String valueName = parser.getAttributeValue(null, "name");
                        // A child tag without a name only sets the format and is logged, and the
                        // pending comment stays for the next child.
                        if (valueName == null) {
                            LOG.warn("Unknown value for tag: " + tagName);
                        } else {
                            valueMappings = this.getValueMappings(parser, valueMappings, valueName);
                            valueDescriptions = this.getValueDescriptions(valueDescriptions, lastComment, valueName);
                            // The comment is cleared so it describes only the value directly after
                            // it.
                            lastComment = null;
                        }
                        break;
                    case 9:
                        String commentText = parser.getText().trim();
                        if (isNotEmptyOrAsciiArt(commentText)) {
                            lastComment = commentText;
                        }
                }
            } while (event != 3 || parser.getDepth() > attrTagDepth);

            // Formats, description, mappings and the required flag are applied only after the
            // whole body is read, since child tags can add enum or bit formats.
            attrDef.addFormats(formats);
            this.setAttributePrecedingComment(precedingComment, parentStyleable, attrDef);
            this.setAttributeDef(attrDef, valueMappings, valueDescriptions);
            this.setAttributeRequired(attrDef, required);
        }
    }

    private Map<String, Integer> getValueMappings(@NotNull XmlPullParser parser, Map<String, Integer> valueMappings, String valueName) {
        String strIntValue = parser.getAttributeValue(null, "value");
        // A missing or undecodable value attribute is stored as a null integer under the name.
        Integer intValue = strIntValue == null ? null : decodeIntegerValue(strIntValue);
        Map<String, Integer> map = valueMappings;
        if (map == null) {
            map = new HashMap<>();
        }

        // putIfAbsent keeps the first value for a repeated name within one attr.
        map.putIfAbsent(valueName, intValue);
        return map;
    }

    private AttributeDefinition getAttributeDefinition(String attrName) {
        // Looks up an existing definition so a second declaration of the same name adds to it.
        AttributeDefinition attrDef = myAttrs.get(ResourceReference.attr(ResourceNamespace.HARMONYOS, attrName));
        if (attrDef == null) {
            attrDef = new AttributeDefinition(ResourceNamespace.HARMONYOS, attrName, null);
            myAttrs.put(attrDef.getResourceReference(), attrDef);
        }

        return attrDef;
    }

    private void setAttributePrecedingComment(@Nullable String precedingComment, @Nullable StyleableDefinitionImpl parentStyleable, @NotNull AttributeDefinition attrDef) {
        if (precedingComment != null) {
            // The description is recorded together with the owning styleable's reference, or null
            // when there is no owner.
            attrDef.setDescription(precedingComment, parentStyleable == null ? null : parentStyleable.getResourceReference());
        }

    }

    private void setAttributeDef(@NotNull AttributeDefinition attrDef, Map<String, Integer> valueMappings, Map<String, String> valueDescriptions) {
        if (valueMappings != null) {
            attrDef.setValueMappings(valueMappings);
        }

        if (valueDescriptions != null) {
            attrDef.setValueDescriptions(valueDescriptions);
        }

    }

    private void setAttributeRequired(@NotNull AttributeDefinition attrDef, @Nullable String required) {
        // Only the exact string "true" marks the attr required; nothing here clears the flag, so
        // once set it stays set across later declarations.
        if (required != null && required.equals("true")) {
            attrDef.setRequired(true);
        }

    }

    private boolean isValidAttrName(@NotNull XmlPullParser parser, String path, String attrName) {
        if (attrName != null) {
            // A colon left after prefix stripping, as in "app:foo", means a foreign namespace, and
            // the attr is dropped with a warning.
            if (attrName.indexOf(':') >= 0) {
                this.logWarning(path, parser, "Found attr tag with an invalid name at ");
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    private Optional<String> getAttributeName(@NotNull XmlPullParser parser, String path) {
        String attrName = parser.getAttributeValue(null, "name");
        if (attrName == null) {
            this.logWarning(path, parser, "Found attr tag with no name at ");
            return Optional.empty();
        } else {
            if (attrName.startsWith("ohos:")) {
                // Only the "ohos:" prefix is removed, by the length constant; other prefixes are
                // left for isValidAttrName to reject.
                attrName = attrName.substring(HarmonyConstants.HARMONY_NS_NAME_PREFIX_LEN);
            }

            return Optional.of(attrName);
        }
    }

    private Map<String, String> getValueDescriptions(Map<String, String> valueDescriptions, String lastComment, String valueName) {
        Map<String, String> map = valueDescriptions;
        // Returns the map unchanged, possibly null, when there is no pending comment, so the map
        // is created lazily.
        if (lastComment != null) {
            if (map == null) {
                map = new HashMap<>();
            }

            map.putIfAbsent(valueName, lastComment);
        }

        return map;
    }

    private void addAttributeFormat(@NotNull Set<AttributeFormat> formats, @NotNull String tagName) {
        if (tagName.equals("enum") && !formats.contains(AttributeFormat.BIT)) {
            formats.add(AttributeFormat.ENUM);
        } else if (tagName.equals("bit") && !formats.contains(AttributeFormat.ENUM)) {
            formats.add(AttributeFormat.BIT);
        }

    }

    @Nullable
    @Override
    public StyleableDefinition getStyleableDefinition(@NotNull ResourceReference styleable) {
        // Returns null when the reference was never parsed.
        return this.myStyleables.get(styleable);
    }

    @Nullable
    @Override
    public AttributeDefinition getAttrDefinition(@NotNull ResourceReference attr) {
        return this.myAttrs.get(attr);
    }
}
