// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ide.plugins;

import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.Separator;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.extensions.impl.ExtensionsAreaImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.serviceContainer.ComponentManagerImpl;
import com.intellij.util.messages.impl.MessageBusImpl;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The host's part in loading this plug-in: reads META-INF/plugin.xml with its xi:includes, creates and registers the
 * services, extensions, listeners, components and actions it names, and does the same for a project when it opens.
 * Each registration is reported as one line.
 */
public final class PluginDescriptorLoader {
    /** Receives one line a registered class: what it is, its class, and "created" or why not. */
    public interface Report {
        void line(String kind, String className, String outcome);
    }

    /** Attributes that name the class of an extension, in the order they are tried. */
    private static final String[] CLASS_ATTRIBUTES = {
        "implementationClass", "implementation", "instance", "factoryClass", "provider", "serviceImplementation", "class", "extenderClass"
    };

    private static final String[] STARTUP_POINTS = {
        "com.intellij.postStartupActivity", "com.intellij.startupActivity", "com.intellij.backgroundPostStartupActivity"
    };

    private final Report report;
    private final List<String> failures = new ArrayList<>();
    private final Map<String, String> projectServices = new LinkedHashMap<>();
    private final List<String[]> projectListeners = new ArrayList<>();
    private final List<String[]> projectComponents = new ArrayList<>();

    private final List<String[]> moduleComponents = new ArrayList<>();
    private final List<Object[]> projectExtensions = new ArrayList<>();
    private Element root;
    private final java.util.Set<Project> openedProjects = java.util.Collections.newSetFromMap(new java.util.WeakHashMap<>());
    private final java.util.Set<com.intellij.openapi.module.Module> openedModules =
            java.util.Collections.newSetFromMap(new java.util.WeakHashMap<>());
    private static volatile PluginDescriptorLoader active;

    /** Called by the project manager: a project that opens gets what the loaded plugin.xml registers for projects. */
    public static void onProjectOpened(Project project) {
        PluginDescriptorLoader loader = active;
        if (loader != null) {
            loader.openProject(project);
        }
    }

    /** Called by the module manager: a module added to an open project gets its components. */
    public static void onModuleAdded(com.intellij.openapi.module.Module module) {
        PluginDescriptorLoader loader = active;
        if (loader != null) {
            synchronized (loader.openedProjects) {
                if (!loader.openedProjects.contains(module.getProject())) {
                    return;
                }
            }
            loader.openModule(module);
        }
    }

    public PluginDescriptorLoader(Report report) {
        this.report = report;
    }

    public List<String> getFailures() {
        return failures;
    }

    public Element getRoot() {
        return root;
    }

