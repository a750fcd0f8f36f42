// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.testartifacts.instrumented.orchestrator;

import com.android.builder.model.TestOptions;
import com.android.tools.idea.run.tasks.ConnectJavaDebuggerTask;
import com.android.tools.idea.run.tasks.DebugConnectorTask;

public class OrchestratorUtilsKt {
    /** The debugger task for tests run by an orchestrator; this host attaches once, so it is the base task. */
    public static DebugConnectorTask createReattachingDebugConnectorTask(ConnectJavaDebuggerTask baseConnector,
            TestOptions.Execution type) {
        return baseConnector;
    }
}
