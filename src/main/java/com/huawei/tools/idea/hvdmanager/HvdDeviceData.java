/*
 * Holds the observable properties that back the device editing screens, starting from fixed
 * defaults that a Device can overwrite. The constructor sets the manufacturer, fills defaults and
 * adds range constraints, and only then copies values from a device. Because of that order, values
 * taken from a device pass through the constraints. Callers read and write through the property
 * accessors. screenDpi derives a value from the screen fields at the moment it is called.
 */
package com.huawei.tools.idea.hvdmanager;

import com.android.sdklib.repository.IdDisplay;
import com.android.tools.idea.observable.core.BoolProperty;
import com.android.tools.idea.observable.core.BoolValueProperty;
import com.android.tools.idea.observable.core.DoubleProperty;
import com.android.tools.idea.observable.core.DoubleValueProperty;
import com.android.tools.idea.observable.core.IntProperty;
import com.android.tools.idea.observable.core.IntValueProperty;
import com.android.tools.idea.observable.core.ObjectProperty;
import com.android.tools.idea.observable.core.ObjectValueProperty;
import com.android.tools.idea.observable.core.ObservableDouble;
import com.android.tools.idea.observable.core.OptionalProperty;
import com.android.tools.idea.observable.core.OptionalValueProperty;
import com.android.tools.idea.observable.core.StringProperty;
import com.android.tools.idea.observable.core.StringValueProperty;
import com.google.common.collect.ImmutableList;
import com.huawei.tools.idea.hvdmanager.hardware.Camera;
import com.huawei.tools.idea.hvdmanager.hardware.Hardware;
import com.huawei.tools.idea.hvdmanager.hardware.InputStyle;
import com.huawei.tools.idea.hvdmanager.hardware.Screen;
import com.huawei.tools.idea.hvdmanager.hardware.Storage;
import com.huawei.tools.idea.hvdmanager.model.Device;

import java.awt.Dimension;
import java.io.File;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 设备相关ui界面数据载体类。
 */
public final class HvdDeviceData {
    /**
     * 设备标签配置
     */
    public static final IdDisplay PHONE_TAG = IdDisplay.create("phone", "Phone");
    public static final IdDisplay TABLET_TAG = IdDisplay.create("tablet", "Tablet");
    public static final IdDisplay WEAR_TAG = IdDisplay.create("wear", "Wear");
    /**
     * Only the phone tag is in this list; the tablet and wear tags are defined but left out.
     */
    public static final List<IdDisplay> ALL_DEVICE_TAGS = ImmutableList.of(PHONE_TAG);

    // Fields contained by the main panel
    private StringProperty myName = new StringValueProperty();
    // 设备标签
    private OptionalProperty<IdDisplay> myDeviceType = new OptionalValueProperty<>();
    // 设备供应商
    private StringProperty myManufacturer = new StringValueProperty();
    // 设备唯一标识
    private StringProperty myDeviceUUId = new StringValueProperty();

    // Fields contained by the "Screen" panel
    private DoubleProperty myDiagonalScreenSize = new DoubleValueProperty();
    private IntProperty myScreenResolutionWidth = new IntValueProperty();
    private IntProperty myScreenResolutionHeight = new IntValueProperty();
    private BoolValueProperty myIsScreenRound = new BoolValueProperty();
    // Fields contained by the "Memory" panel
    private ObjectProperty<Storage> myRamStorage = new ObjectValueProperty<>(new Storage(0L));

    // Fields contained by the "Input" panel
    private BoolProperty myHasHardwareKeyboard = new BoolValueProperty();
    private BoolProperty myHasNavBar = new BoolValueProperty();

    // Fields contained by the "Sensors" panel
    private BoolProperty myHasBackCamera = new BoolValueProperty();
    private BoolProperty myHasFrontCamera = new BoolValueProperty();
    private BoolProperty myHasGyroscope = new BoolValueProperty();

    // Custom skin property
    private OptionalProperty<File> myCustomSkinFile = new OptionalValueProperty<>();

    // 屏幕密度
    private StringProperty density = new StringValueProperty();

    /**
     * Gives a defaults-only instance, because the null device skips the copy step.
     */
    public HvdDeviceData() {
        this(null);
    }

    public HvdDeviceData(@Nullable Device device) {
        // 设备制造商固定为个人用户
        myManufacturer.set("User");

        initDefaultValues();

        /*
         * 以下为属性取值限制,由于boolProperty只能是true或false,因此不进行限制
         */
        myDiagonalScreenSize.addConstraint(value -> Math.max(0.1, value));
        // Together with the diagonal constraint, these clamp later writes: a width of 0 or -5
        // becomes 1, and a diagonal of 0 becomes 0.1. The defaults set earlier are already in
        // range.
        myScreenResolutionWidth.addConstraint(value -> Math.max(1, value));
        myScreenResolutionHeight.addConstraint(value -> Math.max(1, value));

        if (device != null) {
            updateValuesFromDevice(device);
        }
    }

    public void setUniqueName(@NotNull String name) {
        myName.set(name);
    }

    @NotNull
    public StringProperty name() {
        return myName;
    }

    @NotNull
    public OptionalProperty<IdDisplay> deviceType() {
        return myDeviceType;
    }

    @NotNull
    public StringProperty manufacturer() {
        return myManufacturer;
    }

