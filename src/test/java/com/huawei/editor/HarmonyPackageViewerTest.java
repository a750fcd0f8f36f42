/*
 * Exercises the viewer of .app, .hap and .dex packages end to end. Each test builds a package in
 * memory with zip and dex, writes it into the temporary project folder and opens it through the
 * editor provider found among the registered file editor providers. It then inspects the Swing
 * components the editor builds. The viewer reads packages on pooled threads, so tree and label
 * checks go through waitFor, which polls until a value appears. open records every editor so that
 * tearDown can dispose it before the project closes.
 */
package com.huawei.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.deveco.sdkmanager.SdkServerStandIn;
import com.huawei.editor.archive.ArchiveNode;
import com.huawei.editor.archive.ArchiveTreeNode;
import com.huawei.editor.archive.ArchiveTreeStructure;
import com.huawei.editor.utils.HarmonyFileSizeCalculator;
import com.huawei.editor.viewer.HarmonyAppEditor;
import com.huawei.editor.viewer.HarmonyDexFileEditor;
import com.huawei.editor.viewer.HarmonyFileEditor;
import com.huawei.editor.viewer.HarmonyFileEditorProvider;
import com.huawei.tools.idea.ToolsFixture;
import com.intellij.openapi.extensions.impl.ExtensionsAreaImpl;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.JBSplitter;

import java.awt.Component;
import java.awt.Container;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.TreeModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The viewer of .app, .hap and .dex packages. */
public class HarmonyPackageViewerTest {
    /**
     * The config.json of a hap, with version name "1.0" and the single device "phone". The hap
     * test expects these on its "Bundle:" info line.
     */
    private static final String CONFIG_JSON = "{\"app\": {\"bundleName\": \"com.example.demo\", \"version\": "
        + "{\"code\": 1, \"name\": \"1.0\"}},\n"
        + " \"module\": {\"package\": \"com.example.demo\", \"deviceType\": [\"phone\"]}}";
    /**
     * The pack.info of an app, listing one package "entry" with two devices, which the app test
     * expects as "entry (phone, tablet)". It is plain ASCII, so its length in chars equals its
     * size in bytes, and the root size check relies on that.
     */
    private static final String PACK_INFO = "{\"summary\": {\"app\": {\"bundleName\": \"com.example.demo\"}}, "
        + "\"packages\": [{\"name\": \"entry\", \"moduleType\": \"entry\", \"deviceType\": [\"phone\", \"tablet\"]}]}";

