// Stand-in for the maker's absent library com.huawei.code: only what this plug-in calls.
package com.huawei.code.complete.util;

import java.util.ArrayList;
import java.util.List;

/** Operations on canonical type texts such as "java.util.Map<java.lang.String, java.util.List<Foo>>". */
public final class TypeNameUtil {
    private TypeNameUtil() {
    }

    /** Drops the packages of every name: "java.util.List<java.lang.String>" gives "List<String>". */
    public static String shorten(String type) {
        StringBuilder result = new StringBuilder();
        StringBuilder name = new StringBuilder();
        for (char c : type.toCharArray()) {
            if (Character.isJavaIdentifierPart(c) || c == '.') {
                name.append(c);
            } else {
                result.append(shortName(name.toString())).append(c);
                name.setLength(0);
            }
        }
        return result.append(shortName(name.toString())).toString();
    }

    private static String shortName(String name) {
        return name.endsWith(".") ? name : name.substring(name.lastIndexOf('.') + 1);
    }

    /** The names in a type, outer first: "Map<String, List<Foo>>" gives Map, String, List, Foo. */
    public static List<String> splitToAtomic(String type) {
        List<String> result = new ArrayList<>();
        for (String part : type.split("[<>,\\[\\]\\s&]+")) {
            if (!part.isEmpty() && !"?".equals(part) && !"extends".equals(part) && !"super".equals(part)) {
                result.add(part);
            }
        }
        return result;
    }

    public static String withoutGenerics(String type) {
        int generics = type.indexOf('<');
        return generics < 0 ? type : type.substring(0, generics);
    }

    /** The element type of an array or varargs type, the type itself otherwise. */
    public static String getBaseType(String type) {
        String result = type.trim();
        while (result.endsWith("[]") || result.endsWith("...")) {
            result = result.substring(0, result.length() - (result.endsWith("[]") ? 2 : 3)).trim();
        }
        return result;
    }
}
