/*
 * Routes each client request to a handler chosen by its method string. Every handler converts the
 * request's JSON params into a typed request object with JacksonUtil and stops quietly when that
 * yields null. Otherwise it passes the watched variable list to the project's WatchDao, or hands a
 * clock or node id to the project's DebugSessionManager. Nothing is sent back from here, and an
 * unrecognized method is only logged.
 */
package com.huawei.xray.debug.viewer.analyzer;

import com.fasterxml.jackson.databind.JsonNode;
import com.huawei.xray.debug.datacenter.WatchDaoFactory;
import com.huawei.xray.debug.datacenter.dao.WatchDao;
import com.huawei.xray.debug.debug.DebugSessionManager;
import com.huawei.xray.debug.util.BundleUtil;
import com.huawei.xray.debug.util.JacksonUtil;
import com.huawei.xray.debug.viewer.analyzer.model.RequestComputeValueChildren;
import com.huawei.xray.debug.viewer.analyzer.model.RequestInfo;
import com.huawei.xray.debug.viewer.analyzer.model.RequestJumpBreakpoint;
import com.huawei.xray.debug.viewer.analyzer.model.RequestWatchVars;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ClientInfoAnalyzer {
    private static final Logger LOG = Logger.getInstance(ClientInfoAnalyzer.class);

    /**
     * These four strings are matched exactly, case included, against RequestInfo.getMethod(); any
     * other method reaches the default branch.
     */
    private static final String METHOD_KEY_WATCH_VARS = "watch-vars";

    private static final String METHOD_JUMP_BREAKPOINT = "jump-breakpoint";

    private static final String METHOD_COMPUTE_VALUE_CHILDREN = "compute-value-children";

    private static final String METHOD_BROTHER_VALUE_CHILDREN = "compute-value-brothers";

    /**
     * 处理从客户端传来的请求信息
     *
     * @param project 项目
     * @param requestInfo 请求参数
     * @throws IOException 解析JSON异常
     */
    public static void analyzerRequestInfo(@NotNull Project project, RequestInfo requestInfo) throws IOException {
        // A switch on a String throws NullPointerException when getMethod() returns null, so every
        // request must carry a method.
        switch (requestInfo.getMethod()) {
            case METHOD_KEY_WATCH_VARS:
                updateWatchVars(project, requestInfo.getParams());
                break;
            case METHOD_JUMP_BREAKPOINT:
                jumpBreakpointLine(project, requestInfo.getParams());
                break;
            case METHOD_COMPUTE_VALUE_CHILDREN:
                computeValueChildren(project, requestInfo.getParams());
                break;
            case METHOD_BROTHER_VALUE_CHILDREN:
                computeValueBrothers(project, requestInfo.getParams());
                break;
            default:
                // The bundle text is used as a MessageFormat pattern with the method name as
                // argument 0; the request itself is dropped.
                LOG.warn(MessageFormat
                    .format(BundleUtil.getDebuggerString("unknown.request.method"), requestInfo.getMethod()));
        }
    }

    // 处理“watch-vars”请求（用于更新WatchDao）
    private static void updateWatchVars(@NotNull Project project, JsonNode params) throws IOException {
        // An IOException from the conversion propagates out through analyzerRequestInfo; a null
        // result leaves the watch list untouched.
        RequestWatchVars watchVars = JacksonUtil.treeNode2Object(params, RequestWatchVars.class);
        if (watchVars == null) {
            return;
        }
        List<String> vars = watchVars.getVars();
        WatchDao watchDao = WatchDaoFactory.getWatchDao(project);

        // 更新WatchDao
        watchDao.updateWatchVars(vars);
    }

    // 处理“jump-breakpoint”请求（Bug图跳转至对应的代码断点行）
    private static void jumpBreakpointLine(@NotNull Project project, JsonNode params) throws IOException {
        RequestJumpBreakpoint jumpBreakpoint = JacksonUtil.treeNode2Object(params, RequestJumpBreakpoint.class);
        if (jumpBreakpoint == null) {
            return;
        }
        // The integer clock is forwarded unchanged; a params object without a clock field
        // deserializes to 0, the int default.
        DebugSessionManager.getInstance(project).goToBreakpointLine(jumpBreakpoint.getClock());
    }

    // 处理“compute-value-children”请求（Debugger展开树）
    private static void computeValueChildren(@NotNull Project project, JsonNode params) throws IOException {
        RequestComputeValueChildren computeChildrenInfo =
                JacksonUtil.treeNode2Object(params, RequestComputeValueChildren.class);
        if (computeChildrenInfo == null) {
            return;
        }
        // The id is forwarded unchanged; the node ids that ClientInfoParser sends to the client
        // are XValueNodeImpl hash codes.
        DebugSessionManager.getInstance(project).computeValueChildren(computeChildrenInfo.getId());
    }

    // 处理“compute-value-brothers”请求（Debugger展开兄弟）
    private static void computeValueBrothers(@NotNull Project project, JsonNode params) throws IOException {
        // Brother requests reuse the children request shape, because only an integer id is read,
        // but they call computeValueBrothers instead.
        RequestComputeValueChildren computeChildrenInfo =
                JacksonUtil.treeNode2Object(params, RequestComputeValueChildren.class);
        if (computeChildrenInfo == null) {
            return;
        }
        DebugSessionManager.getInstance(project).computeValueBrothers(computeChildrenInfo.getId());
    }

}
