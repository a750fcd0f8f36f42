package com.huawei.deveco.res.json.preview;

import java.nio.file.Path;

/**
 * an interface to launch and manage static file server.
 *
 */
public interface StaticFileServer {
    /**
     * init the server implementation.
     *
     * @param port  the listening port
     * @param entry javascript main file path
     * @param path  the directory of static files
     */
    void init(int port, Path entry, Path path);
}
