/*
 * Folder and file names that BuildPathInfo joins into paths under a module's build directory, such
 * as intermediates/javac/<variant>.
 */
package com.huawei.tools.idea.common.path;

public class PathConstants {
    /**
     * 目录名
     */
    public static final String OUTPUTS = "outputs";
    public static final String GENERATED = "generated";
    public static final String INTERMEDIATES = "intermediates";

    public static final String SOURCE = "source";

    public static final String JAVAC = "javac";
    public static final String RES = "res";
    /**
     * Used only inside generated/source/r/classes, the resource table folder.
     */
    public static final String R = "r";
    public static final String HAP = "hap";
    public static final String JS_MANIFEST = "jsManifest";

    public static final String CLASSES = "classes";
}
