/*
 * Maps the type name LLDB reports for a native debugger node to a coarse ObjectTypeEnum category.
 * getDebuggerValueTypeForNativeLldb normalises the name step by step: it lower-cases it, drops
 * template arguments and namespaces, catches pointers and arrays, keeps the last word, and strips
 * a leading __ and a trailing _t along with any 16/32/64 width. It then hands the bare name to
 * getObjectTypeEnumByType for a table lookup, where anything not recognised falls to OBJECT.
 */
package com.huawei.xray.debug.debug.parser.cpp;

import com.huawei.histudio.cpp.debugger.frame.LldbValueNode;
import com.huawei.xray.debug.debug.enums.ObjectTypeEnum;
import com.intellij.xdebugger.frame.XValue;

import java.util.Locale;

/**
 * 解析LLDB C++对象类型工具类
 *
 */
public class NativeLldbObjectTypeParser {
    /**
     * 根据对象属性数据获取该对象的类型
     *
     * @param xValue 对象属性数据
     * @return 该对象的类型
     */
    public static ObjectTypeEnum getDebuggerValueTypeForNativeLldb(XValue xValue) {
        // Values not backed by an LLDB node carry no type name to inspect, so they default to
        // OBJECT.
        if (!(xValue instanceof LldbValueNode)) {
            return ObjectTypeEnum.OBJECT;
        }
        LldbValueNode lldbValueNode = (LldbValueNode) xValue;
        String myType = lldbValueNode.getMyType();
        // 忽略大小写
        String typeStr = myType.trim().toLowerCase(Locale.ENGLISH);

        // 去除尖括号 并且 尖括号里面的字符也要去除
        // 例如： std::forward_list<int, std::allocator<int>> 转换后 std::forward_list
        typeStr = typeStr.replaceAll("\\<.*\\>", "");

        // 先把名字空间 std去除———— std:xxx
        int position = typeStr.lastIndexOf("::");
        if (position != -1 && position < typeStr.length()) {
            // Keeps only the text after the last "::", so "std::vector" becomes "vector"; template
            // arguments were already removed, so no "::" inside them can be picked here.
            typeStr = typeStr.substring(position + 2);
        }

        // 指针类型按普通对象处理
        if (typeStr.contains("*")) {
            return ObjectTypeEnum.OBJECT;
        }

        // A bracket marks a C array such as "int [4]"; this is checked after pointers, so "int
        // (*)[4]" stays OBJECT.
        if (typeStr.contains("[")) {
            return ObjectTypeEnum.ARRAY;
        }

        // 按空格拆分，取最后一段作为类型名
        String[] typeList = typeStr.trim().split(" ");
        // Drops qualifiers and sign words by keeping the last token, so "unsigned int" gives "int"
        // and "const bool" gives "bool". An empty name splits into one empty token, which ends in
        // OBJECT.
        typeStr = typeList[typeList.length - 1];

        // 去除 __ , 例如: __int8_t
        if (typeStr.startsWith("__")) {
            typeStr = typeStr.substring(2);
        }

        // 去除后缀_t ， 例如： xxx_t
        if (typeStr.endsWith("_t")) {
            typeStr = typeStr.substring(0, typeStr.length() - 2);

            // 去除后缀 16-32-64
            if (typeStr.endsWith("16") || typeStr.endsWith("32") || typeStr.endsWith("64")) {
                // For example, "uint32_t" becomes "uint32" and then "uint" (NUMBER), while
                // "__int8_t" becomes "int8" and keeps its width, landing in CHARACTER.
                typeStr = typeStr.substring(0, typeStr.length() - 2);
            }
        }

        // 判断对象类型
        return getObjectTypeEnumByType(typeStr.trim());
    }

    private static ObjectTypeEnum getObjectTypeEnumByType(String typeStr) {
        switch (typeStr) {
            case "int":
            case "jint":
            case "jsize":
            case "uint":
            case "dword":
            case "jdword":
            case "float":
            case "jfloat":
            case "double":
            case "jdouble":
            case "short":
            case "jshort":
            case "long":
            case "jlong":
            case "signed":
            case "unsigned":
                return ObjectTypeEnum.NUMBER;
            case "char":
            case "jchar":
            case "byte":
            case "jbyte":
            case "int8":
            case "uint8":
            case "wchar":
            case "wchar_t":
            case "string":
            case "jstring":
                return ObjectTypeEnum.CHARACTER;
            case "bool":
            case "jboolean":
                return ObjectTypeEnum.BOOLEAN;
            case "map":
                return ObjectTypeEnum.MAP;
            case "list":
            case "forward_list":
            case "vector":
            case "set":
            case "array":
            case "queue":
            case "deque":
                return ObjectTypeEnum.ARRAY;
            default:
                return ObjectTypeEnum.OBJECT;
        }
    }
}
