// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.util.ui.update;

import com.intellij.openapi.Disposable;
import com.intellij.util.Alarm;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/** Collects requests over a time span, drops those a later one eats, then runs the rest. */
public class MergingUpdateQueue implements Disposable {
    private final int mergingTimeSpan;
    private final Alarm.ThreadToUse thread;
    private final List<Update> pending = new ArrayList<>();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "MergingUpdateQueue");
        t.setDaemon(true);
        return t;
    });
    private boolean scheduled;

    /**
     * Keeps only the time span and thread; unlike the host's queue, it ignores isActive, the
     * components and parent, so it never waits to be activated or shown.
     */
    public MergingUpdateQueue(String name, int mergingTimeSpan, boolean isActive, JComponent modalityStateComponent,
            Disposable parent, JComponent activationComponent, Alarm.ThreadToUse thread) {
        this.mergingTimeSpan = mergingTimeSpan;
        this.thread = thread;
    }

    /** Activates the queue whatever component is showing. */
    public static final JComponent ANY_COMPONENT = new JComponent() {
    };

    public MergingUpdateQueue(String name, int mergingTimeSpan, boolean isActive, JComponent modalityStateComponent,
            Disposable parent, JComponent activationComponent, boolean executeInDispatchThread) {
        this(name, mergingTimeSpan, isActive, modalityStateComponent, parent, activationComponent,
                executeInDispatchThread ? Alarm.ThreadToUse.SWING_THREAD : Alarm.ThreadToUse.POOLED_THREAD);
    }

    /**
     * Requests with equal identity objects are not merged here, unlike the host's queue, which
     * keeps only the later one.
     */
    public void queue(Update update) {
        synchronized (pending) {
            for (Update queued : pending) {
                if (queued.canEat(update)) {
                    return;
                }
            }
            pending.removeIf(update::canEat);
            pending.add(update);
            if (!scheduled) {
                scheduled = true;
                timer.schedule(this::flush, mergingTimeSpan, TimeUnit.MILLISECONDS);
            }
        }
    }

    private void flush() {
        List<Update> updates;
        synchronized (pending) {
            updates = new ArrayList<>(pending);
            pending.clear();
            scheduled = false;
        }
        for (Update update : updates) {
            if (thread == Alarm.ThreadToUse.SWING_THREAD) {
                SwingUtilities.invokeLater(update);
            } else {
                update.run();
            }
        }
    }

    @Override
    public void dispose() {
        timer.shutdownNow();
    }
}
