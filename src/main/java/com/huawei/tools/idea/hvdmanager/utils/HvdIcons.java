/*
 * Loads the plugin's icon resources as static final fields through the platform IconManager,
 * resolving each absolute /icons path against the resources of this class. All fields are set in
 * declaration order when the class is first initialized, so every icon is requested at that moment
 * rather than when a single field is first read. Most images come as dark and light variants that
 * HvdIconPair pairs up and switches between by theme. Others, such as run and stop, rotation, App
 * Store, reset, preview placeholders and the large device images, have no HvdIconPair entry and
 * are referenced by field directly. Both SVG and PNG files are loaded the same way.
 */
package com.huawei.tools.idea.hvdmanager.utils;

import com.intellij.ui.IconManager;

import javax.swing.Icon;

/**
 * Hvd icons.
 */
public class HvdIcons {
    /**
     * Same body as load: both pass the path and this class to IconManager, whatever the file
     * extension.
     */
    public static Icon loadSvg(String path) {
        return IconManager.getInstance().getIcon(path, HvdIcons.class);
    }

    /**
     * Every field initializer below calls this; as a static method it relies on no field, so it
     * can be called from the first initializer onward.
     */
    public static Icon load(String path) {
        return IconManager.getInstance().getIcon(path, HvdIcons.class);
    }

    /**
     * 所有设备类型Icon（暗色）
     */
    public static final Icon DEVICE_TYPE_ALL_DARK = load("/icons/device-All-dark.svg");

    /**
     * 车机设备类型Icon（暗色）
     */
    public static final Icon DEVICE_TYPE_CAR_DARK = load("/icons/device-car-dark.svg");

    /**
     * 平板设备类型Icon（暗色）
     */
    public static final Icon DEVICE_TYPE_PAD_DARK = load("/icons/device-pad-dark.svg");

    /**
     * 手机设备类型Icon（暗色）
     */
    public static final Icon DEVICE_TYPE_PHONE_DARK = load("/icons/device-phone-dark.svg");
    /**
     * A 64x64 phone image with no light counterpart in this class and no HvdIconPair entry.
     */
    public static final Icon DEVICE_PHONE_DARK_64X64 = load("/icons/device_phone_dark_64x64.svg");

    /**
     * 电视设备类型Icon（暗色）
     */
    public static final Icon DEVICE_TYPE_TV_DARK = load("/icons/device-tv-dark.svg");

    /**
     * 手表设备类型Icon（暗色）
     */
    public static final Icon DEVICE_TYPE_WATCH_DARK = load("/icons/device-watch-dark.svg");

    /**
     * 自定义设备类型Icon（暗色）
     */
    public static final Icon DEVICE_TYPE_CUSTOM_DARK = load("/icons/device-type-custom-dark.svg");

    /**
     * 所有设备类型Icon（亮色）
     */
    public static final Icon DEVICE_TYPE_ALL_LIGHT = load("/icons/device-All-light.svg");

    /**
     * 车机设备类型Icon（亮色）
     */
    public static final Icon DEVICE_TYPE_CAR_LIGHT = load("/icons/device-car-light.svg");

    /**
     * 平板设备类型Icon（亮色）
     */
    public static final Icon DEVICE_TYPE_PAD_LIGHT = load("/icons/device-pad-light.svg");

    /**
     * 手机设备类型Icon（亮色）
     */
    public static final Icon DEVICE_TYPE_PHONE_LIGHT = load("/icons/device-phone-light.svg");

    /**
     * 电视设备类型Icon（亮色）
     */
    public static final Icon DEVICE_TYPE_TV_LIGHT = load("/icons/device-tv-light.svg");

    /**
     * 手表设备类型Icon（亮色）
     */
    public static final Icon DEVICE_TYPE_WATCH_LIGHT = load("/icons/device-watch-light.svg");

    /**
     * 自定义设备类型Icon（亮色）
     */
    public static final Icon DEVICE_TYPE_CUSTOM_LIGHT = load("/icons/device-type-custom-light.svg");

