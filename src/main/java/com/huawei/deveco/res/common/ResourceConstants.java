/*
 * Names the resource subfolders that ResourceFolderType maps to its constants, plus the base
 * folder name, the ".hml" suffix and the onClick attribute name; it has only constants and cannot
 * be instantiated.
 */
package com.huawei.deveco.res.common;

public final class ResourceConstants {
    public static final String FD_RES_ANIMATION = "animation";
    public static final String FD_RES_ELEMENT = "element";
    public static final String FD_RES_GRAPHIC = "graphic";
    public static final String FD_RES_LAYOUT = "layout";
    public static final String FD_RES_MEDIA = "media";
    public static final String FD_RES_PROFILE = "profile";
    public static final String FD_RES_RAWFILE = "rawfile";
    public static final String FD_RES_BASE = "base";
    public static final String HML_SUFFIX = ".hml";

    public static final String ATTR_ON_CLICK = "onClick";

    private ResourceConstants() {
    }
}
