/*
 * Classifies a Java debugger value into an ObjectTypeEnum category in two stages.
 * getDebuggerValueTypeForJava first matches the simple class name of the underlying debuggee
 * value, which settles primitives, strings and arrays directly. For any other value it falls back
 * to getObjectType4JavaByRender, which inspects the renderer the descriptor last used and
 * delegates to one of three name-based lookup tables. Values that are not JavaValue instances, or
 * whose descriptor holds no value, are reported as OBJECT.
 */
package com.huawei.xray.debug.debug.parser.java;

import com.huawei.xray.debug.debug.enums.ObjectTypeEnum;
import com.intellij.debugger.engine.JavaValue;
import com.intellij.debugger.ui.tree.render.ArrayRenderer;
import com.intellij.debugger.ui.tree.render.CompoundReferenceRenderer;
import com.intellij.debugger.ui.tree.render.PrimitiveRenderer;
import com.intellij.debugger.ui.tree.render.Renderer;
import com.intellij.debugger.ui.tree.render.UnboxableTypeRenderer;
import com.intellij.xdebugger.frame.XValue;

/**
 * 判断java断点中的对象类型工具类
 *
 */
public class JavaObjectTypeParser {
    /**
     * 获取java中对象类型
     *
     * @param xValue 对象属性
     * @return Java中对象类型
     */
    public static ObjectTypeEnum getDebuggerValueTypeForJava(XValue xValue) {
        String className;
        // Both conditions must hold before any class name is read; a null descriptor value skips
        // straight to OBJECT.
        if (xValue instanceof JavaValue && ((JavaValue) xValue).getDescriptor().getValue() != null) {
            // The name is that of the runtime class implementing the value, so matching depends on
            // those class names: "IntegerValueImpl" maps to NUMBER and "StringReferenceImpl" maps
            // to CHARACTER.
            className = ((JavaValue) xValue).getDescriptor().getValue().getClass().getSimpleName();
            switch (className) {
                case "ByteValueImpl":
                case "ShortValueImpl":
                case "LongValueImpl":
                case "IntegerValueImpl":
                case "FloatValueImpl":
                case "DoubleValueImpl":
                    return ObjectTypeEnum.NUMBER;
                case "StringReferenceImpl":
                case "CharValueImpl":
                    return ObjectTypeEnum.CHARACTER;
                case "BooleanValueImpl":
                    return ObjectTypeEnum.BOOLEAN;
                case "ArrayReferenceImpl":
                    return ObjectTypeEnum.ARRAY;
                default:
                    // Unmatched names break out of the switch and go on to the renderer-based
                    // check below.
                    break;
            }
            JavaValue javaValue = (JavaValue) xValue;
            // The last renderer is the one the descriptor last applied, so renderer-level views
            // such as boxed types and collections can still be told apart when the class name gave
            // no answer.
            Renderer lastRenderer = javaValue.getDescriptor().getLastRenderer();
            return getObjectType4JavaByRender(lastRenderer, javaValue);
        }
        return ObjectTypeEnum.OBJECT;
    }

    /**
     * 根据render 方式获取对象的类型
     *
     * @param lastRenderer 渲染
     * @param javaValue    对象属性数据
     * @return 对象类型
     */
    public static ObjectTypeEnum getObjectType4JavaByRender(Renderer lastRenderer, JavaValue javaValue) {
        // The checks run in order and the first matching renderer kind decides; with no renderer
        // there is nothing to go on, so the result is OBJECT.
        if (lastRenderer == null) {
            return ObjectTypeEnum.OBJECT;
        }

        if (lastRenderer instanceof PrimitiveRenderer) {
            return getObjectType4PrimitiveRenderer(javaValue.getClass().getSimpleName());
        }

        if (lastRenderer instanceof UnboxableTypeRenderer) {
            // Matches the renderer's own class name, so an IntegerRenderer gives NUMBER.
            return getObjectType4UnboxRenderer(lastRenderer.getClass().getSimpleName());
        }

        if (lastRenderer instanceof ArrayRenderer) {
            return ObjectTypeEnum.ARRAY;
        }

        if (lastRenderer instanceof CompoundReferenceRenderer) {
            // Matches the renderer's display name rather than its class, so "Map.Entry" gives MAP
            // and "Collection" gives ARRAY.
            return getObjectType4CompoundReferenceRenderer(((CompoundReferenceRenderer) lastRenderer).getName());
        }
        return ObjectTypeEnum.OBJECT;
    }

    /**
     * 获取java PrimitiveRenderer 渲染方式的对象类型
     *
     * @param className 该对象的类名
     * @return 对象的类型
     */
    private static ObjectTypeEnum getObjectType4PrimitiveRenderer(String className) {
        switch (className) {
            case "ByteValueImpl":
            case "ShortValueImpl":
            case "LongValueImpl":
            case "IntegerValueImpl":
            case "FloatValueImpl":
            case "DoubleValueImpl":
                return ObjectTypeEnum.NUMBER;
            case "CharValueImpl":
                return ObjectTypeEnum.CHARACTER;
            case "BooleanValueImpl":
                return ObjectTypeEnum.BOOLEAN;
            default:
                return ObjectTypeEnum.OBJECT;
        }
    }

    /**
     * 获取java UnboxableTypeRenderer 的对象类型
     *
     * @param rendererName 类名
     * @return 对象类型
     */
    private static ObjectTypeEnum getObjectType4UnboxRenderer(String rendererName) {
        switch (rendererName) {
            case "ByteRenderer":
            case "ShortRenderer":
            case "LongRenderer":
            case "IntegerRenderer":
            case "FloatRenderer":
            case "DoubleRenderer":
                return ObjectTypeEnum.NUMBER;
            case "CharacterRenderer":
                return ObjectTypeEnum.CHARACTER;
            case "BooleanRenderer":
                return ObjectTypeEnum.BOOLEAN;
            default:
                return ObjectTypeEnum.OBJECT;
        }
    }

    /**
     * 获取java CompoundReferenceRenderer 的对象类型
     *
     * @param rendererName 渲染器名称
     * @return 对象类型
     */
    private static ObjectTypeEnum getObjectType4CompoundReferenceRenderer(String rendererName) {
        // The names cover boxed primitives and the List/Collection and Map/Map.Entry views; any
        // other renderer name is OBJECT.
        switch (rendererName) {
            case "Byte":
            case "Short":
            case "Long":
            case "Integer":
            case "Float":
            case "Double":
                return ObjectTypeEnum.NUMBER;
            case "Character":
                return ObjectTypeEnum.CHARACTER;
            case "Boolean":
                return ObjectTypeEnum.BOOLEAN;
            case "List":
            case "Collection":
                return ObjectTypeEnum.ARRAY;
            case "Map":
            case "Map.Entry":
                return ObjectTypeEnum.MAP;
            default:
                return ObjectTypeEnum.OBJECT;
        }
    }
}
