package com.huawei.tools.idea.npw;

import com.huawei.tools.idea.resources.ProjectMgmtBundle;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The kinds of device a project or module can target: the id that config.json and the templates use,
 * and the name that the wizards show.
 */
public enum FormFactor {
    PHONE("phone", ProjectMgmtBundle.message("formfactor.phone.display.name")),
    TABLET("tablet", ProjectMgmtBundle.message("formfactor.tablet.display.name")),
    TV("tv", ProjectMgmtBundle.message("formfactor.tv.display.name")),
    WEARABLE("wearable", ProjectMgmtBundle.message("formfactor.wearable.display.name")),
    CAR("car", ProjectMgmtBundle.message("formfactor.car.display.name")),
    LITE_WEARABLE("liteWearable", ProjectMgmtBundle.message("formfactor.wearable.lite.display.name")),
    SMART_VISION("smartVision", ProjectMgmtBundle.message("formfactor.smart.camera.display.name")),
    ROUTER("router", ProjectMgmtBundle.message("formfactor.router.display.name"));

    /**
     * The id in config.json's deviceType and in a template's form factors.
     */
    @NotNull
    public final String id;

    /**
     * The name shown in the wizards.
     */
    @NotNull
    public final String name;

    FormFactor(@NotNull String id, @NotNull String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * The form factor shown under this name, or null.
     */
    @Nullable
    public static FormFactor get(@Nullable String name) {
        for (FormFactor formFactor : values()) {
            if (formFactor.name.equals(name)) {
                return formFactor;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return name;
    }
}
