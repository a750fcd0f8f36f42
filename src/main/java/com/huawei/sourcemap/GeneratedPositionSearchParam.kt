/*
 * Source position plus a reassignable adjust policy, NoneAdjustPolicy by default.
 */
package com.huawei.sourcemap

data class GeneratedPositionSearchParam(
  val sourceLine: Int,
  val sourceColumn: Int,
  var adjustPolicy: GeneratedPositionAdjustPolicy = NoneAdjustPolicy(),
)
