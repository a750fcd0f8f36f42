/*
 * Shared logic for SDK types whose home is a directory holding a gcc- or clang-style compiler
 * executable, with the executable names supplied by the subclass. findCompiler is the lookup that
 * the home, validation, naming, version, include-path and macro-header methods all start from. The
 * version, include and macro methods run the found compiler as a child process. Include paths are
 * parsed from the verbose preprocessor output on stderr and cached per language and home. Macro
 * headers come from preprocessing a one-line #include with -dD and writing the result to a file.
 */
package com.huawei.ideacpp.sdk;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.projectRoots.AdditionalDataConfigurable;
import com.intellij.openapi.projectRoots.SdkAdditionalData;
import com.intellij.openapi.projectRoots.SdkModel;
import com.intellij.openapi.projectRoots.SdkModificator;
import com.intellij.openapi.projectRoots.SdkType;
import com.intellij.openapi.util.io.FileUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * description class: compiler sdk type base
 */
public abstract class CishSdkTypeBase extends SdkType {
    private static final Logger log = Logger.getInstance(CishSdkTypeBase.class);
    /**
     * The key is lang + ":" + sdkHome, for example "c:/usr/bin". Entries are never removed, so
     * every list returned for a key is kept, including empty lists from failed runs, and a
     * compiler replaced at the same home is not seen again by this instance.
     */
    private ConcurrentHashMap<String, List<String>> pathCache = new ConcurrentHashMap<>();

    public CishSdkTypeBase(@NotNull String name) {
        super(name);
    }

    /**
     * Executable file names to look for directly inside an SDK home.
     */
    protected abstract Set<String> getBinaryNames();

    @Nullable
    public String suggestHomePath() {
        String pathEnv = System.getenv("PATH");
        // PATH entries are tried in order, and the first directory holding a compiler becomes the
        // suggested home. For example, with PATH "/opt/x:/usr/bin" and gcc only in /usr/bin,
        // "/usr/bin" is returned.
        String[] roots = pathEnv.split(File.pathSeparator);
        int count = roots.length;

        for (int i = 0; i < count; ++i) {
            String root = roots[i];
            String found;
            if ((found = this.findCompiler(root)) != null) {
                return root;
            }
        }

        return null;
    }

    @Nullable
    private static String findExecutable(String path, Set<String> binaryNames) {
        Iterator<String> iterator = binaryNames.iterator();

        while (iterator.hasNext()) {
            String name = iterator.next();
            File file = new File(path, name);
            if (file.exists() && file.isFile() && file.canExecute()) {
                return FileUtil.toCanonicalPath(file.getPath(), false);
            }
        }

        return null;
    }

    public boolean isValidSdkHome(String path) {
        String found;
        // A home is valid only when one of the binary names is found directly inside it;
        // subdirectories are not searched.
        if ((found = this.findCompiler(path)) != null) {
            return true;
        }
        return false;
    }

    @NotNull
    public String suggestSdkName(@Nullable String currentSdkName, String sdkHome) {
        String fullPath;
        // The SDK is named after the found executable's file name with ".exe" removed, so
        // ".../bin/g++.exe" gives "g++". replace removes every occurrence, not just a trailing
        // one.
        if ((fullPath = this.findCompiler(sdkHome)) != null) {
            String name = new File(fullPath).getName();
            return name.replace(".exe", "");
        } else {
            return "Unknown";
        }
    }

