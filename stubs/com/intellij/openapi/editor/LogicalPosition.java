// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.editor;

public class LogicalPosition implements Comparable<LogicalPosition> {
    public final int line;
    public final int column;

    public LogicalPosition(int line, int column) {
        // Negative values become zero here, unlike the IntelliJ Platform, which throws
        // IllegalArgumentException.
        this.line = Math.max(line, 0);
        this.column = Math.max(column, 0);
    }

    @Override
    public int compareTo(LogicalPosition other) {
        return line != other.line ? Integer.compare(line, other.line) : Integer.compare(column, other.column);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LogicalPosition && ((LogicalPosition) o).line == line && ((LogicalPosition) o).column == column;
    }

    @Override
    public int hashCode() {
        return 31 * line + column;
    }

    @Override
    public String toString() {
        return "LogicalPosition: (" + line + ", " + column + ")";
    }
}
