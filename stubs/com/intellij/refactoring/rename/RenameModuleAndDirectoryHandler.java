// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.refactoring.rename;

/**
 * The platform's renaming of a module together with its folder.
 */
public class RenameModuleAndDirectoryHandler implements RenameHandler {
}