    @NotNull
    public StringProperty deviceUUId() {
        return myDeviceUUId;
    }

    @NotNull
    public DoubleProperty diagonalScreenSize() {
        return myDiagonalScreenSize;
    }

    @NotNull
    public IntProperty screenResolutionWidth() {
        return myScreenResolutionWidth;
    }

    @NotNull
    public IntProperty screenResolutionHeight() {
        return myScreenResolutionHeight;
    }

    @NotNull
    public ObjectProperty<Storage> ramStorage() {
        return myRamStorage;
    }

    @NotNull
    public BoolProperty hasHardwareKeyboard() {
        return myHasHardwareKeyboard;
    }

    public BoolProperty hasNavBar() {
        return myHasNavBar;
    }

    @NotNull
    public BoolProperty hasFrontCamera() {
        return myHasFrontCamera;
    }

    @NotNull
    public BoolProperty hasBackCamera() {
        return myHasBackCamera;
    }

    @NotNull
    public BoolProperty hasGyroscope() {
        return myHasGyroscope;
    }

    @NotNull
    public OptionalProperty<File> customSkinFile() {
        return myCustomSkinFile;
    }

    @NotNull
    public BoolProperty isScreenRound() {
        return myIsScreenRound;
    }

    @NotNull
    public ObservableDouble screenDpi() {
        // Recomputed from the current width, height, diagonal and round flag on every call. The
        // returned property is a new snapshot that does not follow later edits.
        double size = Screen.calculateDpi(myScreenResolutionWidth.get(),
            myScreenResolutionHeight.get(), myDiagonalScreenSize.get(), myIsScreenRound.get());

        return new DoubleValueProperty(size);
    }

    /**
     * 初始化默认值
     */
    private void initDefaultValues() {
        // 设备名称
        myName.set("new Device");

        // 设备标签
        myDeviceType.setNullableValue(PHONE_TAG);

        // 尺寸
        myDiagonalScreenSize.set(5.0);

        // 屏幕宽度
        myScreenResolutionWidth.set(1080);
        // 屏幕高度
        myScreenResolutionHeight.set(1920);

        // 是否是圆形屏
        myIsScreenRound.set(false);

        // RAM大小
        myRamStorage.set(new Storage(2048L));

        // 是否支持键盘
        myHasHardwareKeyboard.set(true);
        // 是否支持自定义的NavBar
        myHasNavBar.set(true);

        myHasFrontCamera.set(true);
        myHasBackCamera.set(true);
        myHasGyroscope.set(true);

        // Density starts as the UNKNOWN value and changes only when updateValuesFromDevice runs.
        density.set(Screen.Density.UNKNOWN.getValue());
    }

    /**
     * 获取设备屏幕尺寸
     */
    @NotNull
    public Dimension getDeviceScreenDimension() {
        int width = myScreenResolutionWidth.get();
        int height = myScreenResolutionHeight.get();
        // The constraints keep both values at 1 or more, so this assertion, which runs only when
        // assertions are enabled, holds after any set.
        assert width > 0 && height > 0;
        return new Dimension(width, height);
    }

    /**
     * 通过 hvd device 更新设备数据
     */
    public void updateValuesFromDevice(Device device) {
        // A null device leaves every value unchanged.
        if (device == null) {
            return;
        }

        myDeviceUUId.set(device.getUUID());
        myName.set(device.getName());

        String deviceType = device.getDeviceType();
        // For example, a type of "Phone" gives the id "phone", which matches PHONE_TAG's id.
        // Locale.ENGLISH keeps the lower-casing the same under any default locale. The device type
        // must not be null, or toLowerCase throws.
        String deviceTypeId = deviceType.toLowerCase(Locale.ENGLISH);
        // A new IdDisplay is set rather than editing the one already held, which may be a shared
        // tag constant.
        myDeviceType.setValue(IdDisplay.create(deviceTypeId, deviceType));

        // Hardware and screen are read with no null check, unlike the input style and camera
        // below, so the device must supply both.
        Hardware defaultHardware = device.getHardware();
        Screen screen = defaultHardware.getScreen();
        myDiagonalScreenSize.set(screen.getDiagonal());
        myScreenResolutionWidth.set(screen.getWidth());
        myScreenResolutionHeight.set(screen.getHeight());
        myIsScreenRound.set(screen.isRoundShape());

        // Changes the size on the Storage object already held instead of setting a new Storage.
        // For a default-built instance, that is the 2048 object created in initDefaultValues.
        myRamStorage.get().setSize(defaultHardware.getRamSize());

        InputStyle inputStyle = defaultHardware.getInputStyle();
        // When the input style, or the camera below, is null, those flags keep their current
        // values, which are the defaults for a new instance.
        if (inputStyle != null) {
            myHasNavBar.set(inputStyle.isShowNavigationBar());
            myHasHardwareKeyboard.set(inputStyle.isShowVirtualKeyBoard());
        }

        Camera camera = defaultHardware.getCamera();
        if (camera != null) {
            myHasFrontCamera.set(camera.isUseFrontCamera());
            myHasBackCamera.set(camera.isUseBackCamera());
        }

        myHasGyroscope.set(defaultHardware.isGyroscopeUsed());
        // Replaces the UNKNOWN default with the device's own density string.
        density.set(device.getScreenDensity());
    }

    @NotNull
    public StringProperty getDensity() {
        return density;
    }
}
