package com.huawei.codemars.config;

import com.huawei.codemars.io.UrlLocator;

import java.io.File;

/**
 * Paths of the CodeMars installation: the engines sit in "engines" under the CodeMars home.
 */
public class CodeMarsProperties {
    public static final String CODEMARS_ENGINES_PATH =
            UrlLocator.instance().getCodeMarsHome() + File.separator + "engines";

    private CodeMarsProperties() {
    }
}
