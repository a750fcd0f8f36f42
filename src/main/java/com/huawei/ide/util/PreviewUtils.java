package com.huawei.ide.util;

import com.alibaba.fastjson.JSONObject;
import com.huawei.common.ModuleUtil;
import com.huawei.ide.log.PreviewerLogToolWindow;
import com.huawei.ide.parser.ConfigJsonParser;
import com.huawei.ide.trace.Trace;
import com.huawei.ipc.PluginClientWebSocket;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ex.ToolWindowEx;
import com.intellij.psi.PsiFile;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentFactory;
import com.intellij.ui.jcef.JBCefBrowser;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.util.Arrays;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.jetbrains.annotations.NotNull;

/**
 * preview util
 */
public class PreviewUtils {
    public static final long TIMER_PERIOD = 1000;

    public static final String WEB_URL = "/hpreviewer/index.html#/hpreviewer/";

    /**
     * js assets path
     */
    public static final String FILE_PATH = "/assets/js/";

    /**
     * web host url read from the ide properties
     */
    public static final String WEB_HOST_URL = IdeProperties.getProperty("web_host_url");

    /**
     * the application's js bundle path
     */
    public static final String JS_BUNDLE_PATH = "/intermediates/res/debug";

    /**
     * the source js path
     */
    public static final String SRC_JS_PATH = "/src/main/js/";

    /**
     * init actions
     *
     * @param pmyToolWindow     the tool window.
     * @param pmyActionGroup    the action group.
     */
    public static void initActions(@NotNull final ToolWindow pmyToolWindow, @NotNull final DefaultActionGroup pmyActionGroup) {
        // A null group selects the simulator icon and adds no title actions; otherwise the
        // previewer icon is used.
        if (pmyActionGroup != null) {
            pmyToolWindow.setIcon(IconUtils.PREVIEWER_LIGHT);

            // Title actions are set only when the window is a ToolWindowEx; other windows get just
            // the icon.
            if (pmyToolWindow instanceof ToolWindowEx) {
                pmyToolWindow.setTitleActions(Arrays.asList(pmyActionGroup));
            }
        } else {
            pmyToolWindow.setIcon(IconUtils.SIMULATOR_LIGHT);
        }
    }

    /**
     * stop the simulator.
     *
     * @param webSocketClient  the webSocketClient.
     */
    public static void stopTheSimulator(final PluginClientWebSocket webSocketClient) {
        // A missing client makes stopping a no-op.
        if (webSocketClient == null) {
            return;
        }

        webSocketClient.stopSimulator(false);
    }

    /**
     * is the simulator started
     *
     * @param webSocketClient  the webSocketClient.
     * @return true if started, false otherwise
     */
    public static boolean isStartedSimulator(final PluginClientWebSocket webSocketClient) {
        // A null client counts as not started.
        return (webSocketClient != null && webSocketClient.isStartedSimulator());
    }

