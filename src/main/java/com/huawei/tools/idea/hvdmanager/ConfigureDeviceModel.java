package com.huawei.tools.idea.hvdmanager;

import com.android.sdklib.repository.IdDisplay;
import com.huawei.tools.idea.hvdmanager.hardware.Camera;
import com.huawei.tools.idea.hvdmanager.hardware.Hardware;
import com.huawei.tools.idea.hvdmanager.hardware.InputStyle;
import com.huawei.tools.idea.hvdmanager.hardware.Screen;
import com.huawei.tools.idea.hvdmanager.hardware.Storage;
import com.huawei.tools.idea.hvdmanager.model.Device;
import com.huawei.tools.idea.hvdmanager.model.DeviceTemplateManager;
import com.huawei.tools.idea.wizard.model.WizardModel;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;

import java.util.Locale;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Wizard model for creating, cloning or editing a device template.
 */
public final class ConfigureDeviceModel extends WizardModel {
    /**
     * Supplies the project and is told to refresh and select the saved device when the wizard
     * finishes.
     */
    private final DeviceProvider myProvider;
    private final HvdDeviceData myDeviceData;
    /**
     * True only when an existing device is edited. New devices and clones are created as new
     * templates.
     */
    private final boolean myEditMode;

    /**
     * Constructor, version 1.
     * @param provider A not-null {@link DeviceProvider}
     */
    public ConfigureDeviceModel(@NotNull DeviceProvider provider) {
        this(provider, null, false);
    }

    /**
     * Constructor, version 2.
     * @param provider A not-null {@link DeviceProvider}
     * @param device The source {@link Device} being cloned or edited
     * @param cloneDevice {@code true} if an existing device is being cloned.
     *                    {@code false} if this is a new device
     *                    or an existing device is being edited.
     */
    public ConfigureDeviceModel(@NotNull DeviceProvider provider, @Nullable Device device, boolean cloneDevice) {
        myProvider = provider;
        // With a null device, the data starts from defaults for a brand-new template.
        myDeviceData = new HvdDeviceData(device);
        if (device != null) {
            // If we are cloning, initialize name to something not equal to the source device, but still meaningful to the user
            if (cloneDevice) {
                // A source named "phone" becomes "copy_phone", so the clone does not reuse the
                // source name.
                myDeviceData.setUniqueName(String.format(Locale.ENGLISH, "copy_%s", device.getName()));
                // The clone gets its own id. Otherwise it would carry the source template's UUID.
                myDeviceData.deviceUUId().set(generateUUID());
                myEditMode = false;
            }
            else {
                // Editing keeps the source UUID, so editDeviceTemplate targets the same template.
                myEditMode = true;
            }
        }
        else {
            myEditMode = false;
        }
    }

    @Nullable
    public Project getProject() {
        return myProvider.getProject();
    }

    public HvdDeviceData getDeviceData() {
        return myDeviceData;
    }

    /**
     * The order matters: the list is refreshed before setDevice so that the saved template is
     * already in it when it is selected.
     */
    @Override
    protected void handleFinished() {
        Device device = buildDevice();
        if (myEditMode) {
            DeviceTemplateManager.getInstance().editDeviceTemplate(device);
        }
        else {
            DeviceTemplateManager.getInstance().createDeviceTemplate(device);
        }

        myProvider.refreshDevices();
        myProvider.setDevice(device);
    }

    public boolean isEditMode() {
        return myEditMode;
    }

    /**
     * Generate and return a random UUID.
     */
    private String generateUUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * Build a {@link Device} object from the UI inputs.
     */
    @NotNull
    private Device buildDevice() {

        String deviceName = myDeviceData.name().get();
        Hardware hardware = new Hardware(deviceName);
        String deviceType = myDeviceData.deviceType().getValue().getDisplay();
        hardware.setDeviceType(deviceType);

        // Set the screen dimensions
        Screen screen = hardware.getScreen();
        Integer screenResolutionWidth = myDeviceData.screenResolutionWidth().get();
        Integer screenResolutionHeight = myDeviceData.screenResolutionHeight().get();
        Double diagonalScreenSize = myDeviceData.diagonalScreenSize().get();
        boolean isScreenRound = myDeviceData.isScreenRound().get();
        screen.setRoundShape(isScreenRound);
        screen.setResolution(screenResolutionWidth, screenResolutionHeight, diagonalScreenSize);

        // Set the RAM size
        long memoryBytes = myDeviceData.ramStorage().get().getSize();
        hardware.setRamSize(memoryBytes);

        // Set Cameras
        Camera camera = hardware.getCamera();
        boolean userFacing = myDeviceData.hasFrontCamera().get();
        boolean environmentFacing = myDeviceData.hasBackCamera().get();
        camera.setUseFrontCamera(userFacing);
        camera.setUseBackCamera(environmentFacing);

        // inputStyle
        InputStyle inputStyle = hardware.getInputStyle();
        Boolean hasVirtualKeyBoard = myDeviceData.hasHardwareKeyboard().get();
        Boolean hasNavigationBar = myDeviceData.hasNavBar().get();
        inputStyle.setShowVirtualKeyBoard(hasVirtualKeyBoard);
        inputStyle.setShowNavigationBar(hasNavigationBar);

        // setGyroscope
        boolean hasGyroscope = myDeviceData.hasGyroscope().get();
        hardware.setGyroscopeEnable(hasGyroscope);

        Device device = new Device(deviceName, hardware, null);

        // Use the existing deviceUUId, or generate a new One.
        String deviceId = myDeviceData.deviceUUId().get();
        if (StringUtil.isEmpty(deviceId)) {
            deviceId = generateUUID();
        }
        device.setUUID(deviceId);
        return device;
    }
}
