/*
 * Builds and caches a short device profile per serial number: model name, serial, device type and
 * the clock offset between the IDE and the device. The offset comes from running date on the
 * device five times and taking the median, so a profile is slow to build. getSimpleDeviceInfo
 * builds it once per serial and reuses it, resolve always rebuilds and overwrites, and
 * addToResolve fills the cache on a pooled thread. Device type also drives the fallback model
 * name.
 */
package com.huawei.ide.hitrace.run

import com.android.ddmlib.IDevice
import com.android.ddmlib.MultiLineReceiver
import com.huawei.ide.extensions.SimpleDeviceInfo
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.util.text.StringUtil
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatterBuilder
import java.time.format.SignStyle
import java.time.temporal.ChronoField
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

/**
 * 设备简单信息解析并缓存
 */

class SimpleDeviceInfoResolver {

    /**
     * Concurrent map, so the pooled-thread fill and other callers can use it together.
     */
    val deviceDict = ConcurrentHashMap<String, SimpleDeviceInfo>()

    /**
     * Runs synchronously and replaces any cached entry for each device, unlike
     * getSimpleDeviceInfo.
     */
    fun resolve(devices: Array<IDevice>) {
        devices.forEach {
            val device = doGetSimpleDeviceInfo(it)
            deviceDict[it.serialNumber] = device
        }
    }

    fun addToResolve(device: IDevice) {
        // Returns at once; the slow lookup runs in the background, and only its effect on the
        // cache is kept.
        ApplicationManager.getApplication().executeOnPooledThread(Runnable {
            getSimpleDeviceInfo(device)
        })
    }

    fun getSimpleDeviceInfo(device: IDevice): SimpleDeviceInfo {
        return deviceDict.computeIfAbsent(device.serialNumber) { doGetSimpleDeviceInfo(device) }
    }

    private fun doGetSimpleDeviceInfo(device: IDevice): SimpleDeviceInfo {
        val deviceName = getModelName(device)
        val serialNumber = device.serialNumber
        val timeDiffer = getTimeCompensation(device)
        val deviceType = getDeviceType(device)
        return SimpleDeviceInfo(deviceName, serialNumber, timeDiffer, deviceType)
    }

    /**
     * 通过取中心值的方法获取时间误差
     */
    private fun getTimeCompensation(device: IDevice): Long {
        // Five samples; after sorting, index 5 / 2 = 2 is the median, e.g. [-420, -405, -400,
        // -390, 0] gives -400, where a failed sample counts as 0.
        val times = LongArray(5)
        for (i in times.indices) {
            times[i] = doGetTimeCompensation(device)
        }
        times.sort();
        return times[times.size / 2]
    }

    private fun getModelName(device: IDevice): String {
        return device.getProperty(IDevice.PROP_DEVICE_MODEL)
            ?: when (getDeviceType(device)) {
                SimpleDeviceInfo.DeviceType.DEFAULT -> "Phone"
                else -> "Wearable"
            }
    }

    private fun getDeviceType(device: IDevice): SimpleDeviceInfo.DeviceType {
        // The first of these three properties that is not null is used.
        val deviceType = device.getProperty("hw_sc.build.os.devicetype")
            ?: device.getProperty("ro.build.ohos.devicetype")
            ?: device.getProperty("ro.build.characteristics")
        return when {
            StringUtil.equalsIgnoreCase(deviceType, "phone") -> SimpleDeviceInfo.DeviceType.DEFAULT
            StringUtil.equalsIgnoreCase(deviceType, "default") -> SimpleDeviceInfo.DeviceType.DEFAULT
            StringUtil.equalsIgnoreCase(deviceType, "tv") -> SimpleDeviceInfo.DeviceType.TV
            StringUtil.equalsIgnoreCase(deviceType, "watch") -> SimpleDeviceInfo.DeviceType.WATCH
            StringUtil.equalsIgnoreCase(deviceType, "wearble") -> SimpleDeviceInfo.DeviceType.WATCH
            StringUtil.equalsIgnoreCase(deviceType, "wearable") -> SimpleDeviceInfo.DeviceType.WATCH
            StringUtil.equalsIgnoreCase(deviceType, "tablet") -> SimpleDeviceInfo.DeviceType.TABLET
            else -> SimpleDeviceInfo.DeviceType.DEFAULT
        }
    }

    /**
     * 此时间因包含通过socket及查询设备，极耗时
     * 此外，使用此方法认为按照以下步骤耗费时长相等：
     * 1.ide到设备请求耗时
     * 2.执行设备上date命令耗时
     * 3.设备上date返回给ide耗时
     */
    private fun doGetTimeCompensation(device: IDevice): Long {
        val receiver = object : MultiLineReceiver() {

            @Volatile
            var timeString = ""

            override fun processNewLines(lines: Array<String>) {
                // Keeps the first line of a batch only if it is not empty, so a later empty batch
                // cannot erase an earlier reading.
                if (lines.isNotEmpty() && lines[0] != "") {
                    timeString = lines[0]
                }
            }

            override fun isCancelled(): Boolean {
                return false
            }
        }
        // Any exception from the command or the parse gives 0 instead of failing the whole
        // profile.
        return try {
            val ideTime = Instant.now();
            device.executeShellCommand(getQueryTimeCommand(), receiver, 3, TimeUnit.SECONDS)
            val ideTimeEnd = Instant.now()
            val timeString = receiver.timeString
            if (timeString != "") {
                val deviceTime = parseTime(timeString)
                return calcTimeDiffer(ideTime, ideTimeEnd, deviceTime)
            } else 0
        } catch (e: Exception) {
            0
        }
    }

    private fun calcTimeDiffer(ideTime: Instant, ideTimeEnd: Instant, deviceTime: Instant): Long {
        // Half the round trip is taken as the moment the device read its clock, e.g. start 1000,
        // end 1100 and device 1450 ms give 50 - 450 = -400, meaning the device runs 400 ms ahead.
        val ideToIdeDiffer = (ideTimeEnd.toEpochMilli() - ideTime.toEpochMilli()) / 2
        val phoneToIdeDiffer = deviceTime.toEpochMilli() - ideTime.toEpochMilli()
        return ideToIdeDiffer - phoneToIdeDiffer

    }

    private fun parseTime(timeString: String): Instant {
        val time = LocalDateTime.parse(timeString, DATETIME_FORMATTER)
        // The command prints UTC because of -u, so the text is read with a zero offset.
        return time.toInstant(ZoneOffset.UTC)
    }

    private fun getQueryTimeCommand(): String {
        return "date -u \"+%Y-%m-%d %H:%M:%S.%N\" \n"
    }

}

/**
 * Parses the date output: a year of 4 to 10 digits, then two-digit fields, then the part after the
 * dot as nano-of-second.
 */
private val DATETIME_FORMATTER = DateTimeFormatterBuilder()
    .appendValue(ChronoField.YEAR, 4, 10, SignStyle.EXCEEDS_PAD)
    .appendLiteral('-')
    .appendValue(ChronoField.MONTH_OF_YEAR, 2)
    .appendLiteral('-')
    .appendValue(ChronoField.DAY_OF_MONTH, 2)
    .appendLiteral(" ")
    .appendValue(ChronoField.HOUR_OF_DAY, 2)
    .appendLiteral(':')
    .appendValue(ChronoField.MINUTE_OF_HOUR, 2)
    .appendLiteral(':')
    .appendValue(ChronoField.SECOND_OF_MINUTE, 2)
    .appendLiteral(".")
    .appendText(ChronoField.NANO_OF_SECOND)
    .toFormatter()
