/*
 * Shows a browser-based form view of a module's JSON config file beside its text editor and keeps
 * that view in step with the file. The constructor first loads a local placeholder page. Once
 * ConfigJsonFormService reports it is initialized, the editor gets a file id, points the browser
 * at the service's local page with the socket port, file id and dark-mode flag, and registers
 * itself in the static manager map under that id. Each time the panel is shown or the tab is
 * selected, it sends a file-change notice if the modification count has grown, pushes the
 * dark-mode state and later resends all validations. Error highlights in the paired text editor's
 * markup model become add, clear or change validation events, sent through the service under the
 * same file id.
 */
package com.huawei.deveco.res.json.preview;

import com.huawei.deveco.common.trace.HarmonyCustomTopic;
import com.huawei.deveco.common.trace.TraceDataBean;
import com.huawei.deveco.common.trace.TraceUtil;
import com.huawei.deveco.res.json.preview.listener.ConfigJsonAsyncChangeListener;
import com.huawei.deveco.res.json.preview.validate.ReportedValidation;
import com.huawei.deveco.res.json.preview.validate.ValidationManager;
import com.huawei.deveco.res.utils.PreviewTimeUtil;
import com.intellij.codeHighlighting.BackgroundEditorHighlighter;
import com.intellij.codeInsight.daemon.impl.HighlightInfo;
import com.intellij.openapi.application.ApplicationInfo;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.editor.ex.MarkupModelEx;
import com.intellij.openapi.editor.ex.RangeHighlighterEx;
import com.intellij.openapi.editor.impl.event.MarkupModelListener;
import com.intellij.openapi.editor.markup.RangeHighlighter;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorLocation;
import com.intellij.openapi.fileEditor.FileEditorState;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.ui.jcef.JBCefBrowser;
import com.intellij.util.PsiErrorElementUtil;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ConfigJsonPreviewEditor extends UserDataHolderBase implements FileEditor {
    /**
     * Open preview editors keyed by file id; an entry appears only when the service's
     * onInitialized callback runs, so a new editor is not found here before then.
     */
    public static Map<Integer, ConfigJsonPreviewEditor> manager = new ConcurrentHashMap<>();
    /**
     * Collects file ids for which onDarkModeChange returned false during
     * checkAndNotifyContentChange.
     */
    public static transient Set<Integer> failSendDarkModeFIleIdSet = new HashSet<>();
    private static final Logger LOGGER = Logger.getInstance(ConfigJsonPreviewEditor.class);
    private final VirtualFile myFile;
    /**
     * Last modification count for which a change notice was sent; it starts at the file's count at
     * creation, so opening the editor alone sends no notice.
     */
    private final AtomicLong currentModificationCount;
    /**
     * Holds validations converted from highlights, so later clear and change events can look up
     * the ones reported before.
     */
    private final ValidationManager validationManager;
    private final Project myProject;
    @NotNull
    private final JPanel myPreviewPanel;
    private JBCefBrowser browser;
    private JLabel messagePanel;
    private TextEditor textEditor;
    /**
     * Defaults to 0 until the onInitialized callback assigns the service's id; every event this
     * editor sends carries this value.
     */
    private int fileId;
    private final boolean isDevelopment = false;

    public ConfigJsonPreviewEditor(@NotNull Project project, @NotNull VirtualFile file) {
        myFile = file;
        myProject = project;
        currentModificationCount = new AtomicLong(file.getModificationCount());
        // PSI lookup is wrapped in a read action, as PSI access requires.
        PsiFile psiFile = ReadAction.compute(() -> PsiManager.getInstance(project).findFile(file));
        validationManager = new ValidationManager(psiFile);

        myPreviewPanel = new JPanel(new BorderLayout());
        // Showing the panel triggers a content sync and starts preview timing; hiding it stops the
        // timing.
        myPreviewPanel.addComponentListener(new MyComponentListener());

        // Catching Throwable keeps the editor usable when the embedded browser cannot be created;
        // browser then stays null.
        try {
            browser = new JBCefBrowser();
            myPreviewPanel.add(browser.getComponent(), BorderLayout.CENTER);
            // A placeholder page from the plugin's installation folder is shown until the real
            // preview URL is known.
            if (StaticFileConfigUtil.getPluginInstallationPath() != null) {
                Path initializingPagePath = StaticFileConfigUtil.getPluginInstallationPath()
                        .resolve(StaticFileConfigUtil.getInitializingPagePath());
                browser.loadURL(initializingPagePath.toUri().toString());
            } else {
                LOGGER.warn("ConfigJsonPreviewEditor getPluginInstallationPath() == null");
            }
        } catch (Throwable e) {
            LOGGER.warn("unable to init jcef browser", e);
        }

        ConfigJsonFormService jsonFormService = ServiceManager
                .getService(ConfigJsonFormService.class);
        // Everything that needs the file id or ports happens inside this callback, which runs when
        // the service reports it is ready.
        jsonFormService.onInitialized(() -> {
            fileId = jsonFormService.getOrAllocateFileId(project, file);
            boolean isDarkMode = jsonFormService.isDarkMode();
            int wssPort = jsonFormService.getWssPortNum();
            int fsPort = jsonFormService.getFSPortNum();
            String url = String.format(Locale.ENGLISH,
                    "http://localhost:%d/index.html?wss-port=%s&file-id=%s&is-dark-mode=%s", fsPort, wssPort, fileId,
                    isDarkMode);
            // isDevelopment is a constant false, so the embedded-browser path is the one taken.
            if (isDevelopment) {
                initPreviewInDevelopment(url);
            } else {
                initPreviewInProduction(url);
            }
            // A change to the panel's background property asks the service to push the dark-mode
            // state for this file id.
            myPreviewPanel.addPropertyChangeListener("background", evt -> jsonFormService.onDarkModeChange(fileId));

            manager.put(fileId, this);
        });

        addConfigJsonListener();
    }

    /**
     * Shows the preview URL as a clickable link that opens in the system browser, with a hand
     * cursor on hover.
     */
    private void initPreviewInDevelopment(String url) {
        String htmlContent = String.format(Locale.ENGLISH, "<html><a href='%s'>%s</a></html>", url, url);
        messagePanel.setText(htmlContent);
        messagePanel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                try {
                    Desktop.getDesktop().browse(new URI(url));
                } catch (IOException | URISyntaxException exception) {
                    LOGGER.warn("unable to open url");
                }
            }

            @Override
            public void mouseEntered(MouseEvent e) {
                messagePanel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            }

            @Override
            public void mouseExited(MouseEvent e) {
                messagePanel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        });
    }

    /**
     * Replaces the placeholder with the form page; a failure is only logged, which leaves the
     * placeholder in place.
     */
    private void initPreviewInProduction(String url) {
        try {
            browser.loadURL(url);
        } catch (Throwable e) {
            LOGGER.warn("unable to init jcef browser", e);
        }
    }

    private void addConfigJsonListener() {
        // This editor is passed as the parent disposable, so the async file listener is removed
        // when the editor is disposed.
        VirtualFileManager.getInstance().addAsyncFileListener(new ConfigJsonAsyncChangeListener(this), this);
    }

    public VirtualFile getMyFile() {
        return myFile;
    }

    public Project getMyProject() {
        return myProject;
    }

    @NotNull
    @Override
    public JComponent getComponent() {
        return myPreviewPanel;
    }

    @Nullable
    @Override
    public JComponent getPreferredFocusedComponent() {
        return null;
    }

    @NotNull
    @Override
    public String getName() {
        return "config json preview";
    }

    @Override
    public void setState(@NotNull FileEditorState state) {
    }

    @Override
    public boolean isModified() {
        return false;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public void selectNotify() {
        // Selecting the tab runs the same sync as the panel being shown.
        checkAndNotifyContentChange();
    }

    @Override
    public void deselectNotify() {

    }

    @Override
    public void addPropertyChangeListener(@NotNull PropertyChangeListener listener) {

    }

    @Override
    public void removePropertyChangeListener(@NotNull PropertyChangeListener listener) {

    }

    @Nullable
    @Override
    public BackgroundEditorHighlighter getBackgroundHighlighter() {
        return null;
    }

    @Nullable
    @Override
    public FileEditorLocation getCurrentLocation() {
        return null;
    }

    @Override
    public void dispose() {
        // Stops preview timing, frees the browser if it was created, then tells the service that
        // this file id is closed.
        PreviewTimeUtil.stopTime(System.currentTimeMillis());
        if (browser != null) {
            browser.dispose();
        }
        ConfigJsonFormService jsonFormService = ServiceManager
                .getService(ConfigJsonFormService.class);
        jsonFormService.onEditorClose(fileId);
    }

    /**
     * Pairs the preview with its text editor; a second call throws. resendAllValidations and
     * isErrorHighlighter read textEditor, so this must be called before them. The markup listener
     * is tied to this editor's lifetime.
     */
    public void setTextEditor(TextEditor editor) {
        if (textEditor != null) {
            throw new IllegalStateException("text editor may only set once");
        }
        textEditor = editor;
        if (editor.getEditor() instanceof EditorEx) {
            MarkupModelEx markupModelEx = ((EditorEx) editor.getEditor()).getFilteredDocumentMarkupModel();
            markupModelEx.addMarkupModelListener(this, new MyMarkupModelListener());
        }
    }

    private void checkAndNotifyContentChange() {
        // Sends the file change first and then the dark mode. The clear-and-resend of validations
        // is queued with invokeLater, so it runs on the UI thread after the current event
        // finishes.
        sendFileChangeEvent();
        ConfigJsonFormService jsonFormService = ServiceManager
                .getService(ConfigJsonFormService.class);
        boolean success = jsonFormService.onDarkModeChange(fileId);
        if (!success) {
            failSendDarkModeFIleIdSet.add(fileId);
        }
        ApplicationManager.getApplication().invokeLater(this::resendAllValidations);
    }

    public void sendFileChangeEvent() {
        // Runs postponed PSI operations on the open document before the count is read.
        final Document document = FileDocumentManager.getInstance().getDocument(myFile);
        if (document != null) {
            PsiDocumentManager.getInstance(myProject).doPostponedOperationsAndUnblockDocument(document);
        }

        long modificationCount = myFile.getModificationCount();
        // Example: a stored count of 5 and a file count of 7 stores 7 and notifies the service; a
        // second call while the count is still 7 sends nothing.
        if (modificationCount > currentModificationCount.get()) {
            currentModificationCount.set(modificationCount);
            ConfigJsonFormService jsonFormService = ServiceManager
                    .getService(ConfigJsonFormService.class);
            jsonFormService.serverNotifyFileChange(fileId);
        }
    }

    private class MyComponentListener implements ComponentListener {
        @Override
        public void componentResized(ComponentEvent e) {
        }

        @Override
        public void componentMoved(ComponentEvent e) {
        }

        @Override
        public void componentShown(ComponentEvent e) {
            checkAndNotifyContentChange();
            PreviewTimeUtil.startTime(System.currentTimeMillis());
            // 构造切换到可视化视图的数据上报
            String detail = "{\"mode\":\"visualized\"}";
            TraceDataBean data = new TraceDataBean("10008",
                    ApplicationInfo.getInstance().getFullVersion(), "ConfigJsonViewSwitch", detail);
            TraceUtil.trace(data, HarmonyCustomTopic.topic);
        }

        @Override
        public void componentHidden(ComponentEvent e) {
            PreviewTimeUtil.stopTime(System.currentTimeMillis());
        }
    }

    /**
     * Only error highlights are forwarded; other highlights that are added, removed or restyled in
     * the filtered markup model are ignored.
     */
    private class MyMarkupModelListener implements MarkupModelListener {
        @Override
        public void afterAdded(@NotNull RangeHighlighterEx highlighter) {
            if (!isErrorHighlighter(highlighter)) {
                return;
            }
            sendValidationRaiseEvent(highlighter);
        }

        @Override
        public void beforeRemoved(@NotNull RangeHighlighterEx highlighter) {
            if (!isErrorHighlighter(highlighter)) {
                return;
            }
            sendValidationClearEvent(highlighter);
        }

        @Override
        public void attributesChanged(@NotNull RangeHighlighterEx highlighter, boolean renderersChanged,
                boolean fontStyleOrColorChanged) {
            if (!isErrorHighlighter(highlighter)) {
                return;
            }
            sendValidationChangeEvent(highlighter);
        }
    }

    private void sendValidationRaiseEvent(RangeHighlighterEx highlighter) {
        // Converts the highlight to validations and caches them, marks each one ADD and sends
        // them; an empty conversion sends nothing.
        List<ReportedValidation> validationList = validationManager.convertAndCacheValidation(highlighter);
        if (validationList.size() > 0) {
            validationList.forEach(validation -> validation.setStatus(ReportedValidation.Status.ADD));
            ConfigJsonFormService jsonFormService = ServiceManager
                    .getService(ConfigJsonFormService.class);
            jsonFormService.sendValidationEvent(fileId, validationList);
        }
    }

    private void sendValidationClearEvent(RangeHighlighterEx highlighter) {
        // Removes the cached validations for this highlight and sends them marked CLEAR.
        List<ReportedValidation> validationList = validationManager.findAndRemoveValidation(highlighter);
        if (validationList.size() > 0) {
            validationList.forEach(validation -> validation.setStatus(ReportedValidation.Status.CLEAR));
            ConfigJsonFormService jsonFormService = ServiceManager
                    .getService(ConfigJsonFormService.class);
            jsonFormService.sendValidationEvent(fileId, validationList);
        }
    }

    private void sendValidationChangeEvent(RangeHighlighterEx highlighter) {
        // Compares the cached validations with a fresh conversion position by position. It sends
        // only when both lists have the same non-zero size and at least one entry differs in id,
        // message or path. Example: old [a, b] and new [a, b'] with a changed message marks b'
        // CHANGE and sends both entries. Lists of different sizes send nothing.
        List<ReportedValidation> validationListOld = validationManager.findValidation(highlighter);
        List<ReportedValidation> validationListNew = validationManager.convertAndCacheValidation(highlighter);
        if (validationListOld.size() == validationListNew.size() && validationListNew.size() > 0) {
            boolean changed = false;
            for (int i = 0; i < validationListNew.size(); i++) {
                ReportedValidation validationNew = validationListNew.get(i);
                ReportedValidation validationOld = validationListOld.get(i);
                if (validationNew.getId().equals(validationOld.getId())
                        && validationNew.getMessage().equals(validationOld.getMessage())
                        && validationNew.getPath().equals(validationOld.getPath())) {
                    continue;
                }
                validationNew.setStatus(ReportedValidation.Status.CHANGE);
                changed = true;
            }
            if (changed) {
                ConfigJsonFormService jsonFormService = ServiceManager
                        .getService(ConfigJsonFormService.class);
                jsonFormService.sendValidationEvent(fileId, validationListNew);
            }
        }
    }

    private void sendAllValidationClearEvent() {
        ConfigJsonFormService jsonFormService = ServiceManager
                .getService(ConfigJsonFormService.class);
        // An empty list tells the service to clear every validation for this file.
        jsonFormService.sendValidationEvent(fileId, new ArrayList<>());
    }

    public void resendAllValidations() {
        // Clears everything first, so a file with parse errors ends with no validations shown in
        // the preview.
        sendAllValidationClearEvent();
        boolean hasErrors = ReadAction.compute(() -> PsiErrorElementUtil.hasErrors(myProject, myFile));
        if (hasErrors) {
            LOGGER.info("error happens in config json file, validation event will not be sent");
            return;
        }

        // Cast requires setTextEditor to have been called with an editor that is an EditorEx.
        MarkupModelEx markupModelEx = ((EditorEx) textEditor.getEditor()).getFilteredDocumentMarkupModel();
        RangeHighlighter[] allHighlighters = markupModelEx.getAllHighlighters();
        List<ReportedValidation> allValidations = new LinkedList<>();
        for (RangeHighlighter highlighter : allHighlighters) {
            if (!isErrorHighlighter(highlighter)) {
                continue;
            }
            allValidations.addAll(validationManager.convertAndCacheValidation(highlighter));
        }
        // All error highlights are sent together in one ADD event.
        allValidations.forEach(validation -> validation.setStatus(ReportedValidation.Status.ADD));
        LOGGER.info("sendValidationEvent allValidations");
        ConfigJsonFormService jsonFormService = ServiceManager
                .getService(ConfigJsonFormService.class);
        jsonFormService.sendValidationEvent(fileId, allValidations);
    }

    /**
     * A highlight counts as an error when its tooltip is a HighlightInfo and it has an
     * error-stripe color in the editor's current scheme.
     */
    private boolean isErrorHighlighter(RangeHighlighter highlighter) {
        return (highlighter.getErrorStripeTooltip() instanceof HighlightInfo)
                && highlighter.getErrorStripeMarkColor(textEditor.getEditor().getColorsScheme()) != null;
    }
}
