/*
 * Converts line and column positions forward and back; every default returns its argument
 * unchanged.
 */
package com.huawei.sourcemap

interface GeneratedPositionAdjustPolicy {
  fun adjustSourceLine(sourceLine: Int): Int {
    return sourceLine
  }

  fun adjustSourceColumn(sourceColumn: Int): Int {
    return sourceColumn
  }

  fun adjustBackLine(sourceLine: Int): Int {
    return sourceLine
  }

  fun adjustBackColumn(sourceColumn: Int): Int {
    return sourceColumn
  }
}
