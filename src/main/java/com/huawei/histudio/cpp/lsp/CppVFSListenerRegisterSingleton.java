/*
 * Registers one CppVFSListener with the virtual file manager when the service is first created.
 * Repeated registerVFSListener calls only fetch the existing service, so the listener is added
 * once per service instance.
 */
package com.huawei.histudio.cpp.lsp;

import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.vfs.VirtualFileManager;

/**
 * CppVFSListener Register Singleton
 */
public class CppVFSListenerRegisterSingleton {
    private CppVFSListenerRegisterSingleton() {
        VirtualFileManager.getInstance().addVirtualFileListener(new CppVFSListener());
    }

    public static CppVFSListenerRegisterSingleton getInstance() {
        return ServiceManager.getService(CppVFSListenerRegisterSingleton.class);
    }

    /**
     * register VFSListener for Cpp file
     */
    public static void registerVFSListener() {
        getInstance();
    }
}
