/*
 * Offers the device qualifier as a drop-down of Device values, converting between the chosen value
 * and a DeviceQualifier for the shared enum controller. Its model leaves out the values flagged as
 * fake, so those can never be selected.
 */
package com.huawei.deveco.res.actions.controller;

import com.huawei.deveco.res.common.config.Device;
import com.huawei.deveco.res.common.config.DeviceQualifier;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

import org.jetbrains.annotations.NotNull;

class DeviceController extends EnumQualifierBasedController<DeviceQualifier, Device> {
    protected DeviceController(QualifierOperateView panel) {
        super(panel, Device.class);
    }

    @Override
    protected @NotNull String getTitle() {
        return "Device";
    }

    @Override
    protected Device getValue(@NotNull DeviceQualifier qualifier) {
        return qualifier.getValue();
    }

    @Override
    protected @NotNull DeviceQualifier getQualifier(@NotNull Device value) {
        return new DeviceQualifier(value);
    }

    @Override
    protected @NotNull String getErrorMessage() {
        return "Select Device";
    }

    @Override
    protected ComboBoxModel<Device> createModel() {
        return new DeviceComboBoxModel();
    }

    private static class DeviceComboBoxModel extends AbstractListModel<Device> implements ComboBoxModel<Device> {
        private static final long serialVersionUID = -6168022775734063539L;

        private final List<Device> myList = new ArrayList<Device>();
        private Device mySelected;

        public DeviceComboBoxModel() {
            // Keeps the non-fake devices in declaration order; the first becomes the initial
            // selection, so at least one must be kept or get(0) throws.
            for (Device device : Device.values()) {
                if (!device.isFakeValue()) {
                    myList.add(device);
                }
            }
            mySelected = myList.get(0);
        }

        @Override
        public void setSelectedItem(Object anItem) {
            // Casts without checking, so only Device values may be passed in.
            mySelected = (Device) anItem;
            // Reports the full range as changed so listeners such as the combo box refresh.
            fireContentsChanged(this, 0, getSize());
        }

        @Override
        public Object getSelectedItem() {
            return mySelected;
        }

        @Override
        public int getSize() {
            return myList.size();
        }

        @Override
        public Device getElementAt(int index) {
            int listSize = myList.size();
            // Indexes at or beyond the size return null.
            if (index < listSize) {
                return myList.get(index);
            }
            return null;
        }
    }
}