    /**
     * start simulator if webSocketClient is not null
     *
     * @param jsBundle the bundleName
     * @param selectedDeviceType the device type
     * @param currentFile        the current file
     * @param webSocketClient    the webSocketClient
     * @param currentModule      the module which started
     * @param pagePath           the page path
     * @return true if started, false otherwise
     */
    public static boolean launchJsSimulator(final String jsBundle, final String selectedDeviceType,
        final PsiFile currentFile, final PluginClientWebSocket webSocketClient,
        final Module currentModule, final String pagePath) {
        // update simulator path
        final String simulatorPath = updateSimulatorPath(currentModule);
        // The engine path is resolved even when there is no client, and then false is returned
        // without tracing or logging. With a client, the trace is sent before the launch, so it is
        // recorded even when the launch fails.
        if (webSocketClient != null) {
            // trace sendStartEngine event
            Trace.getInstance(currentModule.getProject()).trace("SendStartEngine", currentModule, new JSONObject());
            final boolean status = webSocketClient.launchJsSimulator(jsBundle, PropertyUtil.getJsComponentName(currentFile),
                ModuleUtil.getModuleName(currentModule), simulatorPath, selectedDeviceType,
                ConfigJsonParser.getInstance(currentModule).getJsCardDimension(currentFile),
                null, pagePath, PropertyUtil.getSDKVersion(currentModule));
            if (status) {
                return true;
            } else {
                // Every false launch status is reported with this message.
                PreviewerLogToolWindow.printLog(currentModule.getProject(), "The current page isn't configured in config.json file.");
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * update simulator path
     *
     * @param currentModule the module which started
     * @return simulator path
     */
    public static String updateSimulatorPath(final Module currentModule) {
        // The simulator path is the module's engine path, unchanged.
        return PropertyUtil.getEnginePath(currentModule);
    }

    /**
     * For "previewer" the bundle lies under the module's .preview folder; e.g. base "/work/app"
     * and module "entry" give "/work/app/entry/.preview/intermediates/res/debug". Any other run
     * type, including null, uses the debug bundle.
     */
    public static String getJsBundle(Module module, String runType) {
        if ("previewer".equals(runType)) {
            return module.getProject().getBasePath() + "/"
                    + ModuleUtil.getModuleName(module) + "/.preview"
                    + PreviewUtils.JS_BUNDLE_PATH;
        } else {
            return PropertyUtil.getDebugJsBundle(module);
        }
    }

    /**
     * clear the browser when closed
     *
     * @param pcefSurface the browser
     */
    public static void cefDispose(final JBCefBrowser pcefSurface) {
        // A null browser is ignored.
        if (pcefSurface != null) {
            pcefSurface.dispose();
        }
    }

    /**
     * loading process visible
     *
     * @param pmyToolWindow    the ToolWindow
     * @param progressSurface  the progressSurface
     */
    public static void toolJProgressBar(final ToolWindow pmyToolWindow, @NotNull final JBCefBrowser progressSurface) {
        final String progressUrl
                = "file:///" + PropertyUtil.getPluginPath()
                .replaceAll("\\\\", "/")
                + "/harmony-preview-server/public/hpreviewer/static/pages/"
                + (PropertyUtil.isDarkTheme() ? "progress_dark.html" : "progress.html");
        // Without a browser component there is nothing to show, so the call returns.
        if (progressSurface == null || progressSurface.getComponent() == null) {
            return;
        }
        // The first content is null when the window is empty, which leads to adding the surface.
        final Content currentContent = pmyToolWindow.getContentManager().getContent(0);
        // Determine whether the progress surface is already shown
        if (currentContent != null && progressSurface.getComponent().equals(currentContent.getComponent())) {
            // The surface is already shown, so it is only reloaded rather than re-added.
            progressSurface.loadURL(progressUrl);
        } else {
            addContent(pmyToolWindow, progressSurface);
            progressSurface.loadURL(progressUrl);
        }
    }

    /**
     * All existing contents are removed and disposed first, so the window holds only this browser.
     */
    private static void addContent(ToolWindow pmyToolWindow, JBCefBrowser pcefSurface) {
        final ContentFactory contentFactory = ContentFactory.SERVICE.getInstance();
        final Content content = contentFactory.createContent(pcefSurface.getComponent(), "", false);
        pmyToolWindow.getContentManager().removeAllContents(true);
        pmyToolWindow.getContentManager().addContent(content);
    }

    /**
     * Build JPromptMessage
     *
     * @param text the text info
     * @return the panel showing the text
     */
    public static JPanel buildJPromptMessage(final String text) {
        // Build JPromptMessage
        final int fontWeightBold = Font.BOLD;
        // A null family name gives the default font.
        final int fontSize = 17;
        final JLabel jlabelText = new JLabel("", SwingConstants.CENTER);
        final Font font = new Font(null, fontWeightBold, fontSize);
        jlabelText.setFont(font);
        jlabelText.setText(text);
        final JPanel textPane = new JPanel();
        textPane.setLayout(new GridLayout(1, 1));
        // Each single-cell GridLayout stretches its child over the whole panel; horizontal
        // centering comes from the label's alignment.
        textPane.add(jlabelText, BorderLayout.CENTER);

        // The display effect of the plug-in page in starting
        final JPanel centerPanel = new JPanel();
        centerPanel.setLayout(new GridLayout(1, 1));
        centerPanel.add(textPane, BorderLayout.CENTER);

        final JPanel outerContainer = new JPanel();
        outerContainer.setLayout(new GridLayout(1, 1));
        outerContainer.add(centerPanel, BorderLayout.CENTER);

        return outerContainer;
    }

    /**
     * show prompt  text
     *
     * @param myToolWindow          myToolWindow
     * @param textInfo              textInfo
     * @param textWindowInfo        textWindowInfo
     */
    public static void showPromptText(final ToolWindow myToolWindow, String textInfo, String textWindowInfo) {
        // Wrapping in html lets the JLabel render the line break and color; both texts are
        // inserted as-is, so markup in them is rendered.
        final StringBuilder builder = new StringBuilder("<html>");
        builder.append("<font color=\"#DE4C36\">");
        builder.append(textInfo + "<br/>");
        builder.append(textWindowInfo);
        builder.append("</font>");
        builder.append("</html>");
        final JPanel outerContainer = buildJPromptMessage(builder.toString());
        final ContentFactory contentFactory = ContentFactory.SERVICE.getInstance();
        final Content content = contentFactory.createContent(outerContainer, "", false);
        // The caller blocks until the contents are swapped on the event dispatch thread.
        ApplicationManager.getApplication().invokeAndWait(() -> {
            myToolWindow.getContentManager().removeAllContents(true);
            myToolWindow.getContentManager().addContent(content);
        });
    }

}
