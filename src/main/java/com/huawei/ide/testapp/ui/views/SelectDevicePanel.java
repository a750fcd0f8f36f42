/*
 * Keeps a single shared device-selection dialog: getInstance creates it on first use and restyles
 * it on every call, and both closing and confirming drop the instance so the next getInstance
 * builds a new one. Device lists are kept per test type in static maps, looked up under the last
 * test type given, and each click toggles one device in the selection list for that type.
 */
package com.huawei.ide.testapp.ui.views;

import com.huawei.ide.testapp.bean.Device;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设定选择设备UI类
 *
 */
public class SelectDevicePanel extends BaseSelectDeviceDialog {
    private static final int DIALOG_WIDTH = 1096;

    private static final int DIALOG_HEIGHT = 820;

    private static Map<String, List<Device>> filterDevicesMap = new HashMap<>();

    private static Map<String, List<Device>> allDevicesMap = new HashMap<>();

    /**
     * Key for every map lookup; a null testType passed to getInstance leaves the previous key in
     * place.
     */
    private static String selectTestType;

    private static volatile SelectDevicePanel instance;

    private Map<String, List<Device>> selectedMap = new HashMap<>();

    private SelectDevicePanel(Project project) {
        super(project, true);
    }

    public static SelectDevicePanel getInstance(Project project, String testType) {
        if (testType != null) {
            selectTestType = testType;
        }
        if (instance == null) {
            instance = new SelectDevicePanel(project);
        }
        instance.setStyle();
        return instance;
    }

    private static void setInstance() {
        instance = null;
    }

    @Override
    public void clearData() {
        filterDevicesMap.clear();
        allDevicesMap.clear();
        if (!selectedMap.isEmpty()) {
            selectedMap.clear();
        }
    }

    @Override
    public int getDialogHeight() {
        return DIALOG_HEIGHT;
    }

    @Override
    public int getDialogWidth() {
        return DIALOG_WIDTH;
    }

    @Override
    public String getDialogTitle() {
        return "Select Device";
    }

    @Override
    public void changeUI() {
    }

    @Override
    public List<Device> getAllDevices() {
        return allDevicesMap.get(selectTestType);
    }

    @Override
    public void onItemClick(Device bean) {
        List<Device> selectedList = selectedMap.get(selectTestType);
        // A list that does not exist yet is created, so the first click starts the selection.
        if (selectedList == null) {
            selectedList = new ArrayList<>();
        }
        // The flag is flipped first and its new value decides add or remove; the put below stores
        // a newly created list under the current type.
        bean.setSelected(!bean.isSelected());
        if (bean.isSelected()) {
            selectedList.add(bean);
        } else {
            selectedList.remove(bean);
        }
        selectedMap.put(selectTestType, selectedList);
    }

    @Override
    public void closeDialog() {
        super.closeDialog();
        // Closing also empties the static maps and this dialog's selections, while confirming only
        // resets the instance and keeps them.
        clearData();
        setInstance();
    }

    @Override
    public void confirmDialog() {
        super.confirmDialog();
        setInstance();
    }
}