    @Nullable
    public String getVersionString(String sdkHome) {
        String compiler;
        if ((compiler = this.findCompiler(sdkHome)) == null) {
            return null;
        }

        String[] command = new String[]{compiler, "--version"};
        String version = null;
        ProcessBuilder processBuilder = new ProcessBuilder(command);

        try {
            Process process = processBuilder.start();
            InputStreamReader in = new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8);
            boolean exitedNormally;

            try {
                BufferedReader processOutputReader = new BufferedReader(in);

                try {
                    // Only the first line is kept; compilers of this family print their name and
                    // version there.
                    version = processOutputReader.readLine();

                    // drain the remaining output so the process can terminate
                    while (processOutputReader.readLine() != null) {
                    }

                    exitedNormally = process.waitFor() == 0;
                } catch (Throwable readError) {
                    // On any error the reader and then the underlying stream are closed, and close
                    // failures are attached as suppressed exceptions so the original error is the
                    // one that propagates.
                    try {
                        processOutputReader.close();
                    } catch (Throwable closeError) {
                        readError.addSuppressed(closeError);
                    }

                    throw readError;
                }

                processOutputReader.close();
            } catch (Throwable readerError) {
                try {
                    in.close();
                } catch (Throwable closeError) {
                    readerError.addSuppressed(closeError);
                }

                throw readerError;
            }

            in.close();
            if (!exitedNormally) {
                return null;
            }
        } catch (IOException | InterruptedException e) {
            // After an I/O error or interruption, no version is returned.
            if (e instanceof InterruptedException) {
                // The interrupt status that waitFor cleared is set again so that callers can still
                // observe the interruption.
                Thread.currentThread().interrupt();
            }
            log.warn(e);
            return null;
        }

