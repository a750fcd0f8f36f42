/*
 * Pairs a mapping entry with its search, converting the entry's generated position back through
 * that search's policy.
 */
package com.huawei.sourcemap

import org.jetbrains.debugger.sourcemap.MappingEntry

class MappingEntryWrapper(
  val entry: MappingEntry,
  val param: GeneratedPositionSearchParam,
  private val lineOffset: Int,
) {
  val actualLine: Int
    get() {
      return param.adjustPolicy.adjustBackLine(entry.generatedLine) + lineOffset
    }
  val actualColumn: Int
    get() {
      return param.adjustPolicy.adjustBackColumn(entry.generatedColumn)
    }
}
