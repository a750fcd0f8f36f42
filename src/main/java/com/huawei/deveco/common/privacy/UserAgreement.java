package com.huawei.deveco.common.privacy;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.common.country.setting.CountryRegionSetting;
import com.huawei.deveco.common.login.IdeProperties;
import com.huawei.deveco.common.login.http.HttpClient;
import com.huawei.deveco.common.login.util.hikeyutils.TimeUtil;
import com.intellij.ide.Prefs;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.util.ui.UIUtil;

import java.awt.Font;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JEditorPane;
import javax.swing.text.html.HTMLEditorKit;

import org.apache.http.client.methods.CloseableHttpResponse;

/**
 * The privacy statement, the user agreement and the permissions page: bundled HTML pages whose
 * version is the content of their {@code <meta name="version">} tag. The statement accepted last is
 * kept in the IDE preferences under "Huawei.privacy_policy.*", the keys the sign-in code reads too.
 * The latest statement is also copied to {@code <config>/privacy/PrivacyStatement_<version>.html},
 * the local copy that the privacy dialogs prefer.
 */
public class UserAgreement {
    private static final Logger LOG = Logger.getInstance(UserAgreement.class);
    private static final Pattern VERSION = Pattern.compile("<meta\\s+name=\"version\"\\s+content=\"(\\d+)\"");
    private static final String STATEMENT = "/PrivacyStatement.html";
    private static final String STATEMENT_OVERSEAS = "/PrivacyStatementOverseas.html";
    private static final String PRIVACY = "privacy";

    /**
     * One document: its name ("statement", "statementOverseas", "userAgreement", ...) and HTML text.
     */
    public static class Document {
        private final String name;
        private final String text;

        public Document(String name, String text) {
            this.name = name;
            this.text = text;
        }

        public String getText() {
            return text;
        }

        public boolean isPrivacyPolicy() {
            return name.startsWith("statement");
        }

        /**
         * @return the version the page declares, 0 when it declares none
         */
        public int getVersion() {
            Matcher matcher = VERSION.matcher(text);
            return matcher.find() ? Integer.parseInt(matcher.group(1)) : 0;
        }

        /**
         * @return whether this version or a later one of the privacy documents was accepted
         */
        public boolean isAccepted() {
            try {
                return Integer.parseInt(Prefs.get(getAcceptedKey(PRIVACY, "accepted_version"), "")) >= getVersion();
            } catch (NumberFormatException e) {
                return false;
            }
        }
    }

    /**
     * @return the preference key of a record of the accepted document type, e.g.
     *     "Huawei.privacy_policy.accepted_version"
     */
    public static String getAcceptedKey(String type, String key) {
        return "Huawei." + type + "_policy." + key;
    }

    public static void setAccepted(String type, int version) {
        Prefs.put(getAcceptedKey(type, "accepted_version"), String.valueOf(version));
        Prefs.put(getAcceptedKey(type, "accepted_time"), TimeUtil.formatTimeStamp(System.currentTimeMillis()));
    }

    public static String getCountryCode() {
        return CountryRegionSetting.getInstance().getUserCountryRegion();
    }

    /**
     * Reads the whole stream as UTF-8 and closes it; a null stream gives an empty document.
     */
    public static Document loadContent(String name, InputStream inputStream) {
        if (inputStream == null) {
            return new Document(name, "");
        }
        try (InputStream in = inputStream) {
            return new Document(name, new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            LOG.warn("Read " + name + " failed.");
            return new Document(name, "");
        }
    }

    public static Document getFileDocument(String name, InputStream inputStream) {
        return loadContent(name, inputStream);
    }

    private static Document bundled(String name, String path) {
        return loadContent(name, UserAgreement.class.getResourceAsStream(path));
    }

    public static Document getLatestDocument() {
        return getLatestPrivacyStatementDocument();
    }

    public static Document getLatestPrivacyStatementDocument() {
        return bundled("statement", STATEMENT);
    }

    public static Document getOverseasDocument() {
        return getOverseasPrivacyStatementDocument();
    }

    public static Document getOverseasPrivacyStatementDocument() {
        return bundled("statementOverseas", STATEMENT_OVERSEAS);
    }

    public static Document getLatestUserAgreementDocument() {
        return PrivacyUtil.isCivilVersion() ? bundled("userAgreement", "/UserAgreement.html")
                : bundled("userAgreement", "/UserAgreementOverseas.html");
    }

    public static Document getPermissionAndUserAgreementDocument() {
        return bundled("permissionsAndUserAgreement", "/PermissionsAndUserAgreement.html");
    }

    /**
     * @return the local copy of the statement of that version; it exists once the bundled statement
     *     of that version was cached
     */
    public static File downloadLatestPrivacyStatement(int version) {
        return new File(new File(PathManager.getConfigPath(), PRIVACY), "PrivacyStatement_" + version + ".html");
    }

    /**
     * Copies the bundled statement to the local copy of its version, unless that copy exists.
     */
    public static void updateCachedContentToLatestBundledVersion() {
        Document latest = getLatestPrivacyStatementDocument();
        File copy = downloadLatestPrivacyStatement(latest.getVersion());
        if (copy.exists() || latest.getText().isEmpty()) {
            return;
        }
        try {
            Files.createDirectories(copy.getParentFile().toPath());
            Files.write(copy.toPath(), latest.getText().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            LOG.warn("Cache privacy statement failed.");
        }
    }

    /**
     * Shows the pages in the IDE's font.
     */
    public static void setHtmlStyle(JEditorPane viewer) {
        if (viewer.getEditorKit() instanceof HTMLEditorKit) {
            Font font = UIUtil.getLabelFont();
            ((HTMLEditorKit) viewer.getEditorKit()).getStyleSheet().addRule(
                    "body { font-family: \"" + font.getFamily() + "\"; font-size: " + font.getSize() + "pt; }");
        }
    }

    public int getLatestPrivacyStatementVersion() {
        return getLatestPrivacyStatementDocument().getVersion();
    }

    /**
     * Records on the agreement service (TMS) that the signed-in user withdrew the consent.
     */
    public void removeAgreementFromTMS(String accessToken) {
        JSONObject signInfo = new JSONObject();
        signInfo.put("agrType", 10109);
        signInfo.put("country", "cn");
        signInfo.put("branchId", 0);
        signInfo.put("language", "zh_cn");
        signInfo.put("isAgree", false);
        JSONArray signInfos = new JSONArray();
        signInfos.add(signInfo);
        JSONObject request = new JSONObject();
        request.put("signInfo", signInfos);
        Map<String, Object> params = new HashMap<>();
        params.put("nsp_svc", "as.user.sign");
        params.put("request", request.toString());
        params.put("access_token", accessToken);
        String url = IdeProperties.getTmsUrl("user.url");
        HttpClient httpClient = HttpClient.getInstance();
        try (CloseableHttpResponse response = httpClient.doPost(url, null, params, httpClient.getRequestConfig(false, url))) {
            LOG.info("Remove agreement: " + response.getStatusLine().getStatusCode());
        } catch (IOException e) {
            LOG.warn("Remove agreement failed.");
        }
    }
}
