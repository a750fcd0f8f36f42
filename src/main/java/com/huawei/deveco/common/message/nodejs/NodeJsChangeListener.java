package com.huawei.deveco.common.message.nodejs;

/**
 * Subscriber of NodeJsChangeTopic: gets the new path.
 */
public interface NodeJsChangeListener {
    void actionPerformed(String nodejsPath);
}
