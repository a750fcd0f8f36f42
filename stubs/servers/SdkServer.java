// Stand-in for the maker's SDK server (component list, download, licence, report), on this machine's loopback address.
package servers;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.hash.Hashing;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Serves SDK components from a folder: each {@code *.zip} in it is a component archive whose one
 * top folder holds the component's {@code uni-package.json} (path, displayName, version,
 * apiVersion, releaseType, license, dependencies, meta, and optionally versionType 2 for a gray
 * release); {@code images/*.zip} are system images the same way (device list, abi, ...); and
 * {@code licenses/ID.txt} is the text of licence ID. Sizes and SHA-256 checksums are computed
 * from the archives.
 *
 * <ul>
 * <li>POST /sdkmanager/v2/getSdkList (headers AppId and Version): the component list;</li>
 * <li>POST /sdkmanager/v2/download {path:{path,version}}: {url, versionType};</li>
 * <li>POST /sdkmanager/license {language, licenseIds}: [{name, content}];</li>
 * <li>POST /sdkmanager/record: the download report, acknowledged;</li>
 * <li>POST /sdkmanager/v3/imgList {device, abi} and /sdkmanager/v3/download: the same for images;</li>
 * <li>GET /archives/NAME, or POST with {"rules":{"IMEI":id}} for a gray release: the archive.</li>
 * </ul>
 *
 * <p>Run: {@code SdkServer [folder] [port]}, then map the GRS service
 * {@code com.huawei.devecostudio.region}, key {@code spaceconsole}, to the printed address.
 */
public final class SdkServer {
    private static final String UNI_PACKAGE = "uni-package.json";

    private final HttpServer server;

    private final Path root;

    private SdkServer(Path root, int port) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/sdkmanager/v2/getSdkList", exchange -> answerList(exchange, root, false));
        server.createContext("/sdkmanager/v2/download", exchange -> answerDownload(exchange, root));
        server.createContext("/sdkmanager/v3/imgList", exchange -> answerList(exchange, root.resolve("images"), true));
        server.createContext("/sdkmanager/v3/download", exchange -> answerDownload(exchange, root.resolve("images")));
        server.createContext("/sdkmanager/license", this::answerLicense);
        server.createContext("/sdkmanager/record", this::answerRecord);
        server.createContext("/archives/", this::answerArchive);
        server.start();
    }

    /**
     * Starts on a free port.
     */
    public static SdkServer start(Path root) throws IOException {
        return new SdkServer(root, 0);
    }

    public static void main(String[] args) throws IOException {
        SdkServer sdkServer = new SdkServer(Paths.get(args.length > 0 ? args[0] : "."),
            args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("SDK server: " + sdkServer.getBaseUrl());
    }

    public String getBaseUrl() {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getHostString() + ":" + address.getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answerList(HttpExchange exchange, Path folder, boolean images) throws IOException {
        JSONObject request = readJson(exchange);
        if (request == null || (!images && exchange.getRequestHeaders().getFirst("AppId") == null)) {
            GrsServer.send(exchange, 400, "[]");
            return;
        }
        JSONArray answer = new JSONArray();
        for (Path archive : archives(folder)) {
            JSONObject meta = readMeta(archive);
            if (meta == null) {
                continue;
            }
            JSONObject complete = new JSONObject();
            complete.put("size", String.valueOf(Files.size(archive)));
            complete.put("checksum", Hashing.sha256().hashBytes(Files.readAllBytes(archive)).toString());
            if (!images) {
                JSONObject archiveInfo = new JSONObject();
                archiveInfo.put("complete", complete);
                meta.put("archive", archiveInfo);
                answer.add(meta);
                continue;
            }
            // The image list names one device an entry, and only the asked device and ABI.
            for (Object device : meta.getJSONArray("device")) {
                if (matches(request.getString("device"), device) && matches(request.getString("abi"), meta.get("abi"))) {
                    JSONObject entry = new JSONObject(meta);
                    entry.put("device", device);
                    entry.put("size", Files.size(archive));
                    entry.put("checksum", complete.get("checksum"));
                    answer.add(entry);
                }
            }
        }
        GrsServer.send(exchange, 200, answer.toJSONString());
    }

    private void answerDownload(HttpExchange exchange, Path folder) throws IOException {
        JSONObject request = readJson(exchange);
        JSONObject path = request == null ? null : request.getJSONObject("path");
        if (path == null) {
            GrsServer.send(exchange, 400, "");
            return;
        }
        for (Path archive : archives(folder)) {
            JSONObject meta = readMeta(archive);
            if (meta != null && path.getString("path").equals(meta.getString("path"))
                && path.getString("version").equals(meta.getString("version"))) {
                JSONObject answer = new JSONObject();
                answer.put("url", getBaseUrl() + "/archives/" + root.relativize(archive).toString().replace('\\', '/'));
                answer.put("versionType", meta.getIntValue("versionType") == 2 ? 2 : 1);
                GrsServer.send(exchange, 200, answer.toJSONString());
                return;
            }
        }
        // An unknown component gets an empty answer, as the code expects.
        GrsServer.send(exchange, 404, "");
    }

    private void answerLicense(HttpExchange exchange) throws IOException {
        JSONObject request = readJson(exchange);
        if (request == null || request.getJSONArray("licenseIds") == null) {
            GrsServer.send(exchange, 400, "[]");
            return;
        }
        JSONArray answer = new JSONArray();
        for (Object id : request.getJSONArray("licenseIds")) {
            Path text = root.resolve("licenses").resolve(id + ".txt").normalize();
            if (text.startsWith(root.resolve("licenses")) && Files.isRegularFile(text)) {
                JSONObject license = new JSONObject();
                license.put("name", id);
                license.put("content", new String(Files.readAllBytes(text), StandardCharsets.UTF_8));
                answer.add(license);
            }
        }
        GrsServer.send(exchange, 200, answer.toJSONString());
    }

    private void answerRecord(HttpExchange exchange) throws IOException {
        JSONObject report = readJson(exchange);
        if (report == null || report.getJSONObject("updateLog") == null) {
            GrsServer.send(exchange, 400, "{\"resultCode\":\"1\"}");
            return;
        }
        GrsServer.send(exchange, 200, "{\"resultCode\":\"0\"}");
    }

    private void answerArchive(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/archives/".length());
        Path archive = root.resolve(name).normalize();
        if (!archive.startsWith(root) || !Files.isRegularFile(archive)) {
            GrsServer.send(exchange, 404, "");
            return;
        }
        JSONObject meta = readMeta(archive);
        boolean gray = meta != null && meta.getIntValue("versionType") == 2;
        // A gray release is fetched by POST with the device id; a commercial one by GET.
        if (gray) {
            JSONObject request = "POST".equals(exchange.getRequestMethod()) ? readJson(exchange) : null;
            JSONObject rules = request == null ? null : request.getJSONObject("rules");
            if (rules == null || rules.getString("IMEI") == null || rules.getString("IMEI").isEmpty()) {
                GrsServer.send(exchange, 403, "");
                return;
            }
        } else if (!"GET".equals(exchange.getRequestMethod())) {
            GrsServer.send(exchange, 405, "");
            return;
        }
        exchange.getResponseHeaders().add("Content-Type", "application/zip");
        exchange.sendResponseHeaders(200, Files.size(archive));
        try (OutputStream output = exchange.getResponseBody()) {
            Files.copy(archive, output);
        }
    }

    private static boolean matches(String asked, Object value) {
        return asked == null || asked.equals(value);
    }

    private static List<Path> archives(Path folder) throws IOException {
        List<Path> archives = new ArrayList<>();
        if (Files.isDirectory(folder)) {
            try (DirectoryStream<Path> stream = Files.newDirectoryStream(folder, "*.zip")) {
                stream.forEach(archives::add);
            }
        }
        archives.sort(null);
        return archives;
    }

    /**
     * The uni-package.json of the archive's top folder, or null when it has none or is no zip.
     */
    private static JSONObject readMeta(Path archive) throws IOException {
        ZipFile zipFile;
        try {
            zipFile = new ZipFile(archive.toFile());
        } catch (IOException e) {
            return null;
        }
        try (zipFile) {
            for (ZipEntry entry : Collections.list(zipFile.entries())) {
                String[] parts = entry.getName().split("/");
                if (parts.length == 2 && UNI_PACKAGE.equals(parts[1])) {
                    try (InputStream input = zipFile.getInputStream(entry)) {
                        return JSON.parseObject(new String(input.readAllBytes(), StandardCharsets.UTF_8));
                    }
                }
            }
        }
        return null;
    }

    private static JSONObject readJson(HttpExchange exchange) throws IOException {
        try (InputStream input = exchange.getRequestBody()) {
            return JSON.parseObject(new String(input.readAllBytes(), StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            return null;
        }
    }
}
