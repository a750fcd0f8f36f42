package com.huawei.ohostest.runner;

import com.android.ddmlib.IShellOutputReceiver;

import java.io.ByteArrayOutputStream;

public class ByteArrayOutputReceiver implements IShellOutputReceiver {
    /**
     * Static, so every receiver instance appends to one shared buffer that lasts as long as the
     * class.
     */
    private static ByteArrayOutputStream stream = new ByteArrayOutputStream();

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
