/*
 * Turns one trace record into an EventBean. It parses the record's detail string as a JSON object
 * and adds the record's uid, version, ip and mac to that map. It then builds an event whose type
 * is the sid, whose name is the action and whose time is the timestamp. Both session fields are
 * set to empty strings.
 */
package com.huawei.ide.trace.util;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;
import com.huawei.ide.trace.module.EventBean;
import com.huawei.ide.trace.module.TraceDataBean;

import java.util.Map;

/**
 * TraceData2Events
 *
 */
public class TraceData2Events {
    /**
     * A null record returns null. No EventBean is built.
     */
    public static EventBean covert(TraceDataBean traceData) {
        if (traceData == null) {
            return null;
        }
        String eventTime = traceData.getTimestamp();
        String event = traceData.getAction();
        String properties = traceData.getDetail();
        String  uid = traceData.getUid();
        String ip = traceData.getIp();
        String mac = traceData.getMac();
        String versionName = traceData.getVersion();
        // 定义事件中所有的属性
        JSONObject eventPropertiesJsonObject = JSONObject.parseObject(properties);
        // Re-serializes the parsed object and reads it back as a plain Map<String, Object>. If
        // parsing gives null, the properties stay null.
        Map<String, Object> eventProperties = eventPropertiesJsonObject == null ? null
            : JSONObject.parseObject(eventPropertiesJsonObject.toJSONString(), new TypeReference<Map<String,
                Object>>() {
            }, new Feature[0]);

        // The four keys are added only when properties exist. They overwrite any entries of the
        // same name that came from the detail JSON.
        if (eventProperties != null) {
            eventProperties.put("uid", uid);
            eventProperties.put("version", versionName);
            eventProperties.put("ip", ip);
            eventProperties.put("mac", mac);
        }

        // The record's sid goes into the event's type field, and its action goes into the event
        // name.
        String type = traceData.getSid();
        EventBean eventBean = new EventBean.Builder().type(type).event(event).eventtime(eventTime)
            .properties(eventProperties).firstSessionEvent("").eventSessionName("").build();
        return eventBean;
    }
}
