/*
 * Runs the browser-based login: a modal IntelliJ task opens a loopback ServerSocket, launches the
 * login page with that port, and waits for the browser to connect back with a temporary token in
 * either the URL query or a POST body. The token is exchanged through HttpHelpDeveco for a JWT,
 * which is checked again to fetch access and refresh tokens into LoginAccount and the shared
 * HttpHeader map. The browser is answered with a raw 302 redirect to a success, failure or cancel
 * page. State is static and shared: the last project given to getInstance, the flags, the HTTP
 * client and the callback map.
 */
package com.huawei.deveco.common.login.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.common.login.CommonProperties;
import com.huawei.deveco.common.login.DevEcoOutput;
import com.huawei.deveco.common.login.IdeProperties;
import com.huawei.deveco.common.login.LogSubject;
import com.huawei.deveco.common.login.LoginAccount;
import com.huawei.deveco.common.login.http.HttpClient;
import com.huawei.deveco.common.login.http.HttpHelpDeveco;
import com.huawei.deveco.common.login.thread.DefaultThreadPool;
import com.huawei.deveco.common.login.ui.LoginCancelDialog;
import com.huawei.deveco.common.login.util.CommonUtils;
import com.huawei.deveco.common.login.util.GrsAddress;
import com.huawei.deveco.common.login.util.TmsUtils;
import com.huawei.deveco.common.login.util.VersionUtil;
import com.huawei.deveco.common.login.web.HttpHeader;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Future;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.net.util.Base64;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * <p>Login service. The browser login page sends a temporary token back to a local socket,
 * the service exchanges it for a JWT token and notifies the registered login listeners.</p>
 */
public class HiAiLoginService {
    private static final Logger LOG = Logger.getInstance(HiAiLoginService.class);

    private static final int ARK_APP_ID = 1004;

    private static final int BUFFER_SIZE = 1024;

    private static final String POST_BODY_SEPARATE = "\r\n";

    private static final String LINE_SEPARATE = "\n";

    private static final String QUIT_LOGIN = "quit";

    private static final String CALL_BACK_METHOD = "post";

    /**
     * Single shared instance; the private constructor leaves getInstance as the only way to reach
     * it.
     */
    private static final HiAiLoginService HI_AI_LOGIN_SERVICE = new HiAiLoginService();

    /**
     * Keyed by project; after a successful token check, each non-null value in this map has
     * getLogin called.
     */
    private static final HashMap<Project, HiAiLogin> LOGIN_CALLBACKS = new HashMap<>();

    private static boolean loginFlag = false;

    private static boolean cancel = false;

    private static Project myProject;

    private static HttpClient httpClient;

    /**
     * Instance field of the singleton, so a port changed after a failed bind stays in effect for
     * later login tasks and for openLoginPage.
     */
    private int LOCAL_LOGIN_PORT = 10101;

    private HiAiLoginService() {
    }

    /**
     * Overwrites the static myProject on every call, so the tool window, the login task and its
     * dialogs use the project from the most recent call.
     */
    public static HiAiLoginService getInstance(Project project) {
        myProject = project;
        return HI_AI_LOGIN_SERVICE;
    }


    public static void setHttpClient(HttpClient httpClient) {
        HiAiLoginService.httpClient = httpClient;
    }

    /**
     * 获取登录登录结果数据信息
     *
     * @return 获取登录登录结果数据信息
     */
    public static Boolean getLoginFlag() {
        return loginFlag;
    }


    /**
     * 设置登录登录结果数据信息
     *
     * @param loginFlag 登录是否成功的标志
     */
    public static void setLoginFlag(Boolean loginFlag) {
        HiAiLoginService.loginFlag = loginFlag;
    }

    /**
     * 获取登录取消标识数据信息
     *
     * @return 登录取消标识
     */
    public static Boolean getCancel() {
        return cancel;
    }


    /**
     * 设置登录取消数据信息
     *
     * @param cancel 登录是否取消的标志
     */
    public static void setCancel(Boolean cancel) {
        HiAiLoginService.cancel = cancel;
    }


