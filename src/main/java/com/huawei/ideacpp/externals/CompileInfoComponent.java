/*
 * Collects include directories for the C++ files of one module from a compile_commands.json
 * compilation database and a compile_flags.txt file, parsing each file on first use and caching
 * the result. A file-system listener drops the matching cache whenever a file with either name
 * changes, then notifies CHANGES_TOPIC subscribers so that the next query reparses.
 * getIncludeDirectories looks up the per-file entry from the database and falls back to the flag
 * file's list. getAllExternalIncludeDirectories merges both sources and keeps only existing
 * directories outside the module's content roots. Relative paths are resolved against their owning
 * directory by resolvePath.
 */
package com.huawei.ideacpp.externals;

import com.huawei.histudio.cpp.utils.LspConfigUtils;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleComponent;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.openapi.vfs.newvfs.BulkFileListener;
import com.intellij.openapi.vfs.newvfs.events.VFileEvent;
import com.intellij.util.messages.MessageBusConnection;
import com.intellij.util.messages.Topic;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// A component that provides information about compilation flags
// for the sake of determining include paths. Such flags are read from:
//
//    1. compile_commands.json
//    2. compile_flags.txt
//
public class CompileInfoComponent implements ModuleComponent {
    // Listener interface for code interested in being notified
    // when a compilation configuration file is modified.
    public interface CompileInfoChanged {
        void onChange();
    }

    /**
     * Published through syncPublisher, so subscribers run before the listener moves on to the next
     * event.
     */
    public static final Topic<CompileInfoChanged> CHANGES_TOPIC = new Topic<>("Changes to compile info", CompileInfoChanged.class);

    private static final Logger LOG = Logger.getInstance(CompileInfoComponent.class);
    /**
     * Matches -I, an optional single space, then a single-quoted, double-quoted or bare token: "-I
     * 'a b'" captures group 1, "-I \"a b\"" group 2, "-Iinc" group 3.
     */
    private static final Pattern INCLUDE_FLAG_PATTERN = Pattern.compile("-I ?(?:'([^']+)'|\"([^\"]+)\"|(\\S+))");

    private final Module module;
    /**
     * Null means not yet loaded. When no file is found an empty object is cached, so the search is
     * not repeated until a change event for that file name clears it.
     */
    private CompileFlags cachedFlags;
    private CompileCommands cachedCommands;

    public CompileInfoComponent(Module module) {
        this.module = module;
        // The connection is tied to the module, so the subscription ends when the module is
        // disposed.
        MessageBusConnection connection = module.getMessageBus().connect(module);
        connection.subscribe(VirtualFileManager.VFS_CHANGES, new BulkFileListener() {
            public void after(@NotNull final List<? extends VFileEvent> events) {
                for (VFileEvent event : events) {
                    if (event.getFile() == null) {
                        continue;
                    }
                    String name = event.getFile().getName();
                    // Only the file name is compared, so a change to such a file in any directory
                    // clears the cache; each matching event publishes once, so one batch can
                    // notify several times.
                    if (name.equals("compile_flags.txt")) {
                        cachedFlags = null;
                        module.getMessageBus().syncPublisher(CHANGES_TOPIC).onChange();
                    }
                    if (name.equals("compile_commands.json")) {
                        cachedCommands = null;
                        module.getMessageBus().syncPublisher(CHANGES_TOPIC).onChange();
                    }
                }
            }
        });
    }

    // Determines include directories to be consulted, in order, when resolving
    // an include directive inside the given project file. We prefer to consult
    // compile_commands.json if it is available, but fall back to compile_flags.txt
    // otherwise.
    public final List<String> getIncludeDirectories(VirtualFile implementationFile) {
        CompileCommands commands = getCompileCommands();
        // The lookup is an exact string match of the canonical path against keys built by
        // resolvePath. Files that had no -I flags are never stored and so fall back to the flag
        // file, as does a null canonical path.
        List<String> includes = commands.getIncludes(implementationFile.getCanonicalPath());
        if (includes != null) {
            return includes;
        } else {
            CompileFlags flags = getCompileFlags();
            return flags.includeDirectories;
        }
    }

