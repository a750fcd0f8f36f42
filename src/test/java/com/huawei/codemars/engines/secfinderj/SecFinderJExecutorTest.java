/*
 * Builds the engine's command lines from EngineParameters and reads back the list files that the
 * arguments name. It also exercises FileUtil's append-save and folder copy inside the temporary
 * folder. The command test checks each argument position in turn: the engine path, the file list,
 * the output options, the prefixed rule names and the two classpath list files, fourteen arguments
 * in all.
 */
package com.huawei.codemars.engines.secfinderj;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.codemars.core.EngineContext;
import com.huawei.codemars.core.EngineParameters;
import com.huawei.codemars.engines.secfinderj.config.SecFinderJProperties;
import com.huawei.codemars.util.FileUtil;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The SecFinder-J engine's executor and command line: the lists the engine reads are written among the
 * run's temporary files, and the rules asked for are given with their prefix. FileUtil, which writes
 * them, appends to a new file and copies folders byte for byte.
 */
public class SecFinderJExecutorTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void commandLineNamesTheWrittenListsAndTheRules() throws Exception {
        String temp = folder.getRoot() + "/";
        // The files and checkers are comma-separated, and one library jar is given; the other
        // parameters are null.
        SecFinderJExecutor executor = new SecFinderJExecutor(
            new EngineContext(new EngineParameters("src/A.java,src/B.java", "null-deref,sql", null, "lib/a.jar", null), temp));
        // No engine is installed under the CodeMars home here.
        assertFalse(executor.preExecute());

        // The list files that this command names already exist, so they can be read back below.
        String[] command = executor.getCommand().getLinuxCommand();
        assertEquals(SecFinderJProperties.LINUX_ENGINE_PATH, command[0]);
        assertEquals("-filelist", command[1]);
        // The file list's name starts with filelist_ in the run's temp folder, followed by a
        // suffix the test does not fix.
        assertTrue(command[2].startsWith(temp + "filelist_"));
        assertEquals(Arrays.asList("src/A.java", "src/B.java"), Files.readAllLines(Paths.get(command[2])));
        // Each checker gets the hw- prefix, so null-deref,sql becomes hw-null-deref,hw-sql.
        assertArrayEquals(new String[] {"-f", "xml", "-R", "hw-null-deref,hw-sql", "-progress", "-r",
            temp + "SecFinder-J_report.xml", "-auxclasspath"}, Arrays.copyOfRange(command, 3, 11));
        // The auxclasspath argument is FileUtil's class path prefix followed by the list file's
        // path, so cutting off the prefix's length leaves that path.
        String auxClasspath = command[11].substring(FileUtil.getClassPath().length());
        assertEquals(Collections.singletonList("lib/a.jar"), Files.readAllLines(Paths.get(auxClasspath)));
        assertEquals("-ruleclasspath", command[12]);
        // The rule class path file has a fixed name in the temp folder and holds the single rule
        // path.
        assertEquals(FileUtil.getClassPath() + temp + "ruleclasspath.txt", command[13]);
        assertEquals(Collections.singletonList(SecFinderJProperties.RULE_PATH),
            Files.readAllLines(Paths.get(temp, "ruleclasspath.txt")));
        assertEquals(14, command.length);

        // Without a checker the engine's default rule set runs.
        String[] defaults = new SecFinderJCommand(new EngineContext(
            new EngineParameters(null, null, null, null, null), temp)).getWindowsCommand();
        assertEquals(SecFinderJProperties.WINDOWS_ENGINE_PATH, defaults[0]);
        // With null checkers, index 3 holds -default where the other command had -f.
        assertEquals("-default", defaults[3]);
    }

    @Test
    public void savingWithAppendCreatesTheFileAndThenAddsToIt() throws Exception {
        String list = folder.getRoot() + "/lists/filelist.txt";
        // The first call with append true creates the missing lists folder and the file; the
        // second call adds its line after the first.
        FileUtil.saveFile(Collections.singletonList("src/A.java"), list, true);
        FileUtil.saveFile(Collections.singletonList("src/B.java"), list, true);
        assertEquals(Arrays.asList("src/A.java", "src/B.java"), Files.readAllLines(Paths.get(list)));
    }

    @Test
    public void copyDirKeepsTheBytesOfEachFile() throws Exception {
        // The bytes include zero, 0xFF and a CR LF pair, which a text copy could alter, so the
        // copy must match them exactly.
        byte[] content = {0, (byte) 0xFF, 'a', '\r', '\n', 'b'};
        Files.createDirectories(Paths.get(folder.getRoot() + "/src/sub"));
        Files.write(Paths.get(folder.getRoot() + "/src/sub/data.bin"), content);
        // The whole tree under src is copied, so the nested sub folder must come across as well.
        FileUtil.copyDir(folder.getRoot() + "/src", folder.getRoot() + "/copy");
        assertArrayEquals(content, Files.readAllBytes(Paths.get(folder.getRoot() + "/copy/sub/data.bin")));
    }
}
