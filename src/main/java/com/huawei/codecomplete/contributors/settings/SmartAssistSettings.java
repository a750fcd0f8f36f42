/*
 * Holds the plugin's persisted settings as one application service, stored in
 * SmartAssistSettings.xml. The IDE reads the stored state through getState, which returns the live
 * instance, and restores it through loadState, which copies loaded values onto that same instance.
 * A settings editor can clone this object as a working copy, change it, and then call apply on the
 * service instance. apply copies every field marked with Property from the copy. It then notifies
 * the registered ISettingsListener objects, passing them the working copy.
 */
package com.huawei.codecomplete.contributors.settings;

import com.huawei.codecomplete.app.usagedata.harmony.HarmonyUsageDataReporter;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.util.xmlb.XmlSerializerUtil;

import java.lang.reflect.Field;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.jetbrains.annotations.NotNull;

/**
 * The state name identifies this component to the IDE's persistence layer.
 */
@State(name = "com.huawei.codecomplete.contributors.settings.SmartAssistSettings",
    storages = @Storage("SmartAssistSettings.xml")
)
public class SmartAssistSettings implements PersistentStateComponent<SmartAssistSettings>,
    Cloneable {

  /**
   * Callers share one instance, so listeners and settings changes made through it are seen
   * everywhere.
   */
  public static SmartAssistSettings getInstance() {
    return ServiceManager.getService(SmartAssistSettings.class);
  }


  /**
   * Not marked with Property, so apply never copies it from a working copy; only the setter or
   * loadState change it.
   */
  private Boolean sendUsageInfo = true;

  @Property(title = "Enable Roma SmartAssist")
  private boolean enablePlugin = false;

  @Property(title = "Suggest to override constructors")
  private boolean suggestOverrideConstructors = true;

  @Property(title = "Extract local variables from suggested method args")
  private boolean extractLocalVarsFromArgs = true;

  @Property(title = "Format parent statement/field, when possible")
  private boolean formatParentIfPossible = false;

  @Property(title = "Maximum server process memory (-Xmx arg), MB")
  private int maxServerProcessMemory = 1500;

  @Property(title = "Exception handling mode")
  private ExceptionHandlingMode exceptionHandlingMode = ExceptionHandlingMode.SURROUND_AND_PRINT;

  /**
   * Listeners are called in registration order by fireChanged; duplicates are kept and notified
   * once per registration.
   */
  private final List<ISettingsListener> listeners = new ArrayList<>();

  @Override
  public void loadState(@NotNull SmartAssistSettings state) {
    // Copies the deserialized values onto this instance rather than replacing it, so references to
    // the service stay valid.
    XmlSerializerUtil.copyBean(state, this);
  }

  @Override
  public SmartAssistSettings getState() {
    // Returning this means the current field values are what gets written to the XML storage.
    return this;
  }

  public ExceptionHandlingMode getExceptionHandlingMode() {
    return exceptionHandlingMode;
  }

  public void setExceptionHandlingMode(ExceptionHandlingMode exceptionHandlingMode) {
    this.exceptionHandlingMode = exceptionHandlingMode;
  }

  @Override
  public SmartAssistSettings clone() throws CloneNotSupportedException {
    // Object.clone is shallow, so the clone shares this instance's listeners list; adding a
    // listener to one affects both.
    return (SmartAssistSettings) super.clone();
  }

  /**
   * The usage report fires before any field is copied, and only when the copy's enablePlugin
   * differs from the current value.
   */
  public void apply(@Nonnull SmartAssistSettings workingCopy) {
    if (workingCopy.enablePlugin != this.enablePlugin) {
      HarmonyUsageDataReporter.getInstance().reportPluginEnabled(workingCopy.enablePlugin);
    }

    // getDeclaredFields includes private fields, which is why setAccessible is needed before
    // reading and writing them.
    Field[] declaredFields = getClass().getDeclaredFields();
    for (Field field : declaredFields) {
      try {
        // Only Property-annotated fields are copied; sendUsageInfo and listeners stay untouched.
        if (field.isAnnotationPresent(Property.class)) {
          AccessController.doPrivileged(new PrivilegedAction<Object>() {
            public Object run() {
              field.setAccessible(true);
              return null;
            }
          });
          Object value = field.get(workingCopy);
          field.set(this, value);
        }
      } catch (IllegalArgumentException | IllegalAccessException e) {
        Logger.getInstance(getClass()).error("Error setting the field value", e);
      }
    }
    // Listeners receive the working copy passed in, not this instance.
    fireChanged(workingCopy);
  }

  public boolean isSuggestOverrideConstructors() {
    return suggestOverrideConstructors;
  }

  public void setSuggestOverrideConstructors(boolean suggestOverrideConstructors) {
    this.suggestOverrideConstructors = suggestOverrideConstructors;
  }

  public boolean isExtractLocalVarsFromArgs() {
    return extractLocalVarsFromArgs;
  }

  public void setExtractLocalVarsFromArgs(boolean extractLocalVarsFromArgs) {
    this.extractLocalVarsFromArgs = extractLocalVarsFromArgs;
  }

  public int getMaxServerProcessMemory() {
    return maxServerProcessMemory;
  }

  public void setMaxServerProcessMemory(int maxServerProcessMemory) {
    this.maxServerProcessMemory = maxServerProcessMemory;
  }

  @Override
  public boolean equals(@Nullable Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }
    final SmartAssistSettings that = ((SmartAssistSettings) obj);
    // Compares every setting except the listeners list, so two instances with different listeners
    // but the same values are equal.
    return  suggestOverrideConstructors == that.suggestOverrideConstructors &&
          extractLocalVarsFromArgs == that.extractLocalVarsFromArgs &&
          enablePlugin == that.enablePlugin &&
          exceptionHandlingMode == that.exceptionHandlingMode &&
          maxServerProcessMemory == that.maxServerProcessMemory &&
          formatParentIfPossible == that.formatParentIfPossible &&
          Objects.equals(sendUsageInfo, that.sendUsageInfo);

  }

  public Boolean getSendUsageInfo() {
		return sendUsageInfo;
	}

	public void setSendUsageInfo(Boolean sendUsageInfo) {
		this.sendUsageInfo = sendUsageInfo;
	}

  @Override
  public int hashCode() {
    // enablePlugin is left out of the hash; objects equal under equals still hash alike because
    // every hashed field is also compared.
    return Objects.hash(suggestOverrideConstructors,
        extractLocalVarsFromArgs,
        exceptionHandlingMode,
        formatParentIfPossible,
        sendUsageInfo,
        maxServerProcessMemory
    );
  }

  public boolean isFormatParentIfPossible() {
    return formatParentIfPossible;
  }

  public void setFormatParentIfPossible(boolean formatParentIfPossible) {
    this.formatParentIfPossible = formatParentIfPossible;
  }

  public boolean isEnablePlugin() {
    return enablePlugin;
  }

  public void setEnablePlugin(boolean enablePlugin) {
    this.enablePlugin = enablePlugin;
  }

  /**
   * Each constant carries a Title annotation with its display text, which is why Title targets
   * fields.
   */
  public enum ExceptionHandlingMode {
    @Title("Add to Throws section") ADD_THROWS,
    @Title("Surround with try/catch and print stacktrace") SURROUND_AND_PRINT,
    @Title("Surround with try/catch and rethrow (if possible)") SURROUND_AND_THROW,
    @Title("Do nothing") DO_NOTHING
  }

  /**
   * Runs synchronously on the caller's thread; a listener that throws stops notification of the
   * ones after it.
   */
  private void fireChanged(SmartAssistSettings newSettings) {
    for (ISettingsListener listener  : listeners) {
      listener.settingsChanged(newSettings);
    }
  }

  /**
   * Null is not rejected; a null entry would make fireChanged fail when it reaches it.
   */
  public void addSettingsListener(@Nullable ISettingsListener settingsListener) {
    listeners.add(settingsListener);
  }

  public void removeSettingsListener(@Nullable ISettingsListener settingsListener) {
    listeners.remove(settingsListener);
  }

}
