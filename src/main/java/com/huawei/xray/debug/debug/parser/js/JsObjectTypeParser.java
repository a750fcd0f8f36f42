/*
 * Classifies a value node from a JavaScript debug session into an ObjectTypeEnum category.
 * getDebuggerValueTypeForAceJs first asks the project's watch data store for a type recorded under
 * the node's hash code and maps that name when one is found. Otherwise it infers the category from
 * the node's presentation class and raw text.
 */
package com.huawei.xray.debug.debug.parser.js;

import com.huawei.xray.debug.datacenter.WatchDaoFactory;
import com.huawei.xray.debug.debug.enums.ObjectTypeEnum;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.frame.presentation.XValuePresentation;
import com.intellij.xdebugger.impl.ui.tree.nodes.XValueNodeImpl;

import java.math.BigDecimal;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;

/**
 * 判断JS断点中的对象类型工具类
 *
 */
public class JsObjectTypeParser {
    /**
     * 根据对象属性数据获取该对象的类型
     * <p>
     * 获取对象类型，先从变量池获取，获取不到再从UI渲染上去判断
     *
     * @param project    项目空间
     * @param xValueNode 对象属性，对应JS断点调试中的该输出值
     * @return 该对象的类型
     */
    public static ObjectTypeEnum getDebuggerValueTypeForAceJs(@NotNull Project project,
            @NotNull XValueNodeImpl xValueNode) {
        // The key is xValueNode.hashCode(), so a recorded type is found only when the store holds
        // an entry under that same hash.
        String type = WatchDaoFactory.getWatchDao(project).queryNodeTypeByHashCode(xValueNode.hashCode());
        if (StringUtils.isNotEmpty(type)) {
            // Normalised so that " Number " and "NUMBER" both match "number".
            return getDebuggerValueTypeForAceJsByValueType(type.toLowerCase(Locale.ENGLISH).trim());
        } else {
            return getDebuggerValueTypeForAceJsByPresentation(xValueNode);
        }
    }

    /**
     * 根据变量池中记录的类型名获取该对象的类型
     *
     * @param type 类型名
     * @return 对象类型
     */
    private static ObjectTypeEnum getDebuggerValueTypeForAceJsByValueType(String type) {
        // Only number, string and boolean get their own category; any other recorded name, such as
        // "object", is OBJECT.
        switch (type) {
            case "number":
                return ObjectTypeEnum.NUMBER;
            case "string":
                return ObjectTypeEnum.CHARACTER;
            case "boolean":
                return ObjectTypeEnum.BOOLEAN;
            default:
                return ObjectTypeEnum.OBJECT;
        }
    }

    /**
     * 根据javascript 对象属性节点数据获取对象类型
     *
     * @param xValueNode javascript 对象属性节点数据
     * @return 对象类型
     */
    private static ObjectTypeEnum getDebuggerValueTypeForAceJsByPresentation(XValueNodeImpl xValueNode) {
        XValuePresentation presentation = xValueNode.getValuePresentation();
        String value = xValueNode.getRawValue();
        // Both a presentation and a raw value are needed; without either one the node is OBJECT.
        if (presentation != null && value != null) {
            String className = presentation.getClass().getSimpleName();
            switch (className) {
                case "XStringValuePresentation":
                    return ObjectTypeEnum.CHARACTER;
                case "XKeywordValuePresentation":
                    return ObjectTypeEnum.BOOLEAN;
                case "XNumericValuePresentation":
                case "XRegularValuePresentation":
                    // Numeric and regular presentations count as numbers only when the raw text
                    // parses as a BigDecimal: "42" and "-1.5e3" give NUMBER, while "NaN",
                    // "Infinity" and "abc" throw and give OBJECT.
                    try {
                        new BigDecimal(value);
                        return ObjectTypeEnum.NUMBER;
                    } catch (NumberFormatException ignore) {
                        return ObjectTypeEnum.OBJECT;
                    }
                default:
                    return ObjectTypeEnum.OBJECT;
            }
        }
        return ObjectTypeEnum.OBJECT;
    }
}
