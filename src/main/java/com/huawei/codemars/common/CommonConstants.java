/*
 * Shared constants used across the program: single-character separators, status words, the UTF-8
 * charset name, error message texts, two small numbers and identifiers for supported programming
 * languages. The class holds only static final fields, and its private constructor blocks
 * instances.
 */
package com.huawei.codemars.common;

/**
 * Description: common constants for the project
 */
public class CommonConstants {
    public static final String FILE_EXTENSION_SPLIT = ".";
    public static final String SPLIT_COMMA = ",";
    public static final String SPLIT_SEMICOLON = ";";
    public static final String SPLIT_DASH = "-";
    public static final String SPLIT_PERCENT = "%";
    public static final String SPLIT_EQUAL = "=";
    public static final String SPLIT_COLON = ":";
    public static final String SPLIT_SLASH = "/";
    public static final String SPLIT_UNDERLINE = "_";
    /**
     * BLANK is a single space character, not an empty string.
     */
    public static final String BLANK = " ";

    /**
     * status
     */
    public static final String STATUS_ERROR = "error";
    /**
     * Status values are lower-case words, while the language identifiers below are upper-case.
     */
    public static final String STATUS_SUCCESS = "success";
    public static final String STATUS_ONGOING = "ongoing";

    /**
     * Constants for character encode
     */
    public static final String UTF_8 = "UTF-8";

    /**
     * Exception information.
     */
    public static final String GET_ERROR = "Get error : ";
    /**
     * Unlike GET_ERROR, which ends in a colon and space so detail can be appended, these two
     * messages are complete sentences ending in a period.
     */
    public static final String DB_OPERATION_ERROR = "DB operation fail.";
    public static final String FILE_OPERATION_ERROR = "File operation fail.";

    /**
     * Number
     */
    public static final int TWENTY = 20;
    public static final int TEN = 10;

    /**
     * Supported programming language
     */
    public static final String CLANG = "C";
    public static final String GO = "GO";
    public static final String CPP = "CPP";
    public static final String JAVA = "JAVA";
    public static final String KOTLIN = "KOTLIN";
    public static final String PYTHON = "PYTHON";

    private CommonConstants() {
        // Only static constants in this class. Prevent instantiation.
    }
}
