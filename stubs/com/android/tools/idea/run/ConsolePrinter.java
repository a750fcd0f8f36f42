// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.run;

public interface ConsolePrinter {
    void stdout(String message);

    void stderr(String message);
}