    /**
     * An empty or null body gives the empty string, a body starting with quit gives QUIT_LOGIN,
     * and otherwise the first ten characters are dropped; for example abcdefghijXYZ gives XYZ.
     */
    private static String getBodyTempToken(String requestStr) {
        if (StringUtils.isEmpty(requestStr)) {
            return "";
        }
        if (requestStr.startsWith("quit")) {
            return QUIT_LOGIN;
        } else {
            return requestStr.substring(10);
        }
    }

    /**
     * Works on the request line, for example GET /cb?abcdefghijXYZ HTTP/1.1: the second
     * space-separated part is the target, and the text after its first question mark is the query.
     * That query then gets the same quit check and ten-character drop as the body, giving XYZ. A
     * target without a question mark throws ArrayIndexOutOfBoundsException, which runLogin
     * catches.
     */
    private static String getUrlTempToken(String requestStr) {
        if (StringUtils.isEmpty(requestStr)) {
            return "";
        }
        if (requestStr.split(" ")[1].split("\\?")[1].startsWith(QUIT_LOGIN)) {
            return QUIT_LOGIN;
        } else {
            return requestStr.split(" ")[1].split("\\?")[1].substring(10);
        }
    }

    /**
     * 初始化vmall通道
     */
    public static void initVmall() {
        // Replaces the static client with HttpClient.getInstance(); handleLoginStatus calls this
        // before every token exchange.
        HttpClient instance = HttpClient.getInstance();
        setHttpClient(instance);
    }

    /**
     * 触发登录操作，运行模态登录任务并打开浏览器登录页面
     */
    public void vmallLogin() {
        // Activates the output tool window so that the messages the task writes there are visible.
        if (!DevEcoOutput.getToolWindow(myProject).isActive()) {
            DevEcoOutput.getToolWindow(myProject).activate(null);
        }
        Task.Modal modal = new LoginTask(myProject);
        ProgressManager manager = ProgressManager.getInstance();
        if (null != manager) {
            manager.run(modal);
        }
    }

    private void openLoginPage() {
        // The page receives the current callback port, which a failed bind may have changed, and
        // the fixed app id.
        CommonUtils.openURL(IdeProperties.getLoginWebDeveco("new.deveco.auth.url")
                + "?port=" + LOCAL_LOGIN_PORT
                + "&appid=" + ARK_APP_ID);
    }

    /**
     * Represents a login task.
     */
    private class LoginTask extends Task.Modal {
        private final Random random = new Random();

        private HttpHelpDeveco httpHelpDeveco;

        /**
         * Read by onSuccess to choose between the success and failure output; it is set only by
         * handleLoginStatus and loginSuccess.
         */
        private boolean loginSuccess = false;

        private ServerSocket serverSocket;

        private Socket socket;

        /**
         * Bind attempts still allowed; a successful bind sets it to zero, which also ends the
         * retry loop.
         */
        private int createTimes = 3;

        public LoginTask(@Nullable Project project) {
            super(project, CommonProperties.getProperty("AI_LOGIN_PROCESS_TITLE") + "...", true);
        }

        /**
         * 创建本地回调监听端口，失败时换一个随机端口重试
         */
        private void createServerSocketHandler() {
            // Binds only the loopback address with a backlog of one, so the callback is reachable
            // only from the local machine.
            try {
                // 创建SocketServer对象
                serverSocket = new ServerSocket(LOCAL_LOGIN_PORT, 1, InetAddress.getLoopbackAddress());
                createTimes = 0;
            } catch (IOException e) {
                // Example: binding 10101 fails, createTimes drops to 2 and the next try uses a
                // port from 20000 to 20099; after three failures serverSocket stays null.
                createTimes = createTimes - 1;
                serverSocket = null;
                LOCAL_LOGIN_PORT = random.nextInt(100) + 20000;
                LOG.error("can not create socket");
            }
        }

        private void createServerSocket() {
            while (createTimes > 0) {
                createServerSocketHandler();
            }
        }

        @Override
        public void onCancel() {
            // Runs when the user cancels the progress; closing serverSocket here, as the watcher
            // also does, aborts a pending accept.
            LoginCancelDialog loggedDialog = new LoginCancelDialog(myProject);
            loggedDialog.show();
            DevEcoOutput.showWarningActivateDevEcoOutput(myProject, "Login Cancel!");
            CommonUtils.closeStream(serverSocket);
        }

