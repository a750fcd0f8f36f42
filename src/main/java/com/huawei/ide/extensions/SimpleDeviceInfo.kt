package com.huawei.ide.extensions

import java.util.Comparator

/**
 * Represents some device in a list.
 * Model name with serial number together represent unique value of composite primary key.
 * Time compensation field represents timing difference of device compared to host machine.
 */
data class SimpleDeviceInfo(val modelName: String, val serialNumber: String, var timeCompensation: Long = 0, val deviceType: DeviceType = DeviceType.DEFAULT) : Comparator<SimpleDeviceInfo>, Comparable<SimpleDeviceInfo> {

    enum class DeviceType {
        DEFAULT,
        TV,
        WATCH,
        TABLET
    }

    /**
     * Equality, hashing and ordering all use this key, so timeCompensation and deviceType never
     * affect them.
     */
    val key = "$modelName-$serialNumber"

    /**
     * Shows only the model name; use toFullString when the serial number is needed to tell devices
     * apart.
     */
    override fun toString(): String = modelName

    fun toFullString(): String = "$modelName ($serialNumber)"

    override fun equals(other: Any?): Boolean {
        return (other as? SimpleDeviceInfo)?.key == key
    }

    // equality is by key only, so the hash must be too
    override fun hashCode(): Int = key.hashCode()

    override fun compare(o1: SimpleDeviceInfo, o2: SimpleDeviceInfo): Int {
        return o1.key.compareTo(o2.key)
    }

    override fun compareTo(other: SimpleDeviceInfo): Int {
        return key.compareTo(other.key)
    }

}