    /**
     * Sort icons.
     */
    public static final Icon SORT_ASC_DEFAULT_DARK = load("/icons/icon_sort_asc_default_dark.svg");
    /**
     * Only default states exist for the sort markers; HvdIconPair maps the ascending and
     * descending pairs to SORT_ASC_DEFAULT and SORT_DESC_DEFAULT.
     */
    public static final Icon SORT_DESC_DEFAULT_DARK = load("/icons/icon_sort_desc_default_dark.svg");
    public static final Icon SORT_ASC_DEFAULT_LIGHT = load("/icons/icon_sort_asc_default_light.svg");
    public static final Icon SORT_DESC_DEFAULT_LIGHT = load("/icons/icon_sort_desc_default_light.svg");

    /**
     * Table arrow icons.
     */
    public static final Icon ARROW_DEFAULT_DARK = load("/icons/icon_arrow_default_dark.svg");
    /**
     * Hover variants for the arrow, copy and edit actions; HvdIconPair maps each default and hover
     * pair to its own constant.
     */
    public static final Icon ARROW_HOVER_DARK = load("/icons/icon_arrow_hover_dark.svg");
    public static final Icon COPY_DEFAULT_DARK = load("/icons/icon_copy_default_dark.svg");
    public static final Icon COPY_HOVER_DARK = load("/icons/icon_copy_hover_dark.svg");
    public static final Icon EDIT_DEFAULT_DARK = load("/icons/icon_edit_default_dark.svg");
    public static final Icon EDIT_HOVER_DARK = load("/icons/icon_edit_hover_dark.svg");

    /**
     * Light counterparts, in the same order as the dark group above.
     */
    public static final Icon ARROW_DEFAULT_LIGHT = load("/icons/icon_arrow_default_light.svg");
    public static final Icon ARROW_HOVER_LIGHT = load("/icons/icon_arrow_hover_light.svg");
    public static final Icon COPY_DEFAULT_LIGHT = load("/icons/icon_copy_default_light.svg");
    public static final Icon COPY_HOVER_LIGHT = load("/icons/icon_copy_hover_light.svg");
    public static final Icon EDIT_DEFAULT_LIGHT = load("/icons/icon_edit_default_light.svg");
    public static final Icon EDIT_HOVER_LIGHT = load("/icons/icon_edit_hover_light.svg");

    /**
     * Run icons have no theme suffix and no HvdIconPair entry, so they are read from these fields
     * directly.
     */
    public static final Icon RUN_ENABLE_DEFAULT = load("/icons/icon_run_default.svg");
    public static final Icon RUN_ENABLE_HOVER = load("/icons/icon_run_hover.svg");
    /**
     * The disabled run state is drawn with the stop images.
     */
    public static final Icon RUN_DISABLE_DEFAULT = load("/icons/icon_stop_default.svg");
    public static final Icon RUN_DISABLE_HOVER = load("/icons/icon_stop_hover.svg");

    /**
     * App Store icons.
     */
    public static final Icon APP_STORE_LIGHT = load("/icons/app_store_light.svg");
    /**
     * A dark and light pair that HvdIconPair does not list, so code using it must pick the variant
     * by theme itself.
     */
    public static final Icon APP_STORE_DARK = load("/icons/app_store_dark.svg");

    /**
     * 克隆、删除图标
     */
    public static final Icon ICON_CLONE_DEFAULT_DARK = load("/icons/icon-clone-default-dark.svg");
    public static final Icon ICON_CLONE_DEFAULT_LIGHT = load("/icons/icon-clone-default-light.svg");
    public static final Icon ICON_CLONE_HOVER = load("/icons/icon-clone-hover-dark.svg");
    public static final Icon ICON_DELETE_DEFAULT_DARK = load("/icons/icon-delete-default-dark.svg");
    public static final Icon ICON_DELETE_DEFAULT_LIGHT = load("/icons/icon-delete-default-light.svg");
    public static final Icon ICON_DELETE_HOVER_DARK = load("/icons/icon-delete-hover-dark.svg");

    /**
     * 屏幕旋转
     */
    public static final Icon LANDSCAPE = load("/icons/landscape.svg");
    /**
     * Orientation icons with one image each for both themes.
     */
    public static final Icon PORTRAIT = load("/icons/portrait.svg");

    /**
     * 显示/隐藏高级配置
     */
    public static final Icon SHOW_ADVANCE_DARK = load("/icons/show_advance_dark.svg");
    public static final Icon SHOW_ADVANCE_HOVER_DARK = load("/icons/show_advance_hover_dark.svg");
    /**
     * Hiding the advanced settings uses the close_advance images.
     */
    public static final Icon HIDE_ADVANCE_DARK = load("/icons/close_advance_dark.svg");
    public static final Icon HIDE_ADVANCE_HOVER_DARK = load("/icons/close_advance_hover_dark.svg");

