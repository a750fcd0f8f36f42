package com.huawei.sourcemap

/**
 * Leaves every position as it is.
 */
class NoneAdjustPolicy : GeneratedPositionAdjustPolicy