    /** Reads a descriptor from the class path, with each xi:include replaced by the children of the included root. */
    public static Element read(String resource) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        DocumentBuilder builder = factory.newDocumentBuilder();
        Document document;
        try (InputStream in = PluginDescriptorLoader.class.getResourceAsStream(resource)) {
            if (in == null) {
                throw new IllegalStateException("no " + resource + " on the class path");
            }
            document = builder.parse(in);
        }
        Element element = document.getDocumentElement();
        expandIncludes(element, builder);
        return element;
    }

    /**
     * Unlike the host, this ignores an include's xpointer and any xi:fallback: the included root's
     * children are always inserted, and a missing file always throws instead of falling back.
     */
    private static void expandIncludes(Element element, DocumentBuilder builder) throws Exception {
        for (Element child : children(element)) {
            if ("include".equals(child.getLocalName()) && "http://www.w3.org/2001/XInclude".equals(child.getNamespaceURI())) {
                String href = child.getAttribute("href");
                try (InputStream in = PluginDescriptorLoader.class.getResourceAsStream(href)) {
                    if (in == null) {
                        throw new IllegalStateException("xi:include: no " + href + " on the class path");
                    }
                    Element included = builder.parse(in).getDocumentElement();
                    expandIncludes(included, builder);
                    for (Node node = included.getFirstChild(); node != null; node = node.getNextSibling()) {
                        element.insertBefore(element.getOwnerDocument().importNode(node, true), child);
                    }
                }
                element.removeChild(child);
            } else {
                expandIncludes(child, builder);
            }
        }
    }

    /** Registers everything application-level that plugin.xml names. */
    public void load() throws Exception {
        root = read("/META-INF/plugin.xml");
        active = this;
        ComponentManagerImpl application = (ComponentManagerImpl) ApplicationManager.getApplication();
        for (Element section : children(root)) {
            switch (section.getTagName()) {
                // Declared extension points are skipped here, whereas the host registers them so
                // that extensions can be attached to them.
                case "extensionPoints":
                    break;
                case "depends":
                    // Only the element text is read: the optional and config-file attributes are
                    // ignored, so an optional dependency's config file is never merged in as the
                    // host does.
                    loadDependency(section.getTextContent().trim());
                    break;
                case "extensions":
                    loadExtensions(section, application);
                    break;
                case "actions":
                    for (Element action : children(section)) {
                        loadAction(action, null);
                    }
                    break;
                case "applicationListeners":
                    for (Element listener : children(section)) {
                        subscribe(application, listener.getAttribute("class"), listener.getAttribute("topic"), "applicationListener");
                    }
                    break;
                case "projectListeners":
                    for (Element listener : children(section)) {
                        projectListeners.add(new String[] {listener.getAttribute("class"), listener.getAttribute("topic")});
                    }
                    break;
                case "application-components":
                    for (Element component : children(section)) {
                        String[] names = componentNames(component);
                        application.registerService(names[0], names[1]);
                        Object instance = create(application, names[0], names[1], "applicationComponent");
                        try {
                            call(instance, "initComponent", null);
                        } catch (Throwable t) {
                            fail("applicationComponent", names[1], t);
                        }
                    }
                    break;
                case "project-components":
                    for (Element component : children(section)) {
                        projectComponents.add(componentNames(component));
                    }
                    break;
                case "module-components":
                    for (Element component : children(section)) {
                        moduleComponents.add(componentNames(component));
                    }
                    break;
                default:
                    break;
            }
        }
        // Once every action is registered, the customizers may change them, as the host lets them.
        for (Object customizer : ExtensionsAreaImpl.getInstances("com.intellij.actionConfigurationCustomizer")) {
            if (customizer instanceof com.intellij.openapi.actionSystem.impl.ActionConfigurationCustomizer) {
                try {
                    ((com.intellij.openapi.actionSystem.impl.ActionConfigurationCustomizer) customizer)
                        .customize(ActionManager.getInstance());
                    report.line("actionConfigurationCustomizer", customizer.getClass().getName(), "ran");
                } catch (Throwable t) {
                    fail("actionConfigurationCustomizer", customizer.getClass().getName(), t);
                }
            }
        }
        // The application is up: its initialized listeners run once, before any project opens, unless one exited it.
        for (Object listener : ExtensionsAreaImpl.getInstances("com.intellij.applicationInitializedListener")) {
            if (listener instanceof com.intellij.ide.ApplicationInitializedListener && !application.isDisposed()) {
                try {
                    ((com.intellij.ide.ApplicationInitializedListener) listener).componentsInitialized();
                    report.line("applicationInitializedListener", listener.getClass().getName(), "ran");
                } catch (Throwable t) {
                    fail("applicationInitializedListener", listener.getClass().getName(), t);
                }
            }
        }
    }

    /**
     * A plug-in that this one depends on is loaded first, with its own extensions. Of those, the stand-in has the
     * JUnit plug-in's: its JUnit 4 test framework, and the JUnit configuration type with its producer; the Android
     * plug-in's program runner, which runs its run configurations; and the Java plug-in's debug runner, which debugs
     * the configurations that no other runner takes.
     */
    private void loadDependency(String id) {
        Object[][] extensions;
        if ("JUnit".equals(id)) {
            extensions = new Object[][] {
                {"com.intellij.testFramework", new com.intellij.execution.junit.JUnit4TestFramework()},
                {"com.intellij.configurationType", new com.intellij.execution.junit.JUnitConfigurationType()},
                {"com.intellij.runConfigurationProducer", new com.intellij.execution.junit.JUnitConfigurationProducer()}
            };
        } else if ("com.intellij.modules.java".equals(id)) {
            extensions = new Object[][] {
                {"com.intellij.programRunner", new com.intellij.debugger.impl.GenericDebuggerRunner()}
            };
        } else if ("org.jetbrains.android".equals(id)) {
            extensions = new Object[][] {
                {"com.intellij.programRunner", new com.android.tools.idea.run.AndroidProgramRunner()}
            };
        } else {
            // Any other id registers nothing here; the host loads the whole dependent plug-in with
            // its own descriptor.
            return;
        }
        for (Object[] extension : extensions) {
            String className = extension[1].getClass().getName();
            ExtensionsAreaImpl.register(new ExtensionsAreaImpl.Registered((String) extension[0],
                java.util.Collections.singletonMap("implementation", className), extension[1]));
            report.line(id + " plug-in", className, "created");
        }
    }

    private void loadExtensions(Element section, ComponentManagerImpl application) {
        String namespace = section.hasAttribute("defaultExtensionNs") ? section.getAttribute("defaultExtensionNs") : "com.intellij";
        for (Element extension : children(section)) {
            String point = extension.getTagName().contains(".") && !section.hasAttribute("defaultExtensionNs")
                    ? extension.getTagName() : namespace + "." + extension.getTagName();
            Map<String, String> attributes = attributes(extension);
            String tag = extension.getTagName();
            if ("applicationService".equals(tag) || "projectService".equals(tag) || "moduleService".equals(tag)) {
                String implementation = attributes.get("serviceImplementation");
                String iface = attributes.getOrDefault("serviceInterface", implementation);
                if ("applicationService".equals(tag)) {
                    application.registerService(iface, implementation);
                    // The service is created at once here; the host creates an application service
                    // lazily on its first request unless it is marked to preload.
                    create(application, iface, implementation, tag);
                } else if ("moduleService".equals(tag)) {
                    com.intellij.openapi.module.impl.ModuleImpl.registerPluginService(iface, implementation);
                    report.line(tag, implementation, "loaded (created for each module)");
                } else {
                    projectServices.put(iface, implementation);
                }
                continue;
            }
            String className = null;
            for (String attribute : CLASS_ATTRIBUTES) {
                if (attributes.containsKey(attribute)) {
                    className = attributes.get(attribute);
                    break;
                }
            }
            for (Element child : children(extension)) {
                if (className == null && "className".equals(child.getTagName())) {
                    className = child.getTextContent().trim();
                }
                attributes.putIfAbsent(child.getTagName(), child.getTextContent().trim());
            }
            if (className == null) {
                ExtensionsAreaImpl.register(new ExtensionsAreaImpl.Registered(point, attributes, null));
                continue;
            }
            try {
                Class<?> type = Class.forName(className, true, PluginDescriptorLoader.class.getClassLoader());
                Object instance;
                if (attributes.containsKey("fieldName")) {
                    Field field = type.getDeclaredField(attributes.get("fieldName"));
                    field.setAccessible(true);
                    instance = field.get(null);
                } else if (type.isInterface() || Modifier.isAbstract(type.getModifiers())) {
                    instance = type;
                } else if (needsProject(type)) {
                    projectExtensions.add(new Object[] {point, attributes, type});
                    report.line(tag, className, "loaded (created when a project opens)");
                    continue;
                } else {
                    // Extensions are instantiated eagerly at load time here, whereas the host
                    // creates extension instances lazily when they are first asked for.
                    instance = application.instantiate(type);
                }
                ExtensionsAreaImpl.register(new ExtensionsAreaImpl.Registered(point, attributes, instance));
                report.line(tag, className, instance instanceof Class ? "loaded" : "created");
            } catch (Throwable t) {
                fail(tag, className, t);
            }
        }
    }

    private static boolean needsProject(Class<?> type) {
        boolean noArgs = false;
        boolean project = false;
        for (Constructor<?> constructor : type.getDeclaredConstructors()) {
            Class<?>[] params = constructor.getParameterTypes();
            noArgs |= params.length == 0;
            project |= params.length == 1 && params[0] == Project.class;
        }
        return project && !noArgs;
    }

    private AnAction loadAction(Element element, DefaultActionGroup parent) {
        String tag = element.getTagName();
        AnAction action = null;
        String id = element.getAttribute("id");
        try {
            switch (tag) {
                case "action": {
                    String className = element.getAttribute("class");
                    action = (AnAction) ((ComponentManagerImpl) ApplicationManager.getApplication())
                            .instantiate(Class.forName(className, true, PluginDescriptorLoader.class.getClassLoader()));
                    report.line("action " + id, className, "created");
                    break;
                }
                case "group": {
                    String className = element.hasAttribute("class") ? element.getAttribute("class") : DefaultActionGroup.class.getName();
                    action = (AnAction) ((ComponentManagerImpl) ApplicationManager.getApplication())
                            .instantiate(Class.forName(className, true, PluginDescriptorLoader.class.getClassLoader()));
                    if (action instanceof ActionGroup && element.hasAttribute("popup")) {
                        ((ActionGroup) action).setPopup(Boolean.parseBoolean(element.getAttribute("popup")));
                    }
                    report.line("group " + id, className, "created");
                    for (Element child : children(element)) {
                        AnAction childAction = loadAction(child, action instanceof DefaultActionGroup ? (DefaultActionGroup) action : null);
                        if (childAction != null && action instanceof DefaultActionGroup) {
                            ((DefaultActionGroup) action).add(childAction);
                        }
                    }
                    break;
                }
                case "separator":
                    return new Separator();
                case "reference":
                    return ActionManager.getInstance().getAction(element.hasAttribute("ref") ? element.getAttribute("ref") : element.getAttribute("id"));
                default:
                    return null;
            }
        } catch (Throwable t) {
            fail(tag + " " + id, element.getAttribute("class"), t);
            return null;
        }
        // Only the literal text and description attributes are used; the host can also take them
        // from a resource bundle keyed by the action id, which is not looked up here.
        if (element.hasAttribute("text") && action.getTemplatePresentation().getText() == null) {
            action.getTemplatePresentation().setText(element.getAttribute("text"));
        }
        if (element.hasAttribute("description") && action.getTemplatePresentation().getDescription() == null) {
            action.getTemplatePresentation().setDescription(element.getAttribute("description"));
        }
        if (!id.isEmpty()) {
            ActionManager.getInstance().registerAction(id, action);
        }
        // Only add-to-group children are read; keyboard-shortcut and mouse-shortcut elements bind
        // no shortcut here, unlike the host, which adds them to the keymap.
        for (Element child : children(element)) {
            if ("add-to-group".equals(child.getTagName())) {
                String groupId = child.getAttribute("group-id");
                AnAction group = ActionManager.getInstance().getAction(groupId);
                // An unknown group id makes and registers a new empty group here; the host instead
                // reports an error and does not add the action.
                if (group == null) {
                    group = new DefaultActionGroup();
                    ActionManager.getInstance().registerAction(groupId, group);
                }
                // The anchor and relative-to-action attributes are ignored, so the action always
                // goes to the end of the group, unlike the host, which places it as they say.
                if (group instanceof DefaultActionGroup) {
                    ((DefaultActionGroup) group).add(action);
                }
            }
        }
        return action;
    }

    /** Creates the project's services, components, listeners and extensions, then runs its startup activities. */
    public void openProject(Project project) {
        synchronized (openedProjects) {
            if (!openedProjects.add(project)) {
                return;
            }
        }
        ComponentManagerImpl container = (ComponentManagerImpl) project;
        for (Map.Entry<String, String> service : projectServices.entrySet()) {
            container.registerService(service.getKey(), service.getValue());
        }
        for (String[] component : projectComponents) {
            container.registerService(component[0], component[1]);
        }
        for (Map.Entry<String, String> service : projectServices.entrySet()) {
            // All project services are created as the project opens here, whereas the host makes
            // each on its first use.
            create(container, service.getKey(), service.getValue(), "projectService");
        }
        for (com.intellij.openapi.module.Module module : com.intellij.openapi.module.ModuleManager.getInstance(project).getModules()) {
            if (module instanceof com.intellij.openapi.module.impl.ModuleImpl) {
                for (Map.Entry<String, String> service : com.intellij.openapi.module.impl.ModuleImpl.getPluginServices().entrySet()) {
                    create((ComponentManagerImpl) module, service.getKey(), service.getValue(), "moduleService");
                }
            }
        }
        for (String[] listener : projectListeners) {
            subscribe(container, listener[0], listener[1], "projectListener");
        }
        for (Object[] extension : projectExtensions) {
            Class<?> type = (Class<?>) extension[2];
            try {
                Object instance = container.instantiate(type);
                @SuppressWarnings("unchecked")
                Map<String, String> attributes = (Map<String, String>) extension[1];
                ExtensionsAreaImpl.register(new ExtensionsAreaImpl.Registered((String) extension[0], attributes, instance));
                report.line("projectExtension", type.getName(), "created");
            } catch (Throwable t) {
                fail("projectExtension", type.getName(), t);
            }
        }
        for (String[] component : projectComponents) {
            Object instance = create(container, component[0], component[1], "projectComponent");
            call(instance, "initComponent", null);
            call(instance, "projectOpened", null);
        }
        for (com.intellij.openapi.module.Module module : com.intellij.openapi.module.ModuleManager.getInstance(project).getModules()) {
            openModule(module);
        }
        // The host makes a project's own services and components before it tells of the opening, so those
        // that listen on the project's bus hear it too.
        project.getMessageBus().syncPublisher(ProjectManager.TOPIC).projectOpened(project);
        // Every startup activity runs synchronously on the calling thread, in this order; the host
        // runs post-startup activities after opening, and background ones later off the UI thread.
        for (String point : STARTUP_POINTS) {
            for (Object activity : ExtensionsAreaImpl.getInstances(point)) {
                if (activity instanceof Class) {
                    continue;
                }
                try {
                    call(activity, "runActivity", project);
                    report.line("startupActivity", activity.getClass().getName(), "ran");
                } catch (Throwable t) {
                    fail("startupActivity", activity.getClass().getName(), t);
                }
            }
        }
    }

    /** Creates the module's components and tells each that the module was added. */
    public void openModule(com.intellij.openapi.module.Module module) {
        synchronized (openedModules) {
            if (!(module instanceof ComponentManagerImpl) || !openedModules.add(module)) {
                return;
            }
        }
        ComponentManagerImpl container = (ComponentManagerImpl) module;
        for (String[] component : moduleComponents) {
            container.registerService(component[0], component[1]);
        }
        for (String[] component : moduleComponents) {
            Object instance = create(container, component[0], component[1], "moduleComponent");
            call(instance, "initComponent", null);
            call(instance, "moduleAdded", null);
        }
    }

    private Object create(ComponentManagerImpl container, String iface, String implementation, String kind) {
        try {
            Object instance = container.getOrCreate(iface);
            report.line(kind, implementation, "created");
            return instance;
        } catch (Throwable t) {
            fail(kind, implementation, t);
            return null;
        }
    }

    private void subscribe(ComponentManagerImpl container, String className, String topic, String kind) {
        try {
            Class<?> listenerClass = Class.forName(topic, true, PluginDescriptorLoader.class.getClassLoader());
            Object listener = container.instantiate(Class.forName(className, true, PluginDescriptorLoader.class.getClassLoader()));
            ((MessageBusImpl) container.getMessageBus()).subscribeDeclared(listenerClass, listener);
            report.line(kind, className, "created");
        } catch (Throwable t) {
            fail(kind, className, t);
        }
    }

    private static void call(Object target, String name, Project project) {
        if (target == null) {
            return;
        }
        for (Method method : target.getClass().getMethods()) {
            if (!method.getName().equals(name)) {
                continue;
            }
            try {
                // A package-private activity class still has its interface's public method.
                method.setAccessible(true);
                if (method.getParameterCount() == 0 && project == null) {
                    method.invoke(target);
                    return;
                }
                if (method.getParameterCount() == 1 && project != null && method.getParameterTypes()[0].isInstance(project)) {
                    method.invoke(target, project);
                    return;
                }
            } catch (InvocationTargetException e) {
                throw new IllegalStateException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private void fail(String kind, String className, Throwable t) {
        Throwable cause = t;
        while ((cause instanceof InvocationTargetException || cause instanceof IllegalStateException
                || cause instanceof ExceptionInInitializerError) && cause.getCause() != null) {
            cause = cause.getCause();
        }
        String reason = "NOT created: " + cause;
        failures.add(kind + " " + className + ": " + cause);
        report.line(kind, className, reason);
    }

    private static String[] componentNames(Element component) {
        String implementation = null;
        String iface = null;
        for (Element child : children(component)) {
            if ("implementation-class".equals(child.getTagName())) {
                implementation = child.getTextContent().trim();
            } else if ("interface-class".equals(child.getTagName())) {
                iface = child.getTextContent().trim();
            }
        }
        return new String[] {iface == null ? implementation : iface, implementation};
    }

    private static Map<String, String> attributes(Element element) {
        Map<String, String> result = new LinkedHashMap<>();
        NamedNodeMap map = element.getAttributes();
        for (int i = 0; i < map.getLength(); i++) {
            result.put(map.item(i).getNodeName(), map.item(i).getNodeValue());
        }
        return result;
    }

    private static List<Element> children(Element element) {
        List<Element> result = new ArrayList<>();
        for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                result.add((Element) node);
            }
        }
        return result;
    }
}
