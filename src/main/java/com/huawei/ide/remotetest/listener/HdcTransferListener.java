/*
 * Callback that receives a byte array from a transfer.
 */
package com.huawei.ide.remotetest.listener;

public interface HdcTransferListener {
    void transfer(byte[] bf);
}
