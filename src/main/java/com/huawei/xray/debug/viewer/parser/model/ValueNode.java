/*
 * Holds one displayed variable entry as a name, a separator sign and a value, plus an integer
 * reference, a leaf flag and a type string. A node can be built from its separate parts or from a
 * colored text whose fragments are split around a " = " or " -> " fragment, and every field stays
 * changeable through setters.
 */
package com.huawei.xray.debug.viewer.parser.model;

import com.intellij.ui.SimpleColoredText;

import java.util.ArrayList;
import java.util.Collections;

import org.codehaus.plexus.util.StringUtils;

public class ValueNode {
    private int reference;
    private String name;
    private String sign;
    private String value;
    private Boolean leaf;
    private String type;

    /**
     * Uses TREE as the type. The colored-text constructor also starts from this form.
     */
    public ValueNode(int reference, String name, String sign, String value, Boolean leaf) {
        this(reference, name, sign, value, leaf, ValueNodeTypeEnum.TREE.name());
    }

    public ValueNode(int reference, String name, String sign, String value, Boolean leaf, String type) {
        this.reference = reference;
        this.name = name;
        this.sign = sign;
        this.value = value;
        this.leaf = leaf;
        this.type = type;
    }

    /**
     * Starts with an empty name and sign and the whole text as the value, and splits only when
     * there are at least three fragments. For example, the fragments "count", " = ", "3" hold one
     * " = " and no arrow, so the index is 1, the name is "count", the sign is " = " and the value
     * is "3".
     */
    public ValueNode(int reference, SimpleColoredText simpleColoredText, Boolean leaf) {
        this(reference, "", "", simpleColoredText.toString(), leaf);
        ArrayList<String> texts = simpleColoredText.getTexts();
        if (texts.size() >= 3) {
            // Index 1 is kept when neither sign occurs exactly once on its own, such as with two "
            // = " fragments or one of each. The split then happens only if fragment 1 is itself a
            // sign.
            int index = 1;
            int arrowCount = Collections.frequency(texts, " -> ");
            int equalsCount = Collections.frequency(texts, " = ");
            if (arrowCount == 1 && equalsCount == 0) {
                index = texts.indexOf(" -> ");
            }
            if (arrowCount == 0 && equalsCount == 1) {
                index = texts.indexOf(" = ");
            }
            String signStr = texts.get(index);
            if (" = ".equals(signStr) || " -> ".equals(signStr)) {
                this.name = StringUtils.join(texts.subList(0, index).toArray(), "");
                this.sign = signStr;
                // The fragments after the sign are joined with no separator, so any later sign
                // fragment ends up inside the value.
                this.value = StringUtils.join(texts.subList(index + 1, texts.size()).toArray(), "");
            }
        }
    }

    public int getReference() {
        return reference;
    }

    public void setReference(int reference) {
        this.reference = reference;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Boolean getLeaf() {
        return leaf;
    }

    public void setLeaf(Boolean leaf) {
        this.leaf = leaf;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