    public List<String> getAllExternalIncludeDirectories() {
        // The set removes duplicates across both sources, so the returned order is not stable.
        Set<String> includes = new HashSet<>();
        for (List<String> nextIncludes : getCompileCommands().includeDirectoriesByFile.values()) {
            includes.addAll(nextIncludes);
        }
        includes.addAll(getCompileFlags().includeDirectories);

        List<String> result = new ArrayList<>();
        VirtualFile[] contentRoots = ModuleRootManager.getInstance(module).getContentRoots();
        for (String include : includes) {
            // Directories not found on the local file system, or lacking a canonical path, are
            // dropped; the entry kept is the original string, not its canonical form.
            VirtualFile file = LocalFileSystem.getInstance().findFileByPath(include);
            if (file == null) {
                continue;
            }
            String canonicalInclude = file.getCanonicalPath();
            if (canonicalInclude == null) {
                continue;
            }
            boolean insideContentRoot = false;
            for (VirtualFile contentRoot : contentRoots) {
                String prefix = contentRoot.getCanonicalPath();
                if (prefix == null) {
                    continue;
                }
                // Non-strict, so an include directory equal to a content root counts as inside it.
                if (FileUtil.isAncestor(prefix, canonicalInclude, false)) {
                    // It's somewhere inside the content roots, so don't overcomplicate things.
                    insideContentRoot = true;
                    break;
                }
            }
            if (!insideContentRoot) {
                // It's external, so make a note of it.
                result.add(include);
            }
        }
        return result;
    }

    // Include directories read from compile_flags.txt.
    private static class CompileFlags {
        final List<String> includeDirectories;

        CompileFlags() {
            this(Collections.emptyList());
        }

        CompileFlags(List<String> includeDirectories) {
            this.includeDirectories = includeDirectories;
        }
    }

    private CompileFlags getCompileFlags() {
        if (cachedFlags != null) {
            return cachedFlags;
        }
        // The first content root that holds compile_flags.txt wins; later roots are not read.
        for (VirtualFile candidateDir : ModuleRootManager.getInstance(module).getContentRoots()) {
            VirtualFile compileFlagsFile = candidateDir.findChild("compile_flags.txt");
            if (compileFlagsFile == null || !compileFlagsFile.exists()) {
                continue;
            }
            cachedFlags = parseCompileFlags(compileFlagsFile);
            return cachedFlags;
        }
        cachedFlags = new CompileFlags();
        return cachedFlags;
    }

    /**
     * Only lines starting with -I count; the rest of the line is trimmed and resolved against the
     * directory holding the file. For example, "-I include" yields that directory's "include"
     * subdirectory. A read failure is logged and gives empty flags.
     */
    private static CompileFlags parseCompileFlags(VirtualFile compileFlagsFile) {
        try {
            byte[] encoded = compileFlagsFile.contentsToByteArray();
            String flagsFileContents = new String(encoded, StandardCharsets.UTF_8);
            // Splitting on newline alone also handles CRLF files, since trim removes the trailing
            // carriage return.
            String[] flagsFileLines = flagsFileContents.split("\n");
            List<String> includeDirectories = new ArrayList<>();
            for (String rawLine : flagsFileLines) {
                String line = rawLine.trim();
                if (line.startsWith("-I")) {
                    // The flag may be attached or spaced, so "-Iinc" and "-I inc" both give the
                    // same path; an absolute path is only normalized.
                    includeDirectories.add(resolvePath(compileFlagsFile.getParent().getPath(), line.substring(2).trim()));
                }
            }
            return new CompileFlags(includeDirectories);
        } catch (IOException ex) {
            LOG.warn(ex.toString());
            return new CompileFlags();
        }
    }

    // Include directories per source file, read from a compile_commands.json compilation database.
    private static class CompileCommands {
        /**
         * Keys are normalized paths from resolvePath(directory, file), stored only for entries
         * that produced at least one include.
         */
        private final Map<String, List<String>> includeDirectoriesByFile;

        public CompileCommands() {
            this.includeDirectoriesByFile = new HashMap<>();
        }

        public CompileCommands(Map<String, List<String>> includeDirectoriesByFile) {
            this.includeDirectoriesByFile = includeDirectoriesByFile;
        }

        @Nullable
        public final List<String> getIncludes(String fileName) {
            return includeDirectoriesByFile.get(fileName);
        }
    }

