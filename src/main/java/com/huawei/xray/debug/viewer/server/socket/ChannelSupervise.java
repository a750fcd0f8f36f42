/*
 * Keeps one group of connected Netty channels per project, plus a static map from each channel's
 * short id text to its full id, so a channel can be found by its short id and frames can be
 * broadcast to the whole group. Instances are created lazily under a shared lock and dropped when
 * their project is disposed. Channels join through addChannel and leave through removeChannel, and
 * both keep the group and the map in step.
 */
package com.huawei.xray.debug.viewer.server.socket;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;

import io.netty.channel.Channel;
import io.netty.channel.ChannelId;
import io.netty.channel.group.ChannelGroup;
import io.netty.channel.group.DefaultChannelGroup;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;
import io.netty.util.concurrent.GlobalEventExecutor;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.jetbrains.annotations.NotNull;

/**
 * netty channel管理
 */

public class ChannelSupervise {

    /**
     * 日志对象
     */
    private static final Logger LOG = Logger.getInstance(ChannelSupervise.class);

    private static final Object LOCK = new Object();
    /**
     * A plain HashMap, so every read and write goes through LOCK.
     */
    private static final Map<Project, ChannelSupervise> SINGLE_MAP = new HashMap<>();

    /**
     * channel短id与channel id的映射
     */
    private static final ConcurrentMap<String, ChannelId> CHANNEL_MAP = new ConcurrentHashMap<>();

    /**
     * 用来保存所有的客户端连接
     */
    private final ChannelGroup globalGroup;

    private final Project project;

    private ChannelSupervise(@NotNull Project project) {
        globalGroup = new DefaultChannelGroup(GlobalEventExecutor.INSTANCE);
        this.project = project;
    }

    /**
     * 单例模式，线程安全
     *
     * @param project 项目
     * @return 返回类本身
     */
    @NotNull
    public static ChannelSupervise getInstance(@NotNull Project project) {
        synchronized (LOCK) {
            if (SINGLE_MAP.get(project) == null) {
                SINGLE_MAP.put(project, new ChannelSupervise(project));
                // The entry is removed when its project is disposed.
                Disposer.register(project, () -> {
                    synchronized (LOCK) {
                        SINGLE_MAP.remove(project);
                    }
                });
            }
            return SINGLE_MAP.get(project);
        }
    }

    /**
     * @return 返回连接数
     */
    public synchronized int getConnectionNum() {
        return globalGroup.size();
    }

    /**
     * 添加channel
     *
     * @param channel 指定的channel
     */
    void addChannel(Channel channel) {
        globalGroup.add(channel);
        // The short id map is static and spans all projects, while the group belongs to this
        // instance alone.
        CHANNEL_MAP.put(channel.id().asShortText(), channel.id());
    }

    /**
     * 移除channel
     *
     * @param channel 指定的channel
     */
    public void removeChannel(Channel channel) {
        globalGroup.remove(channel);
        CHANNEL_MAP.remove(channel.id().asShortText());
    }

    /**
     * 获取指定channel
     *
     * @param id 传入指定的channel
     * @return 返回find至的channel
     */
    public Channel getChannel(String id) {
        // Turns the short id text into the full id, then searches this instance's group only.
        return globalGroup.find(CHANNEL_MAP.get(id));
    }

    /**
     * 广播
     *
     * @param tws 广播内容
     */
    public void send2All(TextWebSocketFrame tws) {
        // The write runs on a pooled thread, so the caller returns without waiting. The group
        // writes the frame to each channel it holds at that moment.
        ApplicationManager.getApplication().executeOnPooledThread(() -> globalGroup.writeAndFlush(tws));
    }
}