        @Override
        public void onSuccess() {
            // The privacy agreement query runs only after a successful login; any other outcome,
            // including a failed bind or a closed channel, reports LOGIN_FAILED.
            if (loginSuccess) {
                DevEcoOutput.outTextToDevEcoOutput(myProject, CommonProperties.getProperty("LOGIN_SUCCESS"));
                LogSubject.handleLoginSuccess(loginSuccess);
                // 查询隐私协议签名状态
                TmsUtils.getInstance(myProject).handlePrivacyAgreement(myProject);
            } else {
                DevEcoOutput.showWarningActivateDevEcoOutput(myProject, CommonProperties.getProperty("LOGIN_FAILED"));
            }
            CommonUtils.closeStream(serverSocket);
        }

        @Override
        public void run(@NotNull ProgressIndicator progressIndicator) {
            if (null == progressIndicator) {
                return;
            }
            try {
                // If all three bind attempts fail, run returns with loginSuccess still false, so
                // onSuccess reports a failure.
                createServerSocket();
                if (null == serverSocket) {
                    return;
                }
                progressIndicator.setIndeterminate(true);
                runLogin(progressIndicator);
            } finally {
                // Both sockets are closed on every exit path, including early returns and
                // exceptions.
                CommonUtils.closeStream(socket);
                CommonUtils.closeStream(serverSocket);
            }
        }

        private void runLogin(@NotNull ProgressIndicator progressIndicator) {
            OutputStream out = null;
            InputStream is = null;
            InputStreamReader isr = null;
            try {
                // Launch the system default browser to enter the login page connection
                openLoginPage();
                // The watcher must start before accept, because accept blocks until the browser
                // connects and closing serverSocket is what unblocks it on cancel.
                checkLoadingStatus(progressIndicator);
                // Only one connection is handled; a second request from the browser is never read.
                socket = serverSocket.accept();

                is = socket.getInputStream();
                isr = new InputStreamReader(is, "UTF-8");
                out = socket.getOutputStream();
                StringBuilder builder = new StringBuilder();
                char[] charBuf = new char[BUFFER_SIZE];
                int mark = -1;
                // Chunks are gathered until the text contains siteId or quit, so a request split
                // across several reads is still collected; end of stream breaks out with mark -1.
                while (builder.indexOf("siteId") < 0 && builder.indexOf(QUIT_LOGIN) < 0) {
                    if ((mark = isr.read(charBuf)) != -1) {
                        builder.append(charBuf, 0, mark);
                    } else {
                        break;
                    }
                }
                // Returns only on end of stream; when the loop stopped on a match, mark holds the
                // length of the last chunk.
                if (mark == -1) {
                    return;
                }
                String tempToken = "";
                String[] splits = builder.toString().split(POST_BODY_SEPARATE);
                int index = 0;
                // A request line not starting with post (case-insensitive) is treated as a GET,
                // with the token in the query.
                if (!splits[index].toLowerCase(Locale.ENGLISH).startsWith(CALL_BACK_METHOD)) {
                    tempToken = getUrlTempToken(splits[index]);
                } else {
                    // 找到空行开始
                    for (index = index + 1; splits[index].length() > 0; index = index + 1) {
                    }

                    // 获取到的body 内容
                    String body = splits[index + 1];
                    // Example: the lines POST / HTTP/1.1, Host: x, an empty line and abcdefghijXYZ
                    // stop the header scan at the empty line, and the next element gives the token
                    // XYZ; only the first body line is used.
                    tempToken = getBodyTempToken(body);
                }
                // The boolean result is ignored; the outcome reaches onSuccess through the
                // loginSuccess field.
                handleLoginStatus(out, tempToken);
            } catch (IOException | ArrayIndexOutOfBoundsException e) {
                // Malformed requests and an accept aborted by a closed socket both end here,
                // leaving loginSuccess false.
                LOG.info("user login channel cancelled or closed");
            } finally {
                CommonUtils.closeStream(out);
                CommonUtils.closeStream(is);
                CommonUtils.closeStream(isr);
            }
        }