    /**
     * Holds the project root and every package file the tests write. JUnit deletes it after each
     * test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Project project;
    private HarmonyFileEditorProvider provider;
    /**
     * Every editor made by open, so tearDown can dispose it even when an assertion fails partway
     * through a test.
     */
    private final List<FileEditor> editors = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        SdkServerStandIn.loadPlugin();
        project = ProjectManager.getInstance().openProject(folder.getRoot().toPath());
        // Scans the live file editor provider extensions for the Harmony one. If several match,
        // the last one wins; if none match, provider stays null and every test fails at its first
        // use.
        for (ExtensionsAreaImpl.Registered registered
            : ExtensionsAreaImpl.getRegistered("com.intellij.fileEditorProvider")) {
            if (registered.instance instanceof HarmonyFileEditorProvider) {
                provider = (HarmonyFileEditorProvider) registered.instance;
            }
        }
    }

    @After
    public void tearDown() {
        // Editors are disposed before the project closes, so each one is released while its
        // project is still open.
        editors.forEach(FileEditor::dispose);
        ProjectManager.getInstance().closeProject(project);
    }

    @Test
    public void anAppShowsItsHapsTheirEntriesSizesAndDevices() throws Exception {
        // The nesting is a dex inside a hap, inside an app, so that one tree reaches all three
        // kinds of entry.
        byte[] dex = dex("Lcom/example/demo/MainAbility;", "Lcom/example/demo/MyApplication;");
        byte[] hap = zip("config.json", CONFIG_JSON.getBytes(StandardCharsets.UTF_8), "classes.dex", dex,
            "resources/base/element/string.json", "{\"string\": []}".getBytes(StandardCharsets.UTF_8));
        VirtualFile app = write("demo.app",
            zip("pack.info", PACK_INFO.getBytes(StandardCharsets.UTF_8), "entry.hap", hap));
        assertTrue(provider.accept(project, app));
        // A file that is not a package must be refused by the provider, so that another editor
        // opens it.
        assertFalse(provider.accept(project, write("notes.txt", "text".getBytes(StandardCharsets.UTF_8))));

        HarmonyFileEditor editor = (HarmonyFileEditor) open(app);
        assertTrue(editor instanceof HarmonyAppEditor);
        JTree tree = (JTree) editor.getPreferredFocusedComponent();
        // The tree's root only becomes an ArchiveNode once loading has finished. Until then the
        // supplier gives null and waitFor keeps polling.
        ArchiveNode root = waitFor(() -> tree.getModel().getRoot() instanceof ArchiveNode
            ? (ArchiveNode) tree.getModel().getRoot() : null);
        assertEquals(Arrays.asList("entry.hap", "pack.info"), names(root));
        ArchiveNode hapNode = root.getChildNodes().get(0);
        // The zip holds config.json, classes.dex and resources in that order, but the children
        // come back with the folder first and then the files by name.
        assertEquals(Arrays.asList("resources", "classes.dex", "config.json"), names(hapNode));
        assertEquals("Packages: entry (phone, tablet)",
            waitFor(() -> label(editor.getComponent(), "Packages:")));
        // The hap's row as the tree paints it: its sizes and its devices' icons are drawn in their columns.
        Component row = tree.getCellRenderer().getTreeCellRendererComponent(tree, hapNode, false, true, false, 0, false);
        // A fresh renderer component has zero size, and a zero-width BufferedImage would throw.
        // Sizing and laying it out first also places its columns where painting puts them.
        row.setSize(row.getPreferredSize());
        row.doLayout();
        BufferedImage painted = new BufferedImage(row.getWidth(), row.getHeight(), BufferedImage.TYPE_INT_ARGB);
        row.paint(painted.createGraphics());
        // Each x range must hold at least one non-transparent pixel, so a column that renders
        // empty fails with its name as the message.
        assertTrue("Raw File Size", drawn(painted, 600, 750));
        assertTrue("Download Size", drawn(painted, 750, 900));
        assertTrue("Device Type", drawn(painted, 900, painted.getWidth()));

        // A folder's size is the sum of its entries'; a hap's is its own, its entries have theirs.
        ArchiveTreeStructure.updateRawFileSizes(root, HarmonyFileSizeCalculator.getDefault());
        // The root's raw size is the sum over its two entries: the hap's zip bytes plus the
        // pack.info bytes.
        assertEquals(hap.length + PACK_INFO.length(), root.getArchiveData().getRawFileSize());
        ArchiveNode config = hapNode.getChildNodes().get(2);
        // Sizes can be computed for a single entry as well as a whole tree. Download size is
        // checked only as positive, since it depends on the calculator.
        ArchiveTreeStructure.updateRawFileSizes(config, HarmonyFileSizeCalculator.getDefault());
        ArchiveTreeStructure.updateDownloadFileSizes(config, HarmonyFileSizeCalculator.getDefault());
        assertEquals(CONFIG_JSON.length(), config.getArchiveData().getRawFileSize());
        assertTrue(config.getArchiveData().getDownloadFileSize() > 0);

        // A dex entry shows its classes by package; an entry no editor opens shows the empty panel.
        editor.selectionChanged(new ArchiveTreeNode[] {hapNode.getChildNodes().get(1)});
        // The splitter's second component is the preview of the selected entry. For a dex entry,
        // it holds a class tree.
        JTree classes = ToolsFixture.find(((JBSplitter) editor.getComponent()).getSecondComponent(), JTree.class);
        // Both descriptors share the package com.example.demo, so the class tree has one package
        // node with two class children.
        assertEquals("com.example.demo", classes.getModel().getChild(classes.getModel().getRoot(), 0).toString());
        assertEquals(2, classes.getModel().getChildCount(classes.getModel().getChild(classes.getModel().getRoot(), 0)));
        // pack.info, the root's second child, has no preview editor and falls back to the empty
        // panel.
        editor.selectionChanged(new ArchiveTreeNode[] {root.getChildNodes().get(1)});
        assertEquals("No preview for the selected entry",
            label(((JBSplitter) editor.getComponent()).getSecondComponent(), "No preview"));

        // The viewer reads a copy of the package, deleted with the viewer.
        Path copy = root.getArchiveData().getArchive().getPath();
        assertTrue(Files.exists(copy));
        editor.dispose();
        assertFalse(Files.exists(copy));
    }

    @Test
    public void aHapShowsItsConfigADexItsClassesAndABrokenPackageItsError() throws Exception {
        // A hap opened alone reads its config.json into the info line, with the fields joined by
        // four spaces.
        VirtualFile hap = write("entry.hap", zip("config.json", CONFIG_JSON.getBytes(StandardCharsets.UTF_8)));
        FileEditor hapEditor = open(hap);
        assertEquals("Bundle: com.example.demo    Version: 1.0    Devices: phone",
            waitFor(() -> label(hapEditor.getComponent(), "Bundle:")));

        FileEditor dexEditor = open(write("classes.dex", dex("LMain;")));
        assertTrue(dexEditor instanceof HarmonyDexFileEditor);
        TreeModel model = ((JTree) dexEditor.getPreferredFocusedComponent()).getModel();
        // A descriptor without a slash, such as LMain;, has no package and is grouped under
        // "(default package)".
        assertEquals("(default package)", model.getChild(model.getRoot(), 0).toString());

        FileEditor broken = open(write("broken.hap", "not a zip".getBytes(StandardCharsets.UTF_8)));
        // A file that is not a zip still opens an editor, which shows the exception text in a
        // label instead of a tree.
        assertTrue(label(broken.getComponent(), "java.util.zip.ZipException").startsWith("java.util.zip.ZipException"));
    }

    @Test
    public void anAppWithABrokenPackInfoStillShowsItsTreeAndRows() throws Exception {
        // The pack.info here is cut off after its opening bracket, so it cannot be parsed, while
        // the hap inside it is intact.
        VirtualFile app = write("broken.app", zip("pack.info", "{\"packages\": [".getBytes(StandardCharsets.UTF_8),
            "entry.hap", zip("config.json", CONFIG_JSON.getBytes(StandardCharsets.UTF_8))));
        HarmonyFileEditor editor = (HarmonyFileEditor) open(app);
        JTree tree = (JTree) editor.getPreferredFocusedComponent();
        ArchiveNode root = waitFor(() -> tree.getModel().getRoot() instanceof ArchiveNode
            ? (ArchiveNode) tree.getModel().getRoot() : null);
        // The info line drops its placeholder, and the pack.info row renders.
        waitFor(() -> label(editor.getComponent(), "Label") == null ? "" : null);
        // Renders the pack.info row as a selected leaf at row 1. The test only requires that this
        // does not throw.
        tree.getCellRenderer().getTreeCellRendererComponent(tree, root.getChildNodes().get(1), false, true, true, 1, false);
    }

    /**
     * Every editor goes into editors so that tearDown disposes it.
     */
    private FileEditor open(VirtualFile file) {
        FileEditor editor = provider.createEditor(project, file);
        editors.add(editor);
        return editor;
    }

    private VirtualFile write(String name, byte[] content) throws IOException {
        Path path = folder.getRoot().toPath().resolve(name);
        Files.write(path, content);
        // The file is written with java.nio, so the virtual file system must refresh before it can
        // find it. The result is null if the path is not found.
        return LocalFileSystem.getInstance().refreshAndFindFileByPath(path.toString());
    }

    /** A zip of the entries, given as name and content pairs. */
    private static byte[] zip(Object... entries) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (int i = 0; i < entries.length; i += 2) {
                zip.putNextEntry(new ZipEntry((String) entries[i]));
                zip.write((byte[]) entries[i + 1]);
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /** A dex file that defines classes of the descriptors: the header, its string, type and class def tables. */
    private static byte[] dex(String... descriptors) {
        int count = descriptors.length;
        // The tables follow the 0x70-byte dex header. String ids and type ids take 4 bytes per
        // class, and class defs take 32. For one descriptor, these are at 112, 116 and 120, with
        // string data from 152.
        int stringIds = 0x70;
        int typeIds = stringIds + 4 * count;
        int classDefs = typeIds + 4 * count;
        int data = classDefs + 32 * count;
        // Allows 64 bytes of string data per class, which covers a length byte, the descriptor and
        // its terminator for descriptors up to 62 bytes.
        ByteBuffer dex = ByteBuffer.allocate(data + 64 * count).order(ByteOrder.LITTLE_ENDIAN);
        dex.put("dex\n035\0".getBytes(StandardCharsets.US_ASCII));
        // Stores each table's count and offset in the header slots the dex format gives them. The
        // string, type and class tables all hold one entry per descriptor.
        dex.putInt(0x38, count).putInt(0x3C, stringIds).putInt(0x40, count).putInt(0x44, typeIds);
        dex.putInt(0x60, count).putInt(0x64, classDefs);
        for (int i = 0; i < count; i++) {
            // String i points at its data, type i names string i, and class def i defines type i.
            // Class i is therefore the i-th descriptor.
            dex.putInt(stringIds + 4 * i, data).putInt(typeIds + 4 * i, i).putInt(classDefs + 32 * i, i);
            byte[] text = descriptors[i].getBytes(StandardCharsets.UTF_8);
            // The string's length is stored as a single ULEB128 byte, which is exact only for
            // descriptors shorter than 128 bytes.
            dex.put(data, (byte) text.length);
            dex.position(data + 1);
            dex.put(text);
            dex.put((byte) 0);
            // Skips the length byte, the text and its null terminator. For "LMain;", data moves
            // from 152 to 160.
            data += text.length + 2;
        }
        // Trims the unused slack, so the file ends right after the last string. "LMain;" gives 160
        // bytes.
        return Arrays.copyOf(dex.array(), data);
    }

    /** Whether anything is drawn between the two x positions of the image. */
    private static boolean drawn(BufferedImage image, int from, int to) {
        // A pixel counts as drawn when its alpha byte, the top 8 bits of the ARGB value, is not
        // zero. The end x is exclusive.
        for (int x = from; x < to; x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                if ((image.getRGB(x, y) >>> 24) != 0) {
                    return true;
                }
            }
        }
        return false;
    }

    private static List<String> names(ArchiveNode node) {
        return node.getChildNodes().stream().map(ArchiveNode::toString).collect(Collectors.toList());
    }

    /** The text of the first label under the component that starts with the prefix, or null. */
    private static String label(Component component, String prefix) {
        // Searches depth first and checks a label before its children, so the first match in
        // component order wins. Labels with null text are skipped.
        if (component instanceof JLabel && ((JLabel) component).getText() != null
            && ((JLabel) component).getText().startsWith(prefix)) {
            return ((JLabel) component).getText();
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                String found = label(child, prefix);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** What the supplier gives once it is not null; the viewer reads the package on pooled threads. */
    private static <T> T waitFor(Supplier<T> value) throws InterruptedException {
        // Polls up to 500 times, 10 ms apart, for roughly five seconds in all before failing the
        // test.
        for (int i = 0; i < 500; i++) {
            T result = value.get();
            if (result != null) {
                return result;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }
}
