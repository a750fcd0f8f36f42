/*
 * Immutable value holding a URL with a line and column position.
 */
package com.huawei.sourcemap

data class LocationInfo(
  val url: String,
  val line: Int,
  val column: Int,
)
