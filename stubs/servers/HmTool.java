// Stand-in for the maker's emulator tool (hmtool), a device host: keeps its devices in a small file, runs none.
package servers;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.apache.commons.io.FileUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Answers {@code hmtool admin list|details|start|stop|create|edit|clone|delete|factoryreset|logzip}
 * in the JSON the HVD manager parses. Devices live in {@code <sdk>/emulator/devices.json}; each one
 * gets a deploy folder beside it. A create looks its template up by uuid in the emulator's template
 * files ({@code ~/.deveco/hdm/templates/templates.list} and {@code user.json}).
 * {@link #install(Path)} writes the launcher where the plug-in looks for the tool.
 */
public final class HmTool {
    private final Path dataFile;

    private final JSONArray devices;

    private HmTool(Path dataFile) throws IOException {
        this.dataFile = dataFile;
        JSONArray read = Files.exists(dataFile) ? JSON.parseArray(Files.readString(dataFile)) : null;
        this.devices = read == null ? new JSONArray() : read;
    }

    /**
     * Writes {@code <sdk>/emulator/hmtool.exe} (the Mac layout on a Mac): a shell launcher running
     * this class with the current Java, class path and home folder.
     */
    public static Path install(Path sdk) throws IOException {
        boolean mac = System.getProperty("os.name").toLowerCase(Locale.ROOT).contains("mac");
        Path tool = sdk.resolve(mac ? "emulator/hmtool.app/Contents/MacOS/hmtool" : "emulator/hmtool.exe");
        Files.createDirectories(tool.getParent());
        String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
        // Whatever the name, the file written is a "#!/bin/sh" script that starts a JVM on this
        // class, not the native program the real tool installs as hmtool.exe.
        String script = String.format(Locale.ROOT, "#!/bin/sh%nexec \"%s\" -Duser.home=\"%s\" -cp \"%s\" %s \"%s\" \"$@\"%n",
                java, System.getProperty("user.home"), System.getProperty("java.class.path"), HmTool.class.getName(),
                sdk.resolve("emulator/devices.json").toAbsolutePath());
        Files.writeString(tool, script);
        tool.toFile().setExecutable(true);
        return tool;
    }

    /**
     * {@code --install SDK_DIR} writes the launcher; otherwise {@code DATA_FILE admin VERB ARGS...}.
     */
    public static void main(String[] args) throws IOException {
        if (args.length == 2 && "--install".equals(args[0])) {
            System.out.println(install(Paths.get(args[1])));
            return;
        }
        if (args.length < 3 || !"admin".equals(args[1])) {
            System.err.println("usage: hmtool admin list|details|start|stop|create|edit|clone|delete|factoryreset|logzip");
            System.exit(2);
        }
        int code = new HmTool(Paths.get(args[0])).run(args[2], java.util.Arrays.copyOfRange(args, 3, args.length));
        System.exit(code);
    }

    private int run(String verb, String[] args) throws IOException {
        if ("list".equals(verb)) {
            System.out.println(devices.toJSONString());
            return 0;
        }
        if ("create".equals(verb)) {
            return create(args);
        }
        if ("logzip".equals(verb)) {
            // logzip --name NAME PATH
            return args.length < 3 ? fail("logzip needs --name NAME PATH") : logzip(find(args[1]), Paths.get(args[2]));
        }
        JSONObject device = args.length > 0 ? find(args[0]) : null;
        if (device == null) {
            return fail("no such device: " + (args.length > 0 ? args[0] : ""));
        }
        switch (verb) {
            case "details":
                System.out.println(device.toJSONString());
                return 0;
            case "start":
                device.put("status", "On");
                break;
            case "stop":
                device.put("status", "Off");
                break;
            case "delete":
                devices.remove(device);
                deleteTree(Paths.get(device.getString("path")));
                break;
            case "factoryreset":
                deleteTree(Paths.get(device.getString("path"), "userdata"));
                break;
            case "clone":
                if (args.length < 2 || find(args[1]) != null) {
                    return fail("clone needs a new, unused name");
                }
                JSONObject copy = new JSONObject(new java.util.LinkedHashMap<>(device));
                copy.put("name", args[1]);
                copy.put("uuid", UUID.randomUUID().toString());
                copy.put("status", "Off");
                copy.put("path", deployPath(args[1]));
                devices.add(copy);
                break;
            case "edit":
                readOptions(device, args, 1);
                break;
            default:
                return fail("unknown command: " + verb);
        }
        save();
        return 0;
    }

    /**
     * create TEMPLATE_UUID NAME --orientation=O --nbcpu=N --ram=M --image IMAGE
     */
    private int create(String[] args) throws IOException {
        if (args.length < 2 || find(args[1]) != null) {
            return fail("create needs a template uuid and a new, unused name");
        }
        JSONObject template = findTemplate(args[0]);
        if (template == null) {
            return fail("no device template " + args[0]);
        }
        JSONObject image = template.getJSONObject("systemImage");
        JSONObject device = new JSONObject(true);
        device.put("name", args[1]);
        device.put("uuid", UUID.randomUUID().toString());
        device.put("type", template.getString("deviceType"));
        device.put("status", "Off");
        device.put("resolutionWidth", template.getInteger("resolutionWidth"));
        device.put("resolutionHeight", template.getInteger("resolutionHeight"));
        device.put("density", template.getInteger("density"));
        device.put("diagonalSize", template.getString("diagonalSize"));
        device.put("cpuNumber", template.getString("procNumber"));
        device.put("memoryRamSize", template.getString("memoryRamSize"));
        device.put("orientation", template.getString("orientation"));
        device.put("apiVersion", image == null ? null : image.getString("harmonyApi"));
        device.put("version", image == null ? null : image.getString("harmonyVersion"));
        device.put("path", deployPath(args[1]));
        readOptions(device, args, 2);
        device.put("abi", imageAbi(device.getString("image")));
        Files.createDirectories(Paths.get(device.getString("path")));
        devices.add(device);
        save();
        return 0;
    }

    /** Reads {@code --key value} and {@code --key=value} options into the device's fields. */
    private static void readOptions(JSONObject device, String[] args, int from) {
        for (int i = from; i < args.length; i++) {
            String option = args[i];
            String value;
            int eq = option.indexOf('=');
            if (eq > 0) {
                value = option.substring(eq + 1);
                option = option.substring(0, eq);
            } else {
                value = i + 1 < args.length ? args[++i] : "";
            }
            switch (option) {
                case "--density":
                    device.put("density", Integer.valueOf(value));
                    break;
                case "--width":
                    device.put("resolutionWidth", Integer.valueOf(value));
                    break;
                case "--height":
                    device.put("resolutionHeight", Integer.valueOf(value));
                    break;
                case "--nbcpu":
                    device.put("cpuNumber", value);
                    break;
                case "--ram":
                    device.put("memoryRamSize", value);
                    break;
                case "--orientation":
                    device.put("orientation", value);
                    break;
                case "--network-mode":
                    device.put("networkMode", value);
                    break;
                case "--image":
                    device.put("image", value);
                    break;
                default:
                    break;
            }
        }
    }

    /** The CPU architecture of the system image: the "abi" of the package (uni-package.json) that holds the image file. */
    private static String imageAbi(String image) throws IOException {
        Path uniPackage = image == null || image.isEmpty() ? null : Paths.get(image).resolveSibling("uni-package.json");
        return uniPackage != null && Files.exists(uniPackage)
                ? JSON.parseObject(Files.readString(uniPackage)).getString("abi") : null;
    }

    private JSONObject findTemplate(String uuid) throws IOException {
        Path folder = Paths.get(System.getProperty("user.home"), ".deveco", "hdm", "templates");
        for (String name : new String[] {"user.json", "templates.list"}) {
            Path file = folder.resolve(name);
            JSONArray templates = Files.exists(file) ? JSON.parseArray(Files.readString(file)) : null;
            for (int i = 0; templates != null && i < templates.size(); i++) {
                if (uuid.equals(templates.getJSONObject(i).getString("vmtemplateUuid"))) {
                    return templates.getJSONObject(i);
                }
            }
        }
        return null;
    }

    private int logzip(JSONObject device, Path zip) throws IOException {
        if (device == null) {
            return fail("no such device");
        }
        // The archive holds only the device's own JSON record under NAME.json; with no emulator
        // ever run there are no logs to gather.
        try (OutputStream out = Files.newOutputStream(zip); ZipOutputStream zipOut = new ZipOutputStream(out)) {
            zipOut.putNextEntry(new ZipEntry(device.getString("name") + ".json"));
            zipOut.write(device.toJSONString().getBytes(StandardCharsets.UTF_8));
            zipOut.closeEntry();
        }
        return 0;
    }

    private JSONObject find(String name) {
        for (int i = 0; i < devices.size(); i++) {
            if (devices.getJSONObject(i).getString("name").equals(name)) {
                return devices.getJSONObject(i);
            }
        }
        return null;
    }

    private String deployPath(String name) {
        return dataFile.resolveSibling("devices").resolve(name).toAbsolutePath().toString();
    }

    private void save() throws IOException {
        Files.createDirectories(dataFile.toAbsolutePath().getParent());
        Files.writeString(dataFile, devices.toJSONString());
    }

    private static int fail(String message) {
        System.err.println(message);
        return 1;
    }

    private static void deleteTree(Path path) throws IOException {
        if (Files.exists(path)) {
            FileUtils.forceDelete(path.toFile());
        }
    }
}
