package com.huawei.ide.faultlog

import com.android.ddmlib.IDevice
import com.huawei.ide.faultlog.receiver.DefaultDetailReceiver
import com.huawei.ide.faultlog.receiver.DetailReceiver
import com.huawei.ide.faultlog.receiver.EntryListReceiver
import com.huawei.ide.faultlog.receiver.JavaCrashDetailReceiver
import com.huawei.ide.faultlog.receiver.NativeCrashDetailReceiver
import com.intellij.openapi.application.ApplicationManager
import java.util.concurrent.TimeUnit

/**
 * Reads the fault logs of a device through its fault detect service: the list of entries, and the
 * text of one entry.
 */
class FaultLoggerService {
    /**
     * A result, or the error that stood in its way.
     */
    class Result<T>(val result: T?, val error: String?) {
        fun hasError(): Boolean = error != null
    }

    fun refreshList(device: IDevice): Result<List<FaultLogEntry>> {
        val receiver = EntryListReceiver()
        return try {
            device.executeShellCommand(LIST_COMMAND, receiver, TIMEOUT_SECONDS, TimeUnit.SECONDS)
            receiver.errorMessage?.let { Result(null, it) } ?: Result(receiver.getResult().toList(), null)
        } catch (e: Exception) {
            Result(null, e.message ?: e.toString())
        }
    }

    /**
     * The text of the entry, read by the receiver of its kind of fault.
     */
    fun refreshEntry(device: IDevice, entry: FaultLogEntry): Result<String> {
        val receiver: DetailReceiver<String> = when (entry.meta.type.lowercase()) {
            "javacrash", "jscrash" -> JavaCrashDetailReceiver()
            "cppcrash" -> NativeCrashDetailReceiver()
            else -> DefaultDetailReceiver()
        }
        return try {
            device.executeShellCommand("$DETAIL_COMMAND ${entry.value}", receiver, TIMEOUT_SECONDS, TimeUnit.SECONDS)
            Result(receiver.getResult(), null)
        } catch (e: Exception) {
            Result(null, e.message ?: e.toString())
        }
    }

    companion object {
        const val LIST_COMMAND = "dumpsys faultdetect list"
        const val DETAIL_COMMAND = "dumpsys faultdetect detail"
        private const val TIMEOUT_SECONDS = 10L

        @JvmStatic
        fun getInstance(): FaultLoggerService =
            ApplicationManager.getApplication().getService(FaultLoggerService::class.java)
    }
}
