/*
 * Static helpers that check whether an IntelliJ JSON PSI element is an object, array, string
 * literal, property or file, and cast it to that type. Each asX method runs its matching isX check
 * first. On a mismatch it returns null instead of throwing, so callers must null-check the result.
 */
package com.huawei.deveco.res.json.schema.utils;

import com.intellij.json.psi.JsonArray;
import com.intellij.json.psi.JsonFile;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.json.psi.JsonValue;
import com.intellij.psi.PsiElement;

/**
 * 文件称：JsonPsiUtils
 * 文件描述：对json psi的类型判断，类型强制转换
 */
public class JsonPsiUtils {
    /**
     * 是否是Json对象
     *
     * @param psiProp psi元素
     * @return boolean
     */
    public static boolean isJsonObject(PsiElement psiProp) {
        // instanceof is false for null, so a null element gives false here, and asJsonObject then
        // returns null.
        return psiProp instanceof JsonObject;
    }

    /**
     * 转Json对象
     *
     * @param jsonElement 元素
     * @return JsonObject
     */
    public static JsonObject asJsonObject(PsiElement jsonElement) {
        return isJsonObject(jsonElement) ? (JsonObject) jsonElement : null;
    }

    /**
     * 转Json数组
     *
     * @param jsonElement 元素
     * @return JsonArray
     */
    public static JsonArray asJsonArray(PsiElement jsonElement) {
        return isJsonArray(jsonElement) ? (JsonArray) jsonElement : null;
    }

    /**
     * Checks for the JSON array PSI type; asJsonArray runs this check before it casts.
     */
    public static boolean isJsonArray(PsiElement jsonElement) {
        return jsonElement instanceof JsonArray;
    }

    /**
     * 是否是Json字符串对象
     *
     * @param jsonValue 值
     * @return boolean
     */
    public static boolean isJsonStringLiteral(JsonValue jsonValue) {
        return jsonValue instanceof JsonStringLiteral;
    }

    /**
     * Returns null when the value is null or is another JSON value, such as a number or an object.
     */
    public static JsonStringLiteral asJsonStringLiteral(JsonValue jsonValue) {
        return isJsonStringLiteral(jsonValue) ? (JsonStringLiteral) jsonValue : null;
    }

    /**
     * 是否是jsonproperty
     *
     * @param psiElement psi元素
     * @return boolean
     */
    public static boolean isJsonProperty(PsiElement psiElement) {
        return psiElement instanceof JsonProperty;
    }

    /**
     * Returns null for any element that is not a property, for example an object or a whole file.
     */
    public static JsonProperty asJsonProperty(PsiElement psiElement) {
        return isJsonProperty(psiElement) ? (JsonProperty) psiElement : null;
    }

    /**
     * 是否是json文件
     *
     * @param psiElement psi元素
     * @return boolean
     */
    public static boolean isJsonFile(PsiElement psiElement) {
        return psiElement instanceof JsonFile;
    }
}
