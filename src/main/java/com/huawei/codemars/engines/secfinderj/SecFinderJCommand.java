/*
 * Builds the argument list that launches an external engine script, with the Windows and Linux
 * variants sharing one builder and differing only in the script path. The builder adds arguments
 * in a fixed order: the source file list, XML output, rule selection taken from the checker
 * parameter, progress, the report path, then optional excludes, the aux classpath, the rule
 * classpath and models. Source files, classpath entries and the rule directory are first written
 * to text files under tempFilePath, and the engine gets those file paths instead of the raw comma
 * lists. Building a command therefore writes files and can throw IOException.
 */
package com.huawei.codemars.engines.secfinderj;

import com.google.common.collect.Lists;
import com.huawei.codemars.core.EngineContext;
import com.huawei.codemars.core.engine.AbstractCommand;
import com.huawei.codemars.engines.secfinderj.config.SecFinderJProperties;
import com.huawei.codemars.util.FileUtil;
import com.huawei.codemars.util.Util;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SecFinderJCommand extends AbstractCommand {

    private String tempFileListName;
    private String tempAuxClasspathName;
    private String tempRuleClasspathName;

    public SecFinderJCommand(EngineContext context) {
        super(context);
        // Each name is stamped with the time this instance was built and fixed here, so repeated
        // getCommands calls on one instance reuse the same files; the rule classpath file always
        // has the same name.
        tempFileListName = "filelist_" + Util.getTime(System.currentTimeMillis()) + ".txt";
        tempAuxClasspathName = "auxclasspath_" + Util.getTime(System.currentTimeMillis()) + ".txt";
        tempRuleClasspathName = "ruleclasspath.txt";
    }

    @Override
    public String getName() {
        return "SecFinder-J";
    }

    @Override
    public String[] getWindowsCommand() throws IOException {
        return getCommands(SecFinderJProperties.WINDOWS_ENGINE_PATH);
    }

    @Override
    public String[] getLinuxCommand() throws IOException {
        return getCommands(SecFinderJProperties.LINUX_ENGINE_PATH);
    }

    /**
     * The first element is the program to run and the rest are its arguments; each append helper
     * adds a flag and its value as two separate elements.
     */
    public String[] getCommands(String enginePath) throws IOException {
        List<String> commands = Lists.newArrayList();
        commands.add(enginePath);
        appendFileList(commands);
        commands.add("-f");
        commands.add("xml");
        appendRulesByType(commands);
        commands.add("-progress");
        commands.add("-r");
        commands.add(getTempReportPath());
        appendExcludePath(commands);
        appendAuxClasspath(commands);
        appendRuleClasspath(commands);
        appendModelPath(commands);
        return commands.toArray(new String[commands.size()]);
    }

    /**
     * A checker of "all" maps to -all and "default" to -default; any other value goes through
     * getRules, so "a,b" becomes "-R hw-a,hw-b". With no checker parameter, -default is used.
     */
    protected void appendRulesByType(List<String> commands) {
        if (context.getParameters().hasChecker()) {
            if ("all".equals(context.getParameters().getChecker())) {
                commands.add("-all");
            } else if ("default".equals(context.getParameters().getChecker())) {
                commands.add("-default");
            } else {
                commands.add("-R");
                commands.add(getRules(context.getParameters().getChecker()));
            }
        } else {
            commands.add("-default");
        }
    }

    private void appendExcludePath(List<String> commands) {
        if (context.getParameters().hasExcludePath()) {
            commands.add("-exclude");
            commands.add(super.context.getParameters().getExcludePath());
        }
    }

    private void appendModelPath(List<String> commands) {
        if (context.getParameters().hasModelPath()) {
            commands.add("-models");
            commands.add(super.context.getParameters().getModelPath());
        }
    }

    /**
     * The comma-separated source parameter is split and saved to the file-list file. That path is
     * passed as built, while the aux and rule classpath paths below are prefixed with
     * FileUtil.getClassPath().
     */
    private void appendFileList(List<String> commands) throws IOException {
        if (context.getParameters().hasSource()) {
            FileUtil.saveFile(Arrays.asList(context.getParameters().getSource().split(",")), getTempFileListName());
            commands.add("-filelist");
            commands.add(getTempFileListName());
        }
    }

    private void appendAuxClasspath(List<String> commands) throws IOException {
        if (context.getParameters().hasClasspath()) {
            FileUtil.saveFile(Arrays.asList(context.getParameters().getClasspath().split(",")), getTempAuxClasspathName());
            commands.add("-auxclasspath");
            commands.add(FileUtil.getClassPath() + getTempAuxClasspathName());
        }
    }

    /**
     * Runs on every build, whatever the parameters, so the rule directory from
     * SecFinderJProperties is always passed as a one-entry file.
     */
    private void appendRuleClasspath(List<String> commands) throws IOException {
        FileUtil.saveFile(Collections.singletonList(SecFinderJProperties.RULE_PATH), getTempRuleClasspathName());
        commands.add("-ruleclasspath");
        commands.add(FileUtil.getClassPath() + getTempRuleClasspathName());
    }


    /**
     * Adds the "hw-" prefix to each comma-separated rule and rejoins them. For "x,y" the buffer
     * holds "hw-x,hw-y," and the final character is dropped, giving "hw-x,hw-y".
     */
    private String getRules(String rules) {
        StringBuffer sb = new StringBuffer("");
        for (String rule : rules.split(",")) {
            sb.append("hw-" + rule + ",");
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * Each temp path is the inherited tempFilePath followed by the file name set in the
     * constructor.
     */
    protected String getTempFileListName() {
        return tempFilePath + tempFileListName;
    }

    private String getTempAuxClasspathName() {
        return tempFilePath + tempAuxClasspathName;
    }

    private String getTempRuleClasspathName() {
        return tempFilePath + tempRuleClasspathName;
    }

}
