package com.android.ddmlib;

/**
 * An app's process on the given device as ddmlib lists it, here with no JDWP channel (ddmlib's own package), named
 * by its app's package where one is given.
 */
public class DeviceClient extends Client {
    private final IDevice device;

    public DeviceClient(IDevice device, int pid) {
        super(null, null, pid);
        this.device = device;
    }

    public DeviceClient(IDevice device, int pid, String applicationId) {
        this(device, pid);
        getClientData().setClientDescription(applicationId);
    }

    @Override
    public IDevice getDevice() {
        return device;
    }
}
