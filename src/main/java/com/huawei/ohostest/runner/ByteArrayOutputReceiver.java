package com.huawei.ohostest.runner;

import com.android.ddmlib.IShellOutputReceiver;

import java.io.ByteArrayOutputStream;

public class ByteArrayOutputReceiver implements IShellOutputReceiver {
    /**
     * Per instance, so each receiver keeps only the output of its own command and the buffer
     * lasts as long as the receiver.
     */
    private ByteArrayOutputStream stream = new ByteArrayOutputStream();

    public ByteArrayOutputReceiver() {
    }

    @Override
    public void addOutput(byte[] data, int offset, int length) {
        stream.write(data, offset, length);
    }

    @Override
    public void flush() {
    }

    @Override
    public boolean isCancelled() {
        return false;
    }
}