    public static final Icon SHOW_ADVANCE_LIGHT = load("/icons/show_advance_light.svg");
    public static final Icon SHOW_ADVANCE_HOVER_LIGHT = load("/icons/show_advance_hover_light.svg");
    public static final Icon HIDE_ADVANCE_LIGHT = load("/icons/close_advance_light.svg");
    public static final Icon HIDE_ADVANCE_HOVER_LIGHT = load("/icons/close_advance_hover_light.svg");

    /**
     * 硬件克隆
     */
    public static final Icon HARDWARE_CLONE_DARK = load("/icons/hardware_clone_dark.svg");
    /**
     * Pressed-state image, mapped to HARDWARE_CLONE_DOWN in HvdIconPair together with its light
     * counterpart.
     */
    public static final Icon HARDWARE_CLONE_DOWN_DARK = load("/icons/hardware_clone_down_dark.svg");

    public static final Icon HARDWARE_CLONE_LIGHT = load("/icons/hardware_clone_light.svg");
    public static final Icon HARDWARE_CLONE_DOWN_LIGHT = load("/icons/hardware_clone_down_light.svg"); // 按下去的图标

    /**
     * New硬件icon
     */
    public static final Icon NEW_HARDWARE_DARK = load("/icons/new_hardware_dark.svg");

    /**
     * Paired with the dark image above as NEW_HARDWARE in HvdIconPair.
     */
    public static final Icon NEW_HARDWARE_LIGHT = load("/icons/new_hardware_light.svg");

    /**
     * Selected state of the new-hardware icon, with one image for both themes and no HvdIconPair
     * entry.
     */
    public static final Icon NEW_HARDWARE_SELECT = load("/icons/new_hardware_selected.svg");

    /**
     * Download icons.
     */

    public static final Icon DOWNLOAD_LIGHT = load("/icons/download_light.svg");
    /**
     * The download pairs map to DOWNLOAD_DEFAULT and DOWNLOAD_HOVER in HvdIconPair.
     */
    public static final Icon DOWNLOAD_HOVER_LIGHT = load("/icons/download_hover_light.svg");
    public static final Icon DOWNLOAD_DARK = load("/icons/download_dark.svg");
    public static final Icon DOWNLOAD_HOVER_DARK = load("/icons/download_hover_dark.svg");

    /**
     * 预览界面默认图片icon
     */
    public static final Icon IMAGE_DEFAULT_LIGHT = load("/icons/image_default_light.svg");
    /**
     * Preview placeholder as a dark and light pair outside HvdIconPair, so the theme choice is
     * made by the code that shows it.
     */
    public static final Icon IMAGE_DEFAULT_DARK = load("/icons/image_default_dark.svg");

    /**
     * 菜单操作
     */
    public static final Icon MENU_ACTION_DARK = load("/icons/device-manager-dark.png");

    /**
     * 菜单操作
     */
    public static final Icon MENU_ACTION_LIGHT = load("/icons/device-manager-light.png");


    /**
     * Reset icons.
     */
    public static final Icon ICON_RESET_DEFAULT_DARK = load("/icons/icon_reset_default_dark.svg");
    /**
     * Reset icons keep separate default and hover images for each theme, four fields in all, none
     * of them in HvdIconPair.
     */
    public static final Icon ICON_RESET_HOVER_DARK = load("/icons/icon_reset_hover_dark.svg");
    public static final Icon ICON_RESET_DEFAULT_LIGHT = load("/icons/icon_reset_default_light.svg");
    public static final Icon ICON_RESET_HOVER_LIGHT = load("/icons/icon_reset_hover_light.svg");

    /**
     * The large device images are PNG files with a single variant each.
     */
    public static final Icon TV_LARGE = load("/icons/tv_large.png");

    public static final Icon WEAR_LARGE = load("/icons/wear_large.png");

    public static final Icon CAR_LARGE = load("/icons/car_large.png");

    /**
     * The file name carries a dark suffix, but no light version of this image is defined here.
     */
    public static final Icon USER = load("/icons/user_icon_dark.png");


}
