/*
 * Draws rows of the fault log tree. Group nodes show their string in bold, error nodes show theirs
 * in error style, and entry nodes show a UTC timestamp followed by the package name. Node kinds
 * are told apart by the FaultLoggerPanel node classes, and each userObject is cast to the type
 * that kind is expected to hold.
 */
package com.huawei.ide.faultlog.view

import com.huawei.ide.faultlog.FaultLogEntry
import com.intellij.icons.AllIcons
import com.intellij.ui.ColoredTreeCellRenderer
import com.intellij.ui.SimpleTextAttributes
import com.intellij.util.ui.JBInsets
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeFormatterBuilder
import java.time.temporal.ChronoField
import javax.swing.JTree

/**
 * Prints year-month-day hour:minute:second in UTC; the epoch instant becomes 1970-01-01 00:00:00.
 * The fixed zone is needed because an Instant alone has no calendar fields to format.
 */
internal val FORMATTER: DateTimeFormatter = DateTimeFormatterBuilder()
    .appendValue(ChronoField.YEAR, 4)
    .appendLiteral('-')
    .appendValue(ChronoField.MONTH_OF_YEAR, 2)
    .appendLiteral('-')
    .appendValue(ChronoField.DAY_OF_MONTH, 2)
    .appendLiteral(' ')
    .appendValue(ChronoField.HOUR_OF_DAY, 2)
    .appendLiteral(':')
    .appendValue(ChronoField.MINUTE_OF_HOUR, 2)
    .appendLiteral(':')
    .appendValue(ChronoField.SECOND_OF_MINUTE, 2)
    .toFormatter()
    .withZone(ZoneId.from(ZoneOffset.UTC))

class FaultLogCellRenderer : ColoredTreeCellRenderer() {
    private val myRowHeight: Int

    init {
        // Row height is the class-node icon height plus two pixels. Padding is three pixels on
        // every side.
        myRowHeight = AllIcons.Nodes.AbstractClass.iconHeight + 2
        ipad = JBInsets(3, 3, 3, 3)
    }

    companion object {
        private val BOLD_ATTRIBUTES = SimpleTextAttributes.REGULAR_BOLD_ATTRIBUTES
        private val REGULAR_ATTRIBUTES = SimpleTextAttributes.REGULAR_ATTRIBUTES
        private val GRAY_ATTRIBUTES = SimpleTextAttributes.GRAY_ATTRIBUTES
    }


    override fun customizeCellRenderer(tree: JTree, value: Any?, selected: Boolean, expanded: Boolean, leaf: Boolean, row: Int, hasFocus: Boolean) {
        if (value == null) return
        // The root draws nothing, and neither does any node whose class matches none of the
        // branches below.
        if (value == tree.model.root) return

        if (value is FaultLoggerPanel.PresentationTreeNode) {
            // The cast fails if a group node ever carries a non-String userObject.
            val typeName = value.userObject as String
            append(typeName, BOLD_ATTRIBUTES)
        } else if (value is FaultLoggerPanel.EntryTreeNode) {
            val entry = value.userObject as FaultLogEntry
            append(renderEntry(entry))
        } else if (value is FaultLoggerPanel.ErrorTreeNode) {
            val error = value.userObject as String
            append(error, SimpleTextAttributes.ERROR_ATTRIBUTES)
        }
    }

    private fun renderEntry(entry: FaultLogEntry): String {
        // The result is the timestamp, six spaces and then the package name.
        val ts = FORMATTER.format(entry.meta.instant)
        return ts + "      " + entry.meta.packageName
    }
}