        /**
         * Always answers the browser with a 302 redirect. Returns true only when the success
         * redirect was sent but the later token check failed, in which case loginSuccess stays
         * false.
         */
        private boolean handleLoginStatus(OutputStream out, String tempToken) throws IOException {
            String response;

            // 如果获取到的是quit，代表用户在浏览器中取消登录
            if (QUIT_LOGIN.equals(tempToken)) {
                // A browser cancel redirects to the cancel page and leaves loginSuccess unchanged.
                LOG.info(CommonProperties.getProperty("AI_LOGIN_BROWSER_CANCEL"));
                response = "";
                response = response + "HTTP/1.1 302" + LINE_SEPARATE;
                // 点击取消登录后的回调页面
                response = response + "Location: " + GrsAddress.SPACE_INTRODUCE.getGrsAddress() + LINE_SEPARATE;
                response = response + LINE_SEPARATE;
                out.write(response.getBytes("UTF-8"));
                out.flush();
                out.close();
            } else {
                initVmall();
                httpHelpDeveco = CommonUtils.getHttpHelp();
                Map<String, String> params = getLoginParams(tempToken);
                // The raw response body is taken as the JWT; an empty string means the request got
                // no response.
                String jwtToken = httpHelpDeveco.authNewDeveco(params);
                String loginSuccessUrl = IdeProperties.getLoginWebDeveco("new.login.success.redirect");
                String loginFailedUrl = IdeProperties.getLoginWebDeveco("new.login.failed.redirect");
                // The token must split into exactly three dot-separated parts, for example a.b.c;
                // anything else sends the failure redirect.
                if (StringUtils.isNotEmpty(jwtToken) && jwtToken.split("\\.").length == 3) {
                    if (loginSuccess(out, jwtToken, loginSuccessUrl)) {
                        return true;
                    }
                    // Reached only when loginSuccess(...) returned false, meaning the token check
                    // passed and the account data was stored.
                    loginSuccess = true;
                } else {
                    response = "";
                    response = response + "HTTP/1.1 302" + LINE_SEPARATE;
                    response = response + "Location: " + loginFailedUrl + LINE_SEPARATE;
                    response = response + LINE_SEPARATE;
                    out.write(response.getBytes("UTF-8"));
                    out.flush();
                    out.close();
                    loginSuccess = false;
                }
            }
            return false;
        }

        /**
         * Builds the exchange parameters and, as a side effect, sets the account country and
         * language from the last character of the token.
         */
        private Map<String, String> getLoginParams(String tempToken) {
            Map<String, String> params = new HashMap<>();
            // Only the part before the first & is sent; for example abc123&s=7 sends abc123.
            if (tempToken.contains("&")) {
                params.put("tempToken", tempToken.substring(0, tempToken.indexOf("&")));
            } else {
                params.put("tempToken", tempToken);
            }

            String siteId = "";
            if (!CommonUtils.isEmpty(tempToken)) {
                // The last character of the whole string is used, including any text after &, so
                // abc123&s=7 gives 7.
                siteId = tempToken.substring(tempToken.length() - 1);
            }
            // Example: 7 sets DE and de_DE; a character not listed goes to default, which leaves
            // the country and language from any earlier login untouched.
            switch (siteId) {
                case "1":
                    LoginAccount.getInstance().setCountryCode("CN");
                    LoginAccount.getInstance().setCountryLanguage("zh_CN");
                    break;
                case "5":
                    LoginAccount.getInstance().setCountryCode("SG");
                    LoginAccount.getInstance().setCountryLanguage("zh_CN");
                    break;
                case "7":
                    LoginAccount.getInstance().setCountryCode("DE");
                    LoginAccount.getInstance().setCountryLanguage("de_DE");
                    break;
                case "8":
                    LoginAccount.getInstance().setCountryCode("RU");
                    LoginAccount.getInstance().setCountryLanguage("ru_RU");
                    break;
                default:
                    break;
            }
            // The site is whatever country code LoginAccount holds at this point, which may be
            // unset if no case matched.
            params.put("site", LoginAccount.getInstance().getCountryCode());
            params.put("version", VersionUtil.getCurrentVersion());
            params.put("appid", String.valueOf(ARK_APP_ID));
            return params;
        }

