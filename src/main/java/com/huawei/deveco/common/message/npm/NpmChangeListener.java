package com.huawei.deveco.common.message.npm;

/**
 * Subscriber of NpmChangeTopic: gets the new path.
 */
public interface NpmChangeListener {
    void actionPerformed(String npmPath);
}
