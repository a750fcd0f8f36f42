package com.huawei.tools.idea.hvdmanager;

import com.intellij.openapi.util.text.StringUtil;

import org.jetbrains.annotations.NotNull;

/**
 * A class to provide static functions for verifying the validity of device names
 */
public class HvdNameVerifier {
  /**
   * Spliced into a regex character class by both isValid and stripBadCharacters, so any edit here
   * changes both the check and the replacement.
   */
  private static final String ALLOWED_CHARS = "0-9a-zA-Z-_. ()";
  /**
   * Text for users only. Keep it in step with ALLOWED_CHARS by hand.
   */
  private static final String ALLOWED_CHARS_READABLE = "a-z A-Z 0-9 . _ - ( )";


  /**
   * Stricter set than ALLOWED_CHARS: no spaces, dots, hyphens or brackets.
   */
  private static final String DEVECO_NAME_ALLOWED = "0-9a-zA-Z_";
  private static final String DEVECO_NAME_ALLOWED_READABLE = "letters,digits,and underscores(_)";

  private static final int ALLOWED_NAME_MAX_LENGTH = 60;

  /**
   * Checks the name against the allowed characters. ( These are also used by stripBadCharacters()
   * below. )
   */
  public static boolean isValid(@NotNull String candidateName) {
    if (StringUtil.isEmpty(candidateName)) {
      return false;
    }
    return candidateName.matches("^[" + ALLOWED_CHARS + "]+$");
  }


  public static boolean isValidForDevEcoNamed(@NotNull String candidateName) {
    if (StringUtil.isEmpty(candidateName)) {
      return false;
    }
    return candidateName.matches("^[" + DEVECO_NAME_ALLOWED + "]+$");
  }

  /**
   * Qualified device name length
   * @param candidateName
   * @return true if the name is empty or at most 60 characters long, false otherwise
   */
  public static  boolean isAllowDeviceNameLength(String candidateName){
    // Empty or null passes here. Rejecting empty names is left to isValid.
    if (StringUtil.isEmpty(candidateName)) {
      return true;
    }
    return candidateName.length() <= ALLOWED_NAME_MAX_LENGTH;
  }


  /**
   * Replace all occurrences of any characters that aren't allowed by {@link HvdNameVerifier#isValid(String)} in the input string with spaces.
   */
  @NotNull
  public static String stripBadCharacters(String candidateName) {
    // Null and empty both give "".
    if (StringUtil.isEmpty(candidateName)) {
      return "";
    }
    // Each bad character becomes exactly one space, so the length is kept. For example, "a/b:c"
    // becomes "a b c".
    candidateName = candidateName.replaceAll("[^" + ALLOWED_CHARS + "]", " ");
    return candidateName;
  }

  /**
   * @return a human-readable string describing the characters allowed by {@link HvdNameVerifier#isValid(String)}.
   */
  @NotNull
  public static String humanReadableAllowedCharacters() {
    return ALLOWED_CHARS_READABLE;
  }

  /**
   * @return a human-readable string describing the characters allowed by {@link HvdNameVerifier#isValidForDevEcoNamed(String)}.
   */
  public static String getDevEcoNameAllowedCharacters(){
    return DEVECO_NAME_ALLOWED_READABLE;
  }
}
