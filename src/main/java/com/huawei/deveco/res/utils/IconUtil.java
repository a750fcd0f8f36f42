/*
 * Loads the icons for the new-resource-directory dialog once, as static constants resolved through
 * the IDE icon manager.
 */
package com.huawei.deveco.res.utils;

import com.intellij.ui.IconManager;

import javax.swing.Icon;

/**
 * 图标工具类
 *
 */
public final class IconUtil {
    private IconUtil() {
    }

    /**
     * 根据路径加载图标
     *
     * @param path 路径
     * @return 图标
     */
    private static Icon load(String path) {
        // The path is resolved relative to IconUtil's class, so the files must be on this plugin's
        // classpath under /icon.
        return IconManager.getInstance().getIcon(path, IconUtil.class);
    }

    /**
     * 新建Resource目录对话框使用的图标
     */
    public static final class NewResource {
        /**
         * No instances; the nested class only holds the three icon constants.
         */
        private NewResource() {
        }

        /**
         * 可用的空对象
         */
        public static final Icon AVAILABLE_EMPTY = load("/icon/variable_empty.svg");

        /**
         * 选中的空对象
         */
        public static final Icon SELECTED_EMPTY = load("/icon/selected_empty.svg");

        /**
         * 星号
         */
        public static final Icon ASTERISK = load("/icon/asterisk.png");
    }
}