    private CompileCommands getCompileCommands() {
        if (cachedCommands != null) {
            return cachedCommands;
        }

        VirtualFile[] contentRoot = ModuleRootManager.getInstance(module).getContentRoots();
        for (VirtualFile candidateDir : contentRoot) {
            // The directory comes from LspConfigUtils for the project, not from the content root
            // being visited; with no content roots nothing is searched and empty commands are
            // cached.
            String candidatePath = LspConfigUtils.getJsonPathString(module.getProject());
            if (SystemInfo.isWindows) {
                // On Windows the first and last characters of that path string are removed before
                // the lookup.
                candidatePath = candidatePath.substring(1, candidatePath.length() - 1);
            }
            VirtualFile compileCommandsDir = LocalFileSystem.getInstance().findFileByPath(candidatePath);
            if (compileCommandsDir != null && compileCommandsDir.exists()) {
                // The path must name an existing directory that contains compile_commands.json.
                VirtualFile compileCommandsFile = compileCommandsDir.findChild("compile_commands.json");
                if (compileCommandsFile != null && compileCommandsFile.exists()) {
                    cachedCommands = parseCompileCommands(compileCommandsFile);
                    return cachedCommands;
                }
            }
        }
        cachedCommands = new CompileCommands();
        return cachedCommands;
    }

    private static CompileCommands parseCompileCommands(VirtualFile compileCommandsDir) {
        try {
            byte[] encoded = compileCommandsDir.contentsToByteArray();
            // The file must be a JSON array of objects. An entry missing "directory" or "file"
            // makes getString throw, and the catch then discards the whole database in favor of
            // empty commands.
            JSONArray commands = new JSONArray(new String(encoded, StandardCharsets.UTF_8));
            Map<String, List<String>> includes = new HashMap<>();
            for (int i = 0; i < commands.length(); i++) {
                JSONObject command = commands.getJSONObject(i);
                String directory = command.getString("directory");
                String file = command.getString("file");
                List<String> directoryIncludes = new ArrayList<>();
                // When an entry has both fields, the command string is used and "arguments" is
                // ignored.
                if (command.has("command")) {
                    String commandString = command.getString("command");
                    Matcher includeMatcher = INCLUDE_FLAG_PATTERN.matcher(commandString);
                    // Each -I occurrence adds one path; for example "cc -Iinc -I '/opt/x'" gives
                    // <directory>/inc and /opt/x.
                    while (includeMatcher.find()) {
                        String firstGroup = firstNonNullGroup(includeMatcher);
                        directoryIncludes.add(resolvePath(directory, firstGroup));
                    }
                } else if (command.has("arguments")) {
                    JSONArray arguments = command.getJSONArray("arguments");
                    // Set by a lone -I so that the next argument is taken as the path: ["-I",
                    // "inc"] gives the same result as ["-Iinc"], and a trailing lone -I adds
                    // nothing.
                    boolean canCapture = false;
                    for (int j = 0; j < arguments.length(); j++) {
                        String arg = arguments.getString(j);
                        if (canCapture) {
                            directoryIncludes.add(resolvePath(directory, arg));
                            canCapture = false;
                        } else if (arg.trim().equals("-I")) {
                            canCapture = true;
                        } else if (arg.startsWith("-I")) {
                            directoryIncludes.add(resolvePath(directory, arg.substring(2)));
                        }
                    }
                }
                if (!directoryIncludes.isEmpty()) {
                    // The source file key is resolved against the entry's directory in the same
                    // way as the includes, so a later entry for the same file replaces an earlier
                    // one.
                    includes.put(resolvePath(directory, file), directoryIncludes);
                }
            }
            return new CompileCommands(includes);
        } catch (JSONException | IOException ex) {
            LOG.warn(ex.toString());
            return new CompileCommands();
        }
    }

    /**
     * Absolute paths are only normalized; relative ones are joined to directory first, so
     * ("/proj/build", "../inc") gives "/proj/inc". Whether a path is absolute is judged by
     * java.io.File on the running platform.
     */
    private static String resolvePath(String directory, String filePath) {
        File fileAsFile = new File(filePath);
        if (fileAsFile.isAbsolute()) {
            return Paths.get(filePath).normalize().toString();
        } else {
            return Paths.get(directory, filePath).normalize().toString();
        }
    }

    /**
     * Each match captures in exactly one of the pattern's three alternatives; the empty string is
     * returned only if none did.
     */
    private static String firstNonNullGroup(Matcher m) {
        for (int i = 1; i <= m.groupCount(); i++) {
            if (m.group(i) != null) {
                return m.group(i);
            }
        }
        return "";
    }
}
