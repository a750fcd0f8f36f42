/*
 * Loads a ResourceBundle by base name on demand and keeps it only through a soft reference, so the
 * garbage collector may drop it and the next getBundle call loads it again.
 */
package com.huawei.deveco.common.login.resource;

import com.intellij.reference.SoftReference;

import java.lang.ref.Reference;
import java.util.ResourceBundle;

/**
 * 资源配置文件工具类
 */
public class ResourceBundleUtils {
    private final String path;
    private Reference<ResourceBundle> messageBundle;

    /**
     * 构造函数
     *
     * @param path 传入路径
     */
    public ResourceBundleUtils(String path) {
        this.path = path;
    }

    /**
     * 使用软引用的方式，在GC运行时，会进行回收内存区域
     *
     * @param pathBundle 路径
     * @return ResourceBundle
     */
    private ResourceBundle initBundle(String pathBundle) {
        // dereference yields null both before the first load and after the collector has cleared
        // the reference.
        ResourceBundle bundle = SoftReference.dereference(messageBundle);
        if (null == bundle) {
            bundle = ResourceBundle.getBundle(pathBundle);
            // A new soft reference replaces the old one each time the bundle has to be reloaded.
            messageBundle = new java.lang.ref.SoftReference<>(bundle);
        }
        return bundle;
    }

    public ResourceBundle getBundle() {
        return initBundle(path);
    }

    /**
     * 获取路径信息
     *
     * @return String
     */
    public String getPath() {
        return path;
    }
}
