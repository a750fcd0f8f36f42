// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.util.messages.impl;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;
import com.intellij.util.messages.MessageBus;
import com.intellij.util.messages.MessageBusConnection;
import com.intellij.util.messages.Topic;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Delivers a published message to the handlers subscribed on this bus and on its child buses (projects). */
public class MessageBusImpl implements MessageBus {
    private final MessageBusImpl parent;
    private final List<MessageBusImpl> children = new CopyOnWriteArrayList<>();
    private final List<Object[]> subscriptions = new CopyOnWriteArrayList<>();

    public MessageBusImpl(MessageBusImpl parent) {
        this.parent = parent;
        if (parent != null) {
            parent.children.add(this);
        }
    }

    @Override
    public MessageBusConnection connect() {
        return new Connection();
    }

    @Override
    public MessageBusConnection connect(Disposable parentDisposable) {
        Connection connection = new Connection();
        Disposer.register(parentDisposable, connection);
        return connection;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <L> L syncPublisher(Topic<L> topic) {
        Class<L> type = topic.getListenerClass();
        // A new proxy on each call, where the host gives back one publisher per topic.
        return (L) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(this, args);
            }
            for (Object handler : handlers(topic)) {
                deliver(handler, method, args);
            }
            return null;
        });
    }

    private List<Object> handlers(Topic<?> topic) {
        List<Object> result = new ArrayList<>();
        for (Object[] subscription : subscriptions) {
            if (subscription[1] == topic || subscription[1] == topic.getListenerClass()) {
                result.add(subscription[2]);
            }
        }
        for (MessageBusImpl child : children) {
            result.addAll(child.handlers(topic));
        }
        return result;
    }

    private static void deliver(Object handler, Method method, Object[] args) throws Throwable {
        try {
            if (method.isDefault() && !method.getDeclaringClass().isInstance(handler)) {
                return;
            }
            method.setAccessible(true);
            method.invoke(handler, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    /** Subscribes a listener declared in plugin.xml: it hears every topic of its listener class. */
    public void subscribeDeclared(Class<?> listenerClass, Object handler) {
        subscriptions.add(new Object[] {this, listenerClass, handler});
    }

    public void dispose() {
        subscriptions.clear();
        if (parent != null) {
            parent.children.remove(this);
        }
    }

    private final class Connection implements MessageBusConnection {
        @Override
        public <L> void subscribe(Topic<L> topic, L handler) {
            subscriptions.add(new Object[] {this, topic, handler});
        }

        @Override
        public void disconnect() {
            subscriptions.removeIf(subscription -> subscription[0] == this);
        }

        @Override
        public void dispose() {
            disconnect();
        }
    }
}
