package com.huawei.codecomplete.contributors.settings;

/**
 * Defines a settings listener interface to be notified when the settings are changed.
 */
  public interface ISettingsListener {
    /**
     * Called when the plugin settings are changed.
     * @param settings New settings instance.
     */
    void settingsChanged(SmartAssistSettings settings);
  }
