package com.huawei.deveco.common.message.previewer;

import java.util.Map;

/**
 * Subscriber of PreviewChangeTopic: stops the previewer before its SDK changes and may put its
 * outcome under "STATUS" in the shared result map.
 */
public interface PreviewerSdkUpdateListener {
    void stopSimulator(Map<String, String> result);
}
