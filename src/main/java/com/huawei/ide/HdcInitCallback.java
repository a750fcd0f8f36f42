package com.huawei.ide;

/**
 * Told when the device bridge (hdc) is ready, or could not be started.
 */
public interface HdcInitCallback {
    void success();

    void fail();
}
