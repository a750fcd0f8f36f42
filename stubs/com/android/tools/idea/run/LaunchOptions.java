// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.run;

import java.util.HashMap;
import java.util.Map;

public class LaunchOptions {
    private final boolean deploy;
    private final boolean debug;
    private final Map<String, Object> extraOptions;

    private LaunchOptions(boolean deploy, boolean debug, Map<String, Object> extraOptions) {
        this.deploy = deploy;
        this.debug = debug;
        this.extraOptions = extraOptions;
    }

    public static Builder builder() {
        return new Builder();
    }

    public boolean isDeploy() {
        return deploy;
    }

    public boolean isDebug() {
        return debug;
    }

    public Object getExtraOption(String key) {
        return extraOptions.get(key);
    }

    public static class Builder {
        private boolean deploy = true;
        private boolean debug;
        private final Map<String, Object> extraOptions = new HashMap<>();

        public Builder setDeploy(boolean deploy) {
            this.deploy = deploy;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder addExtraOptions(Map<String, Object> options) {
            extraOptions.putAll(options);
            return this;
        }

        public LaunchOptions build() {
            return new LaunchOptions(deploy, debug, new HashMap<>(extraOptions));
        }
    }
}
