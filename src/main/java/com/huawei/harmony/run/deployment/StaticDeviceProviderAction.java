/*
 * Exposes a fixed set of simulator devices, each paired with its icon, through the DataProvider
 * lookup under the id staticDeviceMap. The action itself stays hidden and does nothing when
 * invoked. The device map is built once in the constructor from the static name table, and the
 * same map instance is returned on each lookup.
 */
package com.huawei.harmony.run.deployment;

import com.android.tools.idea.run.AndroidDevice;
import com.huawei.harmony.utils.ResourceUtils;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.text.StringUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Provides static simulator devices for the drop-down devices list.
 */
@SuppressWarnings("ComponentNotRegistered")
public class StaticDeviceProviderAction extends AnAction implements DataProvider{
    /**
     * Maps each simulator's device name to its display name and icon; the unmodifiable wrapper
     * stops entries from being added or removed at runtime.
     */
    private static Map<String, Pair<String, Icon>> STATIC_DEVICES =
            Collections.unmodifiableMap(new HashMap<String, Pair<String, Icon>>() {{
                put("liteWearable", Pair.create("Huawei Lite Wearable Simulator", ResourceUtils.LITE_WEARABLE_FILE));
                put("smartVision", Pair.create("Huawei Smart Vision Simulator", ResourceUtils.SMART_VISION_FILE));
            }});

    private static String DATA_ID_DEVICE_MAP = "staticDeviceMap";
    private Map<AndroidDevice, Icon> myDeviceMap;

    public StaticDeviceProviderAction() {
        myDeviceMap = getStaticDeviceMap();
    }

    private Map<AndroidDevice, Icon> getStaticDeviceMap() {
        Map<AndroidDevice, Icon> resultMap = new HashMap<>();
        for (Map.Entry<String, Pair<String, Icon>> entry : STATIC_DEVICES.entrySet()) {
            String name = entry.getKey();
            Pair<String, Icon> info = entry.getValue();
            // The key becomes the name of the FitnessDdmlibDevice, and the display name is passed
            // to FitnessHarmonyDevice; entries follow HashMap iteration, so their order is
            // unspecified.
            resultMap.put(new FitnessHarmonyDevice(new FitnessDdmlibDevice(name), info.getFirst()),
                    info.getSecond());
        }
        return resultMap;
    }

    @Nullable
    @Override
    public Object getData(@NotNull String dataId) {
        // Any other id yields null, meaning this provider has no data for it.
        if (StringUtil.equals(dataId, DATA_ID_DEVICE_MAP)) {
            return myDeviceMap;
        }
        return null;
    }

    @Override
    public void update(@NotNull AnActionEvent event) {
        super.update(event);
        // The action itself is never shown
        if (event != null && event.getPresentation() != null) {
            event.getPresentation().setEnabledAndVisible(false);
        }
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
    }
}
