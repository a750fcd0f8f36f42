/*
 * Value linking a source URL to its bundle URL and an index.
 */
package com.huawei.sourcemap

data class SourceMapIndexInfo(
  val sourceUrl: String,
  val bundleUrl: String,
  val index: Int,
)
