/*
 * Gives each device in a list an icon whose shape follows its device type and whose color follows
 * its position, cycling through five colors. Loaded icons go into a cache keyed by path that is
 * kept across calls, so later calls reuse them instead of loading the file again.
 */
package com.huawei.ide.hitrace.entity

import com.huawei.ide.extensions.SimpleDeviceInfo
import com.intellij.ui.IconManager
import javax.swing.Icon

object DeviceIconProvider {
    private val PHONE_ICON_PATHS = arrayOf("/icons/device-blue.png", "/icons/device-green.png", "/icons/device-purple.png", "/icons/device-yellow.png", "/icons/device-orange.png")
    private val TV_ICON_PATHS = arrayOf("/icons/tv-blue.png", "/icons/tv-green.png", "/icons/tv-purple.png", "/icons/tv-yellow.png", "/icons/tv-orange.png")
    private val WATCH_ICON_PATHS = arrayOf("/icons/watch-blue.png", "/icons/watch-green.png", "/icons/watch-purple.png", "/icons/watch-yellow.png", "/icons/watch-orange.png")
    private val TABLET_ICON_PATHS = arrayOf("/icons/tablet-blue.png", "/icons/tablet-green.png", "/icons/tablet-purple.png", "/icons/tablet-yellow.png", "/icons/tablet-orange.png")
    /**
     * All four path arrays have five entries, so an index modulo SIZE is valid for each of them.
     */
    private val SIZE = PHONE_ICON_PATHS.size
    private val iconCache: MutableMap<String, Icon> = mutableMapOf()
    val DEFAULT_ICON: Icon = IconManager.getInstance().getIcon(PHONE_ICON_PATHS[0], DeviceIconProvider::class.java)

    init {
        // Seeds the cache so the first phone path is not loaded a second time.
        iconCache.plusAssign(Pair(PHONE_ICON_PATHS[0], DEFAULT_ICON))
    }

    /**
     * Result keys are device keys, so a later device with the same key replaces the earlier entry.
     * Example: the sixth device (index 5) gets index 5 % 5 = 0, the blue icon of its type.
     */
    fun getIconMap(devices: Array<SimpleDeviceInfo>): MutableMap<String, Icon> {
        val iconMap: MutableMap<String, Icon> = mutableMapOf()
        for ((idx, item) in devices.withIndex()) {
            // DEFAULT keeps this phone path.
            var path = PHONE_ICON_PATHS[idx % SIZE]
            if (item.deviceType == SimpleDeviceInfo.DeviceType.TV) {
                path = TV_ICON_PATHS[idx % SIZE]
            } else if (item.deviceType == SimpleDeviceInfo.DeviceType.WATCH) {
                path = WATCH_ICON_PATHS[idx % SIZE]
            } else if (item.deviceType == SimpleDeviceInfo.DeviceType.TABLET) {
                path = TABLET_ICON_PATHS[idx % SIZE]
            }


            if (iconCache[path] != null) {
                iconMap.plusAssign(Pair(item.key, iconCache[path]!!))
            } else {
                val device: Icon = IconManager.getInstance().getIcon(path, DeviceIconProvider::class.java)
                iconMap.plusAssign(Pair(item.key, device))
                iconCache.plusAssign(Pair(path, device))
            }

        }
        return iconMap
    }

}