        /**
         * Sends the success redirect before the token is verified, then checks it. Returns true
         * when verification fails and false once the tokens and user data are stored.
         */
        private boolean loginSuccess(OutputStream out, String jwtToken, String loginSuccessUrl) throws IOException {
            String response;
            response = "";
            response = response + "HTTP/1.1 302" + LINE_SEPARATE;
            response = response + "Location: " + loginSuccessUrl + LINE_SEPARATE;
            response = response + LINE_SEPARATE;
            out.write(response.getBytes("UTF-8"));
            out.flush();
            out.close();
            Map<String, String> header = new HashMap<>();
            // refresh false asks for a plain check, unlike RefreshTokenService, which sends true.
            header.put("refresh", "false");
            header.put("jwtToken", jwtToken);
            JSONObject tokenInfo = httpHelpDeveco.checkNewToken(header).orElse(null);
            if (tokenInfo == null) {
                loginSuccess = false;
                return true;
            }
            // A missing or false status counts as a failed login.
            if (tokenInfo.getBoolean("status") == null || !tokenInfo.getBoolean("status")) {
                loginSuccess = false;
                return true;
            }
            JSONObject userInfo = tokenInfo.getJSONObject("userInfo");
            // The access token goes both into LoginAccount and into the shared header map that
            // later requests read.
            LoginAccount.getInstance().setAccessToken(userInfo.getString("accessToken"));
            HttpHeader.getInstance().getHeaders().put("accessToken", userInfo.getString("accessToken"));
            LoginAccount.getInstance().setRefreshToken(userInfo.getString("refreshToken"));
            LoginAccount.getInstance().setCountryCode(userInfo.getString("nationalCode"));
            LoginAccount.getInstance().setToken(jwtToken);
            HttpHeader.getInstance().getHeaders().put("jwtToken", LoginAccount.getInstance().getToken());
            // The flag and the callbacks run before the user name and id are decoded, so callbacks
            // may not see those two values yet.
            HiAiLoginService.setLoginFlag(true);
            for (Project key : LOGIN_CALLBACKS.keySet()) {
                HiAiLogin hiAILogin = LOGIN_CALLBACKS.get(key);
                if (hiAILogin != null) {
                    hiAILogin.getLogin();
                }
            }
            // Segment 1 of the JWT is the payload; it is Base64-decoded as UTF-8 JSON.
            String userInfoCode = jwtToken.split("\\.")[1];
            String userInfo1 = new String(Base64.decodeBase64(userInfoCode), "UTF-8");
            // userName and userId are stored only when present as strings; other types are
            // ignored.
            if (JSON.parseObject(userInfo1).get("userName") instanceof String) {
                String userName = (String) JSON.parseObject(userInfo1).get("userName");
                LoginAccount.getInstance().setUserName(userName);
            }
            if (JSON.parseObject(userInfo1).get("userId") instanceof String) {
                String userId = (String) JSON.parseObject(userInfo1).get("userId");
                LoginAccount.getInstance().setUserId(userId);
                HttpHeader.getInstance().getHeaders().put("xuid", userId);
            }
            return false;
        }

        /**
         * The process of polling serverSocket connections needs to be stopped in time
         * under the terminated thread state
         *
         * @param progressIndicator indicator
         */
        private void checkLoadingStatus(@NotNull ProgressIndicator progressIndicator) {
            // 使用线程池监控canceled状态
            Future<?> future = DefaultThreadPool.getExecutorService().submit(() -> {
                // Runs on the shared pool so that polling continues while the task thread is
                // blocked in accept.
                executeCancelTask(progressIndicator);
            });
            if (null == future) {
                LOG.info("Canceled executeTask failed");
            }
        }

        /**
         * Polls every 100 ms. On cancel it closes serverSocket, which aborts accept in runLogin.
         * It stops once the socket is closed by any path, or when closing throws.
         */
        private void executeCancelTask(ProgressIndicator progressIndicator) {
            while (true) {
                boolean canceled = progressIndicator.isCanceled();
                try {
                    if (canceled) {
                        serverSocket.close();
                        CommonUtils.threadInterrupt(Thread.currentThread());
                        break;
                    } else {
                        if (serverSocket.isClosed()) {
                            CommonUtils.threadInterrupt(Thread.currentThread());
                            break;
                        }
                    }
                    CommonUtils.threadSleep(100L);
                } catch (IOException e) {
                    CommonUtils.closeStream(serverSocket);
                    LOG.error("ServerSocket close error!");
                    break;
                }
            }
        }
    }

}
