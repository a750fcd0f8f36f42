/*
 * Carries a request to swap two entries of an array: a path string naming the array and two
 * indexes, filled through setters and read back through getters; each Integer stays null until
 * set.
 */
package com.huawei.deveco.res.json.preview.comm.protocol;

/**
 * The page's request to swap two items of an array of config.json.
 */
public class SwapArrayItemOption {
    private String path;

    private Integer indexA;

    private Integer indexB;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Integer getIndexA() {
        return indexA;
    }

    public void setIndexA(Integer indexA) {
        this.indexA = indexA;
    }

    public Integer getIndexB() {
        return indexB;
    }

    public void setIndexB(Integer indexB) {
        this.indexB = indexB;
    }
}
