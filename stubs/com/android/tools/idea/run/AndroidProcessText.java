// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.run;

import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessListener;
import com.intellij.openapi.util.Key;

import java.util.ArrayList;
import java.util.List;

/** Records the text a process handler prints, so that it can be printed again to another handler. */
public class AndroidProcessText {
    private static final Key<AndroidProcessText> KEY = Key.create("ANDROID_PROCESS_TEXT");

    private final List<Object[]> fragments = new ArrayList<>();

    private AndroidProcessText(ProcessHandler handler) {
        handler.addProcessListener(new ProcessListener() {
            @Override
            public void onTextAvailable(ProcessEvent event, Key outputType) {
                synchronized (fragments) {
                    fragments.add(new Object[] {event.getText(), outputType});
                }
            }
        });
        handler.putUserData(KEY, this);
    }

    public static void attach(ProcessHandler handler) {
        if (handler.getUserData(KEY) == null) {
            new AndroidProcessText(handler);
        }
    }

    public static AndroidProcessText get(ProcessHandler handler) {
        return handler.getUserData(KEY);
    }

    public void printTo(ProcessHandler handler) {
        List<Object[]> copy;
        synchronized (fragments) {
            copy = new ArrayList<>(fragments);
        }
        for (Object[] fragment : copy) {
            handler.notifyTextAvailable((String) fragment[0], (Key) fragment[1]);
        }
    }
}
