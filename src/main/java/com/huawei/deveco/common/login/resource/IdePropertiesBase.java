package com.huawei.deveco.common.login.resource;

public class IdePropertiesBase {
    private final ResourceBundleUtils bundle;

    /**
     * 构造函数
     *
     * @param path 资源文件路径
     */
    public IdePropertiesBase(String path) {
        bundle = new ResourceBundleUtils(path);
    }

    /**
     * @param key 参数
     * @return String 相关字符串
     */
    public String getString(String key) {
        return bundle.getBundle().getString(key);
    }

    /**
     * 是否包含相关key值
     *
     * @param key 参数
     * @return 是否包含相关key值
     */
    public boolean containsKey(String key) {
        return bundle.getBundle().containsKey(key);
    }
}
