// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.ui.validation.validators;

import com.android.tools.adtui.validation.Validator;

import java.io.File;
import java.nio.file.Files;

/**
 * Checks a path that a new folder is to be made at.
 */
public final class PathValidator implements Validator<File> {
    private final String myPathName;

    private PathValidator(String pathName) {
        myPathName = pathName;
    }

    public static PathValidator createDefault(String pathName) {
        return new PathValidator(pathName);
    }

    /**
     * Only the empty, is-a-file and writable checks are made here; the host IDE's validator also
     * checks the characters and length of the path.
     */
    @Override
    public Result validate(File file) {
        if (file.getPath().trim().isEmpty()) {
            return new Result(Severity.ERROR, "Please specify a " + myPathName.toLowerCase() + ".");
        }
        if (file.isFile()) {
            return new Result(Severity.ERROR, "The " + myPathName.toLowerCase() + " is a file.");
        }
        File parent = file.getAbsoluteFile();
        while (parent != null && !parent.exists()) {
            parent = parent.getParentFile();
        }
        if (parent == null || !Files.isWritable(parent.toPath())) {
            return new Result(Severity.ERROR, "The " + myPathName.toLowerCase() + " is not writable.");
        }
        return Result.OK;
    }
}
