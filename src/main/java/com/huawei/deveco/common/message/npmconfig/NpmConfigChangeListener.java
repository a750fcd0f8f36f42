package com.huawei.deveco.common.message.npmconfig;

/**
 * Subscriber of NpmConfigChangeTopic: gets the new path.
 */
public interface NpmConfigChangeListener {
    void actionPerformed(String npmConfigPath);
}