        return version != null ? version.trim() : null;
    }

    public abstract List<String> getIncludePaths(String sdkHome);

    /**
     * Runs "<compiler> -x<lang> -E -v -" with a single newline as its source and parses the
     * include search list that the compiler prints on stderr.
     */
    protected final List<String> collectIncludePaths(String sdkHome, String lang) {
        String compiler;
        // When no compiler is found, the method returns empty without touching the cache.
        if ((compiler = this.findCompiler(sdkHome)) == null) {
            return Collections.emptyList();
        }
        // computeIfAbsent runs the compiler only when no list is stored for the key, so later
        // calls return the stored list without starting a process.
        return this.pathCache.computeIfAbsent(lang + ":" + sdkHome, (k) -> {
            // -x<lang> sets the language for stdin, which has no file extension to go by, and "-"
            // makes the compiler read its source from stdin.
            String[] command = new String[]{compiler, "-x" + lang, "-E", "-v", "-"};
            List<String> paths = new ArrayList<>();
            boolean foundPathsHeader = false;
            boolean discard = false;
            ProcessBuilder processBuilder = new ProcessBuilder(command);

            try {
                Process process = processBuilder.start();
                OutputStreamWriter out = new OutputStreamWriter(process.getOutputStream());
                List<String> result = paths;

                try {
                    // The verbose search list is printed on stderr, so that is the stream parsed
                    // here.
                    InputStreamReader in = new InputStreamReader(process.getErrorStream(), StandardCharsets.UTF_8);

                    try {
                        BufferedReader processOutputReader = new BufferedReader(in);

                        try {
                            // stdin is closed before reading so that the compiler reaches end of
                            // input and can finish.
                            out.write("\n");
                            out.close();

                            // the search list follows the "#include" headers as lines indented with a space
                            String line;
                            while ((line = processOutputReader.readLine()) != null) {
                                if (!discard) {
                                    // For example, the lines `#include "..." search starts here:`
                                    // and `#include <...> search starts here:` set
                                    // foundPathsHeader. An indented line such as " /usr/include"
                                    // is then added in canonical form, and the first unindented
                                    // line, such as "End of search list.", sets discard so that
                                    // every later line is ignored.
                                    if (!line.contains("#include \"...\"") && !line.contains("#include <...>")) {
                                        if (foundPathsHeader) {
                                            if (line.startsWith(" ")) {
                                                paths.add(FileUtil.toCanonicalPath(line.trim()));
                                            } else {
                                                discard = true;
                                            }
                                        }
                                    } else {
                                        foundPathsHeader = true;
                                    }
                                }
                            }

                            // A non-zero exit replaces the parsed paths with an empty list, and
                            // that empty list is what gets cached.
                            if (process.waitFor() != 0) {
                                result = Collections.emptyList();
                            }
                        } catch (Throwable readError) {
                            try {
                                processOutputReader.close();
                            } catch (Throwable closeError) {
                                readError.addSuppressed(closeError);
                            }

                            throw readError;
                        }

                        processOutputReader.close();
                    } catch (Throwable readerError) {
                        try {
                            in.close();
                        } catch (Throwable closeError) {
                            readerError.addSuppressed(closeError);
                        }

                        throw readerError;
                    }

                    in.close();
                } catch (Throwable inputError) {
                    try {
                        out.close();
                    } catch (Throwable closeError) {
                        inputError.addSuppressed(closeError);
                    }

                    throw inputError;
                }

                out.close();
                return result;
            } catch (IOException | InterruptedException e) {
                // After an I/O error or interruption, the paths parsed so far are returned and
                // cached.
                log.warn(e);
            }

            return paths;
        });
    }

    public abstract void generateMacroHeader(String sdkHome, String include, String targetFile, boolean useAngleInclude);

    /**
     * Preprocesses a one-line source that includes `include`, using -E -dD so that #define
     * directives stay in the output, and writes the whole stdout to targetFile.
     */
    protected final void writeMacroHeader(String sdkHome, String lang, String include, String targetFile, boolean useAngleInclude) {
        String compiler;
        if ((compiler = this.findCompiler(sdkHome)) == null) {
            return;
        }
        File includeFile = new File(include);
        ProcessBuilder processBuilder = new ProcessBuilder();
        // For an absolute include, the compiler runs in the header's parent directory and -I. adds
        // that directory to the search path, so "/p/a.h" runs in "/p". A relative include relies
        // on the compiler's default paths and the working directory of the IDE process.
        if (includeFile.isAbsolute()) {
            processBuilder.command(compiler, "-x" + lang, "-I.", "-E", "-dD", "-");
            processBuilder.directory(includeFile.getParentFile());
        } else {
            processBuilder.command(compiler, "-x" + lang, "-E", "-dD", "-");
        }

        try {
            Process process = processBuilder.start();
            OutputStreamWriter out = new OutputStreamWriter(process.getOutputStream());
            String result;
            boolean exitedNormally;

            try {
                InputStreamReader in = new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8);

                try {
                    BufferedReader processOutputReader = new BufferedReader(in);

                    try {
                        // With useAngleInclude, "stdio.h" gives the line #include <stdio.h>;
                        // otherwise it gives #include "stdio.h".
                        out.write("#include " + (useAngleInclude ? "<" + include + ">" : "\"" + include + "\"") + "\n");
                        out.close();
                        // Output lines are joined with "\n" and have no trailing newline.
                        result = processOutputReader.lines().collect(Collectors.joining("\n"));
                        exitedNormally = process.waitFor() == 0;
                    } catch (Throwable readError) {
                        try {
                            processOutputReader.close();
                        } catch (Throwable closeError) {
                            readError.addSuppressed(closeError);
                        }

                        throw readError;
                    }

                    processOutputReader.close();
                } catch (Throwable readerError) {
                    try {
                        in.close();
                    } catch (Throwable closeError) {
                        readerError.addSuppressed(closeError);
                    }

                    throw readerError;
                }

                in.close();
            } catch (Throwable inputError) {
                try {
                    out.close();
                } catch (Throwable closeError) {
                    inputError.addSuppressed(closeError);
                }

                throw inputError;
            }

            out.close();
            // On a non-zero exit targetFile is not written, so any earlier content stays as it
            // was.
            if (!exitedNormally) {
                return;
            }

            FileUtil.writeToFile(new File(targetFile), result);
        } catch (IOException | InterruptedException e) {
            // If starting or reading the compiler fails, targetFile is left unwritten; a failed
            // write is logged the same way.
            log.warn(e);
        }
    }

    public final String findCompiler(String sdkHome) {
        // Only sdkHome itself is searched, not its subdirectories or PATH. The result is a
        // canonical executable path, or null if none is found.
        return findExecutable(sdkHome, this.getBinaryNames());
    }

    @Nullable
    public AdditionalDataConfigurable createAdditionalDataConfigurable(@NotNull SdkModel sdkModel, @NotNull SdkModificator sdkModificator) {
        // Returning null means no extra settings panel is offered for these SDKs.
        return null;
    }

    public void saveAdditionalData(@NotNull SdkAdditionalData additionalData, @NotNull Element additional) {
        // no additional data to save
    }
}
