// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.serviceContainer;

import com.intellij.openapi.components.ComponentManager;
import com.intellij.openapi.util.Disposer;
import com.intellij.util.messages.MessageBus;
import com.intellij.util.messages.impl.MessageBusImpl;

import java.lang.reflect.Constructor;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The stand-in's service and component container: classes registered from plugin.xml are created on first use,
 * with a no-argument constructor or one that takes this container (the project for project services).
 */
public abstract class ComponentManagerImpl implements ComponentManager {
    private final Map<String, String> implementations = new LinkedHashMap<>();
    private final Map<String, Object> instances = new LinkedHashMap<>();
    private final MessageBusImpl messageBus;
    private volatile boolean disposed;

    protected ComponentManagerImpl(ComponentManagerImpl parent) {
        messageBus = new MessageBusImpl(parent == null ? null : parent.messageBus);
    }

    public void registerService(String interfaceName, String implementationName) {
        synchronized (instances) {
            implementations.put(interfaceName, implementationName);
        }
    }

    public Map<String, String> getRegisteredServices() {
        synchronized (instances) {
            return new LinkedHashMap<>(implementations);
        }
    }

    /** Creates (once) the service or component registered under this name; throws when it can't be created. */
    public Object getOrCreate(String interfaceName) throws ReflectiveOperationException {
        String impl;
        synchronized (instances) {
            Object existing = instances.get(interfaceName);
            if (existing != null) {
                return existing;
            }
            impl = implementations.get(interfaceName);
        }
        // A name with no registration gives null here, whereas the platform also creates light
        // services (classes marked @Service) without any registration.
        if (impl == null) {
            return null;
        }
        Object created = instantiate(Class.forName(impl, true, getClass().getClassLoader()));
        synchronized (instances) {
            Object raced = instances.putIfAbsent(interfaceName, created);
            return raced != null ? raced : created;
        }
    }

    public Object instantiate(Class<?> type) throws ReflectiveOperationException {
        for (Constructor<?> constructor : type.getDeclaredConstructors()) {
            Class<?>[] params = constructor.getParameterTypes();
            if (params.length == 1 && params[0].isInstance(this)) {
                constructor.setAccessible(true);
                return constructor.newInstance(this);
            }
        }
        for (Constructor<?> constructor : type.getDeclaredConstructors()) {
            Object[] args = injected(constructor.getParameterTypes());
            if (constructor.getParameterCount() > 1 && args != null) {
                constructor.setAccessible(true);
                return constructor.newInstance(args);
            }
        }
        Constructor<?> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    /**
     * Constructor injection, as components take it: this container, or what a parameter type's static
     * getInstance(container) gives, e.g. a project's FileEditorManager; null where a parameter can't be given.
     */
    private Object[] injected(Class<?>[] params) {
        Object[] args = new Object[params.length];
        for (int i = 0; i < params.length; i++) {
            if (params[i].isInstance(this)) {
                args[i] = this;
                continue;
            }
            for (java.lang.reflect.Method method : params[i].getMethods()) {
                if ("getInstance".equals(method.getName()) && java.lang.reflect.Modifier.isStatic(method.getModifiers())
                        && method.getParameterCount() == 1 && method.getParameterTypes()[0].isInstance(this)
                        && params[i].isAssignableFrom(method.getReturnType())) {
                    try {
                        args[i] = method.invoke(null, this);
                    } catch (ReflectiveOperationException e) {
                        return null;
                    }
                }
            }
            if (args[i] == null) {
                return null;
            }
        }
        return args;
    }

    /**
     * The disposed flag is not checked here, so services are still created after dispose; the
     * platform refuses such requests on a disposed container with AlreadyDisposedException.
     */
    @Override
    public <T> T getService(Class<T> serviceClass) {
        try {
            return serviceClass.cast(getOrCreate(serviceClass.getName()));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + serviceClass.getName(), e);
        }
    }

    @Override
    public <T> T getComponent(Class<T> componentClass) {
        return getService(componentClass);
    }

    @Override
    public com.intellij.util.pico.DefaultPicoContainer getPicoContainer() {
        return new com.intellij.util.pico.DefaultPicoContainer(instances);
    }

    @Override
    public MessageBus getMessageBus() {
        return messageBus;
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }

    @Override
    public void dispose() {
        disposed = true;
        java.util.List<Object> created;
        synchronized (instances) {
            created = new java.util.ArrayList<>(instances.values());
        }
        for (Object instance : created) {
            if (instance instanceof com.intellij.openapi.Disposable) {
                Disposer.dispose((com.intellij.openapi.Disposable) instance);
            }
        }
        messageBus.dispose();
    }
}
