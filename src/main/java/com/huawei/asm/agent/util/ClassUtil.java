package com.huawei.asm.agent.util;

/**
 * 类名使用工具
 *
 */
public class ClassUtil {
    /**
     * TYPE_CLASS
     */
    private static final byte TYPE_CLASS = 'L';

    /**
     * CLASS_END
     */
    private static final byte CLASS_END = ';';

    /**
     * java.lang.String to java/lang/String
     * @param name
     * @return class
     */
    public static String toSlashSeparatedName(String name) {
        return name == null || "".equals(name) ? "" : name.replace('.', '/');
    }

    /**
     * java/lang/String to java.lang.String
     * @param name class
     * @return
     */
    public static String toDotSeparatedName(String name) {
        return name == null || "".equals(name) ? "" : name.replace('/', '.');
    }

    /**
     * java.lang.String to Ljava/lang/String;
     * @param className class
     * @return
     */
    public static String toByteCodeClassName(String className) {
        // The char casts are needed because a byte added to a String appends its numeric value,
        // not the letter.
        return className == null || "".equals(className)
                ? ""
                : (char) TYPE_CLASS + toSlashSeparatedName(className) + (char) CLASS_END;
    }

    /**
     * Ljava/lang/String; to java.lang.String
     *
     * @param className
     * @return
     */
    public static String toDotSeparateFullClassName(String className) {
        // Drops the first and last characters without checking them, so "Ljava/lang/String;" gives
        // "java.lang.String". Replacing does not change the length, so the original indices still
        // apply.
        return className == null || className.length() <= 1
                ? ""
                : toDotSeparatedName(className).substring(1, className.length() - 1);
    }

    /**
     * Ljava/lang/String; to java/lang/String
     *
     * @param className
     * @return
     */
    public static String toSlashSeparateFullClassName(String className) {
        return className == null || className.length() <= 1
                ? ""
                : toSlashSeparatedName(className).substring(1, className.length() - 1);
    }
}
