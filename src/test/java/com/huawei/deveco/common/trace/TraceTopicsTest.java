/*
 * Subscribes collecting listeners on the application message bus and publishes through it. Each
 * test checks that an event reaches only its own topic's listeners, and which bean fields arrive.
 * One connection per test holds every subscription and is disconnected after it.
 */
package com.huawei.deveco.common.trace;

import static org.junit.Assert.assertEquals;

import com.huawei.deveco.trace.SmartAssistTraceBean;
import com.huawei.deveco.trace.SmartAssistTraceTopic;
import com.huawei.deveco.trace.SmartAssistUsageTraceBean;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.util.messages.MessageBusConnection;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class TraceTopicsTest {
    /**
     * Disconnected in tearDown so that listeners from one test don't collect events published in
     * another.
     */
    private final MessageBusConnection connection = ApplicationManager.getApplication().getMessageBus().connect();

    @After
    public void tearDown() {
        connection.disconnect();
    }

    @Test
    public void telemetryReachesOnlyTheSubscribersOfItsTopic() {
        List<String> harmony = new ArrayList<>();
        List<String> kit = new ArrayList<>();
        connection.subscribe(HarmonyCustomTopic.topic, (HarmonyCustomTopic) data -> harmony.add(data.getSid() + " " + data.getAction()));
        connection.subscribe(KitCustomTopic.topic, (KitCustomTopic) data -> kit.add(data.getDetail()));

        // The first, third and fourth arguments come back as sid, action and detail, as the
        // assertions below read them.
        TraceUtil.trace(new TraceDataBean("10006", "1.0.0", "BuildHap", "{}"), HarmonyCustomTopic.topic);
        TraceUtil.trace(new TraceDataBean("10009", "1.0.0", "ApplyPhone", "{\"phone\":1}"), KitCustomTopic.topic);

        // Each list holds exactly one entry, so neither topic's event reached the other topic's
        // listener.
        assertEquals(List.of("10006 BuildHap"), harmony);
        assertEquals(List.of("{\"phone\":1}"), kit);
    }

    @Test
    public void smartAssistTracesAreSentWithUpperCaseLanguages() {
        List<String> received = new ArrayList<>();
        // Implements both trace overloads, so a hit bean and a usage bean land in one list in
        // publishing order.
        connection.subscribe(SmartAssistTraceTopic.SMART_ASSISTANT_TOPIC, new SmartAssistTraceTopic() {
            @Override
            public void trace(SmartAssistTraceBean bean) {
                received.add(bean.getLan() + " " + bean.getHit());
            }

            @Override
            public void trace(SmartAssistUsageTraceBean bean) {
                received.add(bean.getLan() + " " + bean.getStatus());
            }
        });
        SmartAssistTraceTopic publisher = ApplicationManager.getApplication().getMessageBus()
                .syncPublisher(SmartAssistTraceTopic.SMART_ASSISTANT_TOPIC);
        publisher.trace(new SmartAssistTraceBean(1, "java", true, 0, 15));
        publisher.trace(new SmartAssistUsageTraceBean("javascript", false));
        // Languages given in lower case come back upper-cased: java becomes JAVA, and javascript
        // becomes JAVASCRIPT.
        assertEquals(List.of("JAVA true", "JAVASCRIPT false"), received);
    }
}
