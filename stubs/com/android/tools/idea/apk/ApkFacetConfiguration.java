// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.apk;

import com.android.sdklib.devices.Abi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The folders of an imported APK's debug symbols, by ABI. */
public class ApkFacetConfiguration {
    private final Map<String, List<String>> symbolFolderPathsByAbi;

    public ApkFacetConfiguration(Map<String, List<String>> symbolFolderPathsByAbi) {
        this.symbolFolderPathsByAbi = symbolFolderPathsByAbi;
    }

    public List<String> getDebugSymbolFolderPaths(List<Abi> abis) {
        List<String> paths = new ArrayList<>();
        for (Abi abi : abis) {
            paths.addAll(symbolFolderPathsByAbi.getOrDefault(abi.toString(), new ArrayList<>()));
        }
        return paths;
    }
}
