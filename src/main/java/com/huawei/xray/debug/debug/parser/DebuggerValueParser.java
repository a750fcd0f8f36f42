/*
 * Static helpers turn raw debugger strings into values for watch entries. NUMBER becomes a
 * BigDecimal, keeping the string when parsing fails. CHARACTER is wrapped in quotes, and any other
 * type stays raw. The JS path quotes strings itself, while the Java and native paths share one
 * base routine that copies the quoting shown in the node's text. A separate helper splits rendered
 * map-entry fragments into a key and a value.
 */
package com.huawei.xray.debug.debug.parser;

import com.huawei.xray.debug.debug.enums.ObjectTypeEnum;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.xdebugger.impl.ui.tree.nodes.XValueNodeImpl;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.codehaus.plexus.util.StringUtils;

public class DebuggerValueParser {
    private static final Logger LOG = Logger.getInstance(DebuggerValueParser.class);

    private static final Object LOCK = new Object();
    private static final SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private static final SimpleDateFormat GMT_SDF = new SimpleDateFormat("EEE MMM dd hh:mm:ss z yyyy", Locale.ENGLISH);

    /**
     * 获取 ACE JS 类型的变量信息
     *
     * @param type type
     * @param value value
     * @return Object
     */
    public static Object getDebuggerValueForAceJs(ObjectTypeEnum type, String value) {
        // Only NumberFormatException is caught: "1e3" becomes BigDecimal 1E+3, while "NaN" stays
        // the string "NaN".
        if (type.equals(ObjectTypeEnum.NUMBER)) {
            try {
                return new BigDecimal(value);
            } catch (NumberFormatException ex) {
                return value;
            }
        } else if (type.equals(ObjectTypeEnum.CHARACTER)) {
            // The result is a String with double quotes added, e.g. abc becomes "abc".
            return '"' + value + '"';
        }
        return value;
    }

    /**
     * 获取本地C语言类型的变量信息
     *
     * @param type type
     * @param node node
     * @return Object
     */
    public static Object getDebuggerValueForNativeLldb(ObjectTypeEnum type, XValueNodeImpl node) {
        return getDebuggerValueBase(type, node);
    }

    /**
     * 获取JAVA 类型的变量信息
     *
     * @param type type
     * @param node node
     * @return Object
     */
    public static Object getDebuggerValueForJava(ObjectTypeEnum type, XValueNodeImpl node) {
        return getDebuggerValueBase(type, node);
    }

    /**
     * 获取 MAP 类型的 keyValue
     *
     * @param textList textList
     * @return Map
     */
    public static Map<String, String> getDebuggerValueForMap(List<String> textList) {
        Map<String, String> map = new HashMap<>();
        // Fewer than three fragments give an empty map.
        if (textList.size() >= 3) {
            // The separator is searched for only when exactly one " -> " or one " = " appears and
            // not the other; otherwise fragment 1 is tested.
            int index = 1;
            int arrowCount = Collections.frequency(textList, " -> ");
            int equalsCount = Collections.frequency(textList, " = ");
            if (arrowCount == 1 && equalsCount == 0) {
                index = textList.indexOf(" -> ");
            }
            if (arrowCount == 0 && equalsCount == 1) {
                index = textList.indexOf(" = ");
            }
            String signStr = textList.get(index);
            if (" = ".equals(signStr) || " -> ".equals(signStr)) {
                // Example: ["a","b"," -> ","c"] gives index 2, name "ab" and value "c"; if the
                // tested fragment is not a separator, the map stays empty.
                String name = StringUtils.join(textList.subList(0, index).toArray(), "");
                String value = StringUtils.join(textList.subList(index + 1, textList.size()).toArray(), "");
                map.put(name, value);
            }
        }
        return map;
    }

    private static Object getDebuggerValueBase(ObjectTypeEnum type, XValueNodeImpl node) {
        String value = node.getRawValue();
        // Null or empty raw values return before any type handling, so NUMBER never tries to parse
        // them.
        if (org.apache.commons.lang.StringUtils.isEmpty(value)) {
            return value;
        }
        if (ObjectTypeEnum.NUMBER.equals(type)) {
            try {
                return new BigDecimal(value);
            } catch (NumberFormatException ex) {
                return value;
            }
        } else if (ObjectTypeEnum.CHARACTER.equals(type)) {
            return getDebuggerValueForString(node, value);
        }
        return value;
    }

    private static String getDebuggerValueForString(XValueNodeImpl node, String value) {
        // Wraps the value in the quote style the node's text shows as exactly two fragments; two
        // double-quote fragments win over single quotes, otherwise the value is returned bare.
        ArrayList<String> texts = node.getText().getTexts();
        int doubleQuotation = Collections.frequency(texts, "\"");
        int singleQuotation = Collections.frequency(texts, "'");
        if (doubleQuotation == 2) {
            return '"' + value + '"';
        }
        if (singleQuotation == 2) {
            return '\'' + value + '\'';
        }
        return value;
    }
}
