package com.huawei.ide.remotetest.util.observer;

import java.awt.image.BufferedImage;

/**
 * 监听接口
 */
public interface ScreenImageObserver {
    // 通知观察者
    void onImageChange(BufferedImage bufferedImage);
}
