package com.huawei.ohostest.config;

/**
 * The part of a module's src/main/config.json that tells its kind: module.distro.
 */
public class EntryConfigModel {
    private ModuleModel module;

    public ModuleModel getModule() {
        return module;
    }

    public void setModule(ModuleModel module) {
        this.module = module;
    }

    /**
     * The "module" object of config.json.
     */
    public static class ModuleModel {
        private DistorModel distro;

        public DistorModel getDistro() {
            return distro;
        }

        public void setDistro(DistorModel distro) {
            this.distro = distro;
        }
    }

    /**
     * The "distro" object of config.json: the module's name and type ("entry", "feature" or "har").
     */
    public static class DistorModel {
        private String moduleName;
        private String moduleType;

        public String getModuleName() {
            return moduleName;
        }

        public void setModuleName(String moduleName) {
            this.moduleName = moduleName;
        }

        public String getModuleType() {
            return moduleType;
        }

        public void setModuleType(String moduleType) {
            this.moduleType = moduleType;
        }
    }
}
