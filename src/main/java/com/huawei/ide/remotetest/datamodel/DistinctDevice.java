/*
 * Keeps one lowercased description of a device as IDE persistent state stored in
 * DistinctDevice.xml. setDistinctDevice copies the name, model, EMUI version and resolution from a
 * Device; status is set separately. The platform saves the fields through getState, which returns
 * the instance itself, and restores them through loadState.
 */
package com.huawei.ide.remotetest.datamodel;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.util.xmlb.XmlSerializerUtil;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@State(name = "DistinctDevice", storages = @Storage(file = "DistinctDevice.xml"))
public class DistinctDevice implements PersistentStateComponent<DistinctDevice> {
    private String xres;
    private String yres;
    private String emui;
    private String model;
    private String status;
    private String phoneName;

    /**
     * Returns the platform-managed service instance, so every caller shares the same persisted
     * values.
     */
    public static DistinctDevice getInstance() {
        return ServiceManager.getService(DistinctDevice.class);
    }

    public void setDistinctDevice(Device device) {
        // Lowercases with the default locale. Name, EMUI version, xres and yres must be non-null,
        // or this throws NullPointerException. Model cannot cause this, because Device.getModel
        // never returns null.
        this.setPhoneName(device.getPhoneName().toLowerCase(Locale.getDefault()));
        this.setModel(device.getModel().toLowerCase(Locale.getDefault()));
        this.setEmui(device.getEmuiVersion().toLowerCase(Locale.getDefault()));
        this.setXres(device.getXres().toLowerCase(Locale.getDefault()));
        this.setYres(device.getYres().toLowerCase(Locale.getDefault()));
    }

    @Override
    public void loadState(@NotNull DistinctDevice distinctDevice) {
        // Copies the loaded bean's fields into this instance instead of replacing it, so the
        // reference held by getInstance callers stays current.
        XmlSerializerUtil.copyBean(distinctDevice, this);
    }

    @Nullable
    @Override
    public DistinctDevice getState() {
        return this;
    }

    public String getXres() {
        return xres;
    }

    public void setXres(String xres) {
        this.xres = xres;
    }

    public String getYres() {
        return yres;
    }

    public void setYres(String yres) {
        this.yres = yres;
    }

    public String getEmui() {
        return emui;
    }

    public void setEmui(String emui) {
        this.emui = emui;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPhoneName() {
        return phoneName;
    }

    public void setPhoneName(String phoneName) {
        this.phoneName = phoneName;
    }
}
