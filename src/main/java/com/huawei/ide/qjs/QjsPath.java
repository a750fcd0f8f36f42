package com.huawei.ide.qjs;

import java.nio.file.Paths;

@Deprecated
public class QjsPath {
    private static String moduleRoot = "";

    private static final String PREFIX = "file:///";

    private static String fixPath(String path) {
        return path.replace("\\\\", "/").replace("\\", "/");
    }

    /**
     * get the path relative to root
     *
     * @param uri path, optionally starting with the file prefix
     * @param root root path
     * @return relative path
     */
    public static String getRelativePath(String uri, String root) {
        String realUri = uri;
        if (uri.startsWith(PREFIX)) {
            realUri = uri.substring(PREFIX.length());
        }
        // Records the module root as a side effect, so getBundlePath depends on this method having
        // run first. The root must end with this build path or substring throws.
        moduleRoot = root.substring(0, root.length() - "build/intermediates/res/debug/rich/assets/js/".length());
        // Skips the root, then "default" and one separator.
        uri = fixPath(realUri).substring(fixPath(root).length() + "default".length() + 1);
        // Drops a leading slash left over when the root has no trailing slash.
        return uri.charAt(0) == '/' ? uri.substring(1) : uri;
    }

    /**
     * get the bundle path
     *
     * @param relativePath relative path
     * @return bundle path
     */
    public static String getBundlePath(String relativePath) {
        return Paths.get(moduleRoot, "build/intermediates/res/debug/rich/assets/js/", "default", relativePath).toString();
    }
}
