/*
 * Shared literals for the plugin. CodeCheckUtil joins DOT_IDEA and PROJECT_CACHE_DIRECTORY under
 * the project base path to form the cache folder, writes DETECT_TXT in each language subfolder,
 * and finds the tool window by TOOL_WINDOW_ID. The rest name UI text, sizes, an encoding, file
 * names and command strings.
 */
package com.huawei.tools.idea.codecheck.utils;

/**
 * Code Check Constants
 */
public class Constant {
    /**
     * Code Check Tool Window ID
     */
    public static final String TOOL_WINDOW_ID = "CodeCheck";

    /**
     * CodeCheckAction Checkbox name
     */
    public static final String CODE_CHECK = "Code Check";

    /**
     * Project Cache Directory
     */
    public static final String DOT_IDEA = ".idea";

    /**
     * Project Cache Directory
     */
    public static final String PROJECT_CACHE_DIRECTORY = "code-check";

    /**
     * 分类下拉框-”全部“
     */
    public static final String ALL = "All";

    /**
     * 处理插件中的*通配符
     */
    public static final String WILDCARD_CHAR = "";

    /**
     * Table Line Height
     */
    public static final int TABLE_ROW_HEIGHT = 25;

    /**
     * 读取参数文件的字符集编码
     */
    public static final String UTF8 = "UTF-8";

    /**
     * 空字符串
     */
    public static final String EMPTY_STR = "";

    /**
     * codeMars 输出文件
     */
    public static final String OUTPUT_XML = "output.xml";

    /**
     * 需要检测的文件列表
     */
    public static final String DETECT_TXT = "detect.txt";

    public static final String RESULT_KEY = "RESULT";

    public static final String TASK_TITLE = "Running CodeCheck...";


    /**
     * Command-line strings: a batch script name followed by short option strings, kept as
     * literals.
     */
    public static final String CMD_CODE_MARS_BAT = "CodeMars.bat";

    public static final String CMD_DETECT_CPP = "-c";

    public static final String CMD_DETECT_JAVA = "-j";

    public static final String CMD_DETECT_FILE = "-source";

    public static final String CMD_DETECT_OUTPUT = "-output";

    /**
     * ","
     */
    public static final String STR_SPLIT = ",";

    /**
     * The private constructor blocks instantiation; the class only holds static constants.
     */
    private Constant() {}
}
