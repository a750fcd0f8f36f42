/*
 * Holds the editable settings of one emulated device as observable properties that wizard steps
 * bind to and read back. The constructor seeds them from an optional HvdInfo, and when the wizard
 * finishes, handleFinished calls buildDevice to turn the current property values into a Device and
 * hands it to HvdManagerConnection to be created. The property getters return the live objects, so
 * a change made through any of them is what buildDevice later reads.
 */
package com.huawei.tools.idea.hvdmanager;

import com.android.tools.idea.observable.core.BoolProperty;
import com.android.tools.idea.observable.core.BoolValueProperty;
import com.android.tools.idea.observable.core.ObjectProperty;
import com.android.tools.idea.observable.core.ObjectValueProperty;
import com.android.tools.idea.observable.core.OptionalProperty;
import com.android.tools.idea.observable.core.OptionalValueProperty;
import com.android.tools.idea.observable.core.StringProperty;
import com.android.tools.idea.observable.core.StringValueProperty;
import com.huawei.tools.idea.hvdmanager.hardware.Hardware;
import com.huawei.tools.idea.hvdmanager.hardware.Storage;
import com.huawei.tools.idea.hvdmanager.model.CameraMode;
import com.huawei.tools.idea.hvdmanager.model.Device;
import com.huawei.tools.idea.hvdmanager.model.HvdInfo;
import com.huawei.tools.idea.hvdmanager.model.SystemImage;
import com.huawei.tools.idea.hvdmanager.utils.HvdManagerConnection;
import com.huawei.tools.idea.wizard.model.WizardModel;
import com.intellij.openapi.diagnostic.Logger;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class HvdOptionsModel extends WizardModel {

  private static final Logger LOG = Logger.getInstance(HvdOptionsModel.class);

  private static final String NONE_INFO = "NONE";

  /**
   * Starting value of myRamStorage; buildDevice copies its size onto the hardware's RAM size.
   */
  private static final Storage DEFAULT_INTERNAL_SIZE =  new Storage(2048L);
  
  /**
   * Half the host's logical processors, but never below one: 8 processors give 4, and 1 processor
   * gives 0, which is raised to 1.
   */
  public static final int MAX_NUMBER_OF_CORES = Integer.max(1, Runtime.getRuntime().availableProcessors() / 2);

  /**
   * Default core count, capped at 4: a 16-processor host gives MAX_NUMBER_OF_CORES 8 and this
   * value 4, while a 2-processor host gives 1.
   */
  private static final int PROPER_NUMBER_OF_CORES = Integer.min(4, MAX_NUMBER_OF_CORES);

  /**
   * The entry this model was opened with, or null for a new device; it is read only in the
   * constructor.
   */
  private final HvdInfo myHvdInfo;
  private StringProperty myHvdDisplayName = new StringValueProperty();
  private OptionalProperty<Device> myDevice = new OptionalValueProperty<>();
  private OptionalProperty<SystemImage> mySystemImage = new OptionalValueProperty<>();
  private ObjectProperty<Device.DeviceBootOrientation> myDeviceBootOrientation
      = new ObjectValueProperty<>(Device.DeviceBootOrientation.PORTRAIT);
  private OptionalProperty<CameraMode> myFrontCamera = new OptionalValueProperty<>();
  private OptionalProperty<CameraMode> myBackCamera = new OptionalValueProperty<>();
  private BoolProperty myHasNAT = new BoolValueProperty(true);
  private BoolProperty myHasBridge = new BoolValueProperty(false);
  private BoolProperty myUseHostGpu = new BoolValueProperty(true);
  private OptionalProperty<Device.GpuMode> myHostGpuMode = new OptionalValueProperty<>(Device.GpuMode.GPU_AUTO);
  private BoolProperty myColdBoot = new BoolValueProperty(false);
  private BoolProperty myFastBoot = new BoolValueProperty(true);
  private OptionalProperty<Integer> myCpuCoreCount = new OptionalValueProperty<>(PROPER_NUMBER_OF_CORES);
  private ObjectProperty<Storage> myRamStorage = new ObjectValueProperty<>(DEFAULT_INTERNAL_SIZE);

  private BoolProperty myHasDeviceFrame = new BoolValueProperty(true);
  private BoolProperty myEnableHardwareKeyboard = new BoolValueProperty(true);

  /**
   * Defaults to false here and is not changed inside this class.
   */
  private BoolProperty myIsInEditMode = new BoolValueProperty(false);

  /**
   * Only the display name changes, for example "Pixel" becomes "Copy_of_Pixel"; because
   * buildDevice names the device from this property, finishing creates it under the new name.
   */
  public void setAsCopy(){
    String originalName = myHvdDisplayName.get();
    String newName = "Copy_of_"+originalName;

    myHvdDisplayName.set(newName);
  }

  /**
   * The constructor overwrites some field defaults: myUseHostGpu becomes false and the GPU mode
   * becomes GPU_NONE, although the field initializers give true and GPU_AUTO.
   */
  public HvdOptionsModel(@Nullable HvdInfo hvdInfo) {
    myHvdInfo = hvdInfo;

    // With no HvdInfo, both the display name and the seed device are called "New Device".
    String name = myHvdInfo != null ? hvdInfo.getName() : "New Device";
    Hardware hardware = new Hardware(name);
    SystemImage systemImage = new SystemImage();
    // The seed device gets fresh Hardware and SystemImage objects, while mySystemImage itself
    // stays empty until a step sets it.
    Device createdDevice = new Device(name, hardware, systemImage);

    myHvdDisplayName.set(name);
    myDevice.setNullableValue(createdDevice);
    myDeviceBootOrientation.set(Device.DeviceBootOrientation.PORTRAIT);

    CameraMode frontCameraMode = new CameraMode(false, "None");
    myFrontCamera.setNullableValue(frontCameraMode);
    CameraMode backCameraMode = new CameraMode(false, "None");
    myBackCamera.setNullableValue(backCameraMode);
    myHasNAT.set(true);
    myHasBridge.set(false);
    myUseHostGpu.set(false);
    myHostGpuMode.setNullableValue(Device.GpuMode.GPU_NONE);
    myFastBoot.set(true);
    myColdBoot.set(false);
  }

  @NotNull
  public StringProperty hvdDisplayName() { return myHvdDisplayName; }

  @NotNull
  public ObjectProperty<Device.DeviceBootOrientation> hvdBootOrientation() { return myDeviceBootOrientation; }

  @NotNull
  public BoolProperty hasDeviceFrame() { return myHasDeviceFrame; }

  @NotNull
  public ObjectProperty<Storage> ramStorage() { return myRamStorage; }

  public BoolProperty getHasNAT(){return myHasNAT;}

  public BoolProperty hasBridge(){return myHasBridge;}

  @NotNull
  public OptionalProperty<Integer> cpuCoreCount() { return myCpuCoreCount; }

  @NotNull
  public BoolProperty useHostGpu(){return myUseHostGpu;}

  @NotNull
  public BoolProperty useColdBoot(){return myColdBoot;}

  @NotNull
  public BoolProperty useFastBoot(){return myFastBoot;}

  @NotNull
  public OptionalProperty<Device.GpuMode> hostGpuMode(){return myHostGpuMode;}

  @NotNull
  public BoolProperty enableHardwareKeyboard() { return myEnableHardwareKeyboard; }

  @NotNull
  public OptionalProperty<Device> getDevice(){return myDevice;}

  @NotNull
  public BoolProperty isInEditMode(){return myIsInEditMode;}

  @NotNull
  public OptionalProperty<SystemImage> systemImage() { return mySystemImage; }
  /**
   * invoked by the +Finish+ button
   */
  @Override
  protected void handleFinished() {
    Optional<Device> deviceOptional = buildDevice();
    // May be null when no image was chosen; it is assigned to the device either way, after
    // buildDevice has run.
    SystemImage systemImage = mySystemImage.getValueOrNull();
    if(deviceOptional.isPresent()){
      Device device = deviceOptional.get();
      device.setSystemImage(systemImage);
      // Creation happens only when buildDevice returned a device; otherwise nothing is created and
      // only a warning is logged.
      HvdManagerConnection.getInstance().createHvd(device);
    }
  }

  /**
   * build the Device Object
   */
  private  Optional<Device> buildDevice(){
    // get the {@link Device} definition
    Device deviceOrigen = myDevice.getValueOrNull();
    if(deviceOrigen == null){
      LOG.warn("local emulator: create local emulator failed because build device model failed...");
      return Optional.empty();
    }
    // All later setters act on the result of Device.cloneFrom, not on the Device held in myDevice.
    Device device = Device.cloneFrom(deviceOrigen);

    Hardware hardware = device.getHardware();

    if(hardware == null)
      LOG.warn("local emulator: create local emulator failed, because clone hardware model failed");

    // The device name comes from the display-name property, so edits made in the wizard or by
    // setAsCopy take effect here.
    String hvdName = myHvdDisplayName.get();
    device.setName(hvdName);

    Device.DeviceBootOrientation orientation = myDeviceBootOrientation.get();
    device.setDeviceBootOrientation(orientation);

    // Only myHasNAT decides the mode: true gives NAT, false gives BRIDGED.
    Device.NetWorkMode netWorkMode = myHasNAT.get() ? Device.NetWorkMode.NAT : Device.NetWorkMode.BRIDGED;
    device.setNetWorkMode(netWorkMode);

    // An empty count leaves the device with whatever core count it already carries.
    Optional<Integer> cpuCores = myCpuCoreCount.get();
    if(cpuCores.isPresent())
      device.setCpuCore(cpuCores.get());

    // Copies the size of the selected Storage onto the hardware's RAM size; a null Storage leaves
    // that size as it was.
    Storage storage = myRamStorage.get();

    if(storage != null){
      hardware.setRamSize(storage.getSize());
    }


    return Optional.of(device);
  }

}
