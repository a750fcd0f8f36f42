package com.huawei.ide.v8.util

class Handles<T>(private val startHandle: Int = 1000) {
    private var nextHandle: Int
    private val handleMap: MutableMap<Int, T?>

    init {
        nextHandle = startHandle
        handleMap = mutableMapOf<Int, T?>()
    }

    /**
     * Reset
     */
    fun reset() {
        // Any handle issued before this no longer resolves.
        nextHandle = startHandle
        handleMap.clear()
    }

    /**
     * Method to get next handle.
     *
     * @param value the object which requires a handle.
     * @return int a newly allocated handle.
     */
    fun create(value: T?): Int {
        // Post-increment: the first handle equals startHandle (e.g. 1000), then 1001.
        val handle = nextHandle++
        handleMap.put(handle, value)
        return handle
    }

    /**
     * Method to get object from handle.
     *
     * @param handle Handle.
     * @param defValue value returned when the handle has no object.
     * @return object corresponding to the handle, or defValue if there is none
     */
    operator fun get(handle: Int, defValue: T? = null): T? {
        // A handle stored with a null value returns defValue, the same as an unknown handle.
        return handleMap[handle] ?: defValue
    }
}
