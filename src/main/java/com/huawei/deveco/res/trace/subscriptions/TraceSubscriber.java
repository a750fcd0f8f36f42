/*
 * Listens on the application message bus for smart-assist trace events and forwards each one as a
 * trace record. The constructor opens a bus connection and subscribes a nested listener. Its two
 * callbacks turn a completion bean or a usage-status bean into a JSON-shaped text payload, wrap it
 * with the IDE's full version and an event name, and hand it to the shared trace utility on the
 * common custom topic.
 */
package com.huawei.deveco.res.trace.subscriptions;

import com.huawei.deveco.common.trace.HarmonyCustomTopic;
import com.huawei.deveco.common.trace.TraceDataBean;
import com.huawei.deveco.common.trace.TraceUtil;
import com.huawei.deveco.trace.SmartAssistTraceBean;
import com.huawei.deveco.trace.SmartAssistTraceTopic;
import com.huawei.deveco.trace.SmartAssistUsageTraceBean;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationInfo;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.util.messages.MessageBus;
import com.intellij.util.messages.MessageBusConnection;

/**
 * Trace subscriber class
 */
public class TraceSubscriber {
    private static final Logger LOG = Logger.getInstance(TraceSubscriber.class);

    /**
     * All subscription work happens here, so merely constructing an instance starts listening.
     */
    public TraceSubscriber() {
        final Application application = ApplicationManager.getApplication();
        final MessageBus messageBus = application.getMessageBus();
        final MessageBusConnection messageBusConnection = messageBus.connect();
        subscribeOnApplicationMessageBus(messageBusConnection);
    }

    private void subscribeOnApplicationMessageBus(MessageBusConnection appLevelConn) {
        LOG.info("Trace Subscriber start");
        // Each instance opens its own connection and subscribes a new listener, so constructing
        // the subscriber twice delivers each event twice.
        appLevelConn.subscribe(SmartAssistTraceTopic.SMART_ASSISTANT_TOPIC, new MySmartAssistTraceTopic());
    }

    private static class MySmartAssistTraceTopic implements SmartAssistTraceTopic {
        @Override
        public void trace(SmartAssistTraceBean smartAssistTraceBean) {
            // send out request statistics event
            String v = "{" + "\"version\":" + smartAssistTraceBean.getVersion() + "," + "\"lan\":\"" + smartAssistTraceBean.getLan() + "\"," + "\"hit\":" + smartAssistTraceBean.getHit() +
                "," + "\"order\":" + smartAssistTraceBean.getOrder() + "," + "\"timeConsumes\":" + smartAssistTraceBean.getTimeConsumes() + "}";
            // Numeric fields are written bare and lan is quoted, so version 2, lan java, hit 1,
            // order 3 and time 40 give
            // {"version":2,"lan":"java","hit":1,"order":3,"timeConsumes":40}.
            TraceDataBean tb = new TraceDataBean("10008", ApplicationInfo.getInstance().getFullVersion(), "SmartAssistCompletion", v);
            TraceUtil.trace(tb, HarmonyCustomTopic.topic);
        }

        @Override
        public void trace(SmartAssistUsageTraceBean smartAssistUsageTraceBean) {
            // send out request statistics event
            String v = "{" + "\"lan\":\"" + smartAssistUsageTraceBean.getLan() + "\"," + "\"status\":" + smartAssistUsageTraceBean.getStatus() + "}";
            // Same record form as completion events but named SmartAssistStatus, so lan java and
            // status 1 give the payload {"lan":"java","status":1}.
            TraceDataBean tb = new TraceDataBean("10008", ApplicationInfo.getInstance().getFullVersion(), "SmartAssistStatus", v);
            TraceUtil.trace(tb, HarmonyCustomTopic.topic);
        }
    }
}
