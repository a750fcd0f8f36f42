package com.huawei.codecomplete;

import com.huawei.code.complete.context.ExecutableInvocationContext;
import com.huawei.code.complete.suggestions.IProjectBasedService;
import com.huawei.code.complete.suggestions.ISuggestion;
import com.huawei.code.complete.local.DocumentChangeEventGroup;
import com.huawei.code.complete.suggestions.ITrackingSuggestionService;
import com.huawei.codecomplete.contributors.settings.SmartAssistSettings;
import com.huawei.codecomplete.service.SuggestionServiceProvider;
import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.codeInsight.completion.CompletionUtil;
import com.intellij.codeInsight.completion.impl.CamelHumpMatcher;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.ide.plugins.PluginDescriptorLoader;
import com.intellij.lang.java.JavaLanguage;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.extensions.impl.ExtensionsAreaImpl;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.project.ProjectManagerListener;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiManager;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The host's part for the assistant's tests: plugin.xml loaded, a project opened, and completion run as the host runs
 * it: on a copy of the Java file with the dummy identifier at the caret, by the contributor plugin.xml registers.
 */
final class JavaAssistFixture {
    static final String CARET = "<caret>";

    final Project project;
    final Path dir;
    final RecordingService service = new RecordingService();
    /** The editor of the last completion. */
    Editor editor;

    /**
     * Loads plugin.xml and opens the folder as a project, the assistant enabled or not. The test's suggestion service
     * is in place before the project's startup activities run.
     */
    JavaAssistFixture(Path dir, boolean pluginEnabled) throws Exception {
        // The assistant keeps its logs in the user's home: the test's folder here.
        System.setProperty("user.home", dir.toString());
        new PluginDescriptorLoader((kind, name, outcome) -> { }).load();
        SmartAssistSettings.getInstance().setEnablePlugin(pluginEnabled);
        this.dir = dir;
        Map<Project, Object> services = servicesOfProvider();
        ProjectManagerListener injector = new ProjectManagerListener() {
            @Override
            public void projectOpened(Project opened) {
                services.put(opened, service);
            }
        };
        ProjectManager.getInstance().addProjectManagerListener(injector);
        project = ProjectManager.getInstance().openProject(dir);
        ProjectManager.getInstance().removeProjectManagerListener(injector);
    }

    /** The suggestion service stands for the model's server: the tests put theirs where the provider keeps its own. */
    @SuppressWarnings("unchecked")
    private static Map<Project, Object> servicesOfProvider() throws ReflectiveOperationException {
        Field field = SuggestionServiceProvider.class.getDeclaredField("servicesMap");
        field.setAccessible(true);
        return (Map<Project, Object>) field.get(SuggestionServiceProvider.getInstance());
    }

    /** Completes at the caret mark with the contributor of that class; the items it offers. */
    List<LookupElement> complete(String fileName, String textWithCaret, Class<? extends CompletionContributor> type)
            throws Exception {
        int offset = textWithCaret.indexOf(CARET);
        String text = textWithCaret.replace(CARET, "");
        PsiFile original = write(fileName, text);
        Path path = dir.resolve(fileName);
        String copyText = text.substring(0, offset) + CompletionUtil.DUMMY_IDENTIFIER + text.substring(offset);
        PsiFile copy = PsiFileFactory.getInstance(project).createFileFromText(path.getFileName().toString(),
                JavaLanguage.INSTANCE, copyText);
        PsiElement position = copy.findElementAt(offset);
        editor = EditorFactory.getInstance().createEditor(
                FileDocumentManager.getInstance().getDocument(original.getVirtualFile()), project);
        editor.getCaretModel().moveToOffset(offset);
        int start = offset;
        while (start > 0 && Character.isJavaIdentifierPart(text.charAt(start - 1))) {
            start--;
        }
        List<LookupElement> items = new ArrayList<>();
        CompletionResultSet result =
                new CompletionResultSet(new CamelHumpMatcher(text.substring(start, offset)), items::add);
        contributor(type).fillCompletionVariants(new CompletionParameters(position, original, CompletionType.BASIC,
                offset, 1, editor), result);
        return items;
    }

    /** The PSI of a file written to the project folder. */
    PsiFile write(String relative, String text) throws java.io.IOException {
        Path path = dir.resolve(relative);
        Files.createDirectories(path.getParent());
        Files.write(path, text.getBytes(StandardCharsets.UTF_8));
        return psi(relative);
    }

    PsiFile psi(String relative) {
        return PsiManager.getInstance(project).findFile(
                LocalFileSystem.getInstance().refreshAndFindFileByPath(dir.resolve(relative).toString()));
    }

    static CompletionContributor contributor(Class<? extends CompletionContributor> type) {
        for (ExtensionsAreaImpl.Registered registered
                : ExtensionsAreaImpl.getRegistered("com.intellij.completion.contributor")) {
            if ("JAVA".equals(registered.attributes.get("language")) && type.isInstance(registered.instance)) {
                return (CompletionContributor) registered.instance;
            }
        }
        throw new AssertionError("no contributor " + type.getName());
    }

    void close() {
        ProjectManager.getInstance().closeProject(project);
    }

    /** A suggestion service that answers what the test sets and records what it is told. */
    static final class RecordingService implements ITrackingSuggestionService, IProjectBasedService {
        final List<ExecutableInvocationContext> queries = new CopyOnWriteArrayList<>();
        final List<DocumentChangeEventGroup> changes = new CopyOnWriteArrayList<>();
        final List<Set<String>> libraries = new CopyOnWriteArrayList<>();
        final List<ISuggestion> applied = new CopyOnWriteArrayList<>();
        List<ISuggestion> answer = new ArrayList<>();

        @Override
        public List<ISuggestion> suggest(ExecutableInvocationContext context) {
            queries.add(context);
            return answer;
        }

        @Override
        public boolean changeGroup(DocumentChangeEventGroup group) {
            changes.add(group);
            return true;
        }

        @Override
        public void suggestionApplied(ISuggestion suggestion) {
            applied.add(suggestion);
        }

        @Override
        public void setLibraries(String projectDir, Set<String> paths) {
            libraries.add(paths);
        }
    }
}
