package com.huawei.deveco.res.dom.graphic;

import com.huawei.deveco.res.dom.graphic.descriptions.ShapeDomFileDescription;
import com.huawei.deveco.res.dom.graphic.descriptions.VectorDomFileDescription;

import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The root tags of graphic resource files.
 */
public final class HosGraphicDomUtil {
    private HosGraphicDomUtil() {
    }

    /**
     * The root tags that a graphic file description accepts, sorted.
     */
    @NotNull
    public static List<String> getPossibleRoots() {
        return Arrays.asList(ShapeDomFileDescription.TAG, VectorDomFileDescription.TAG);
    }
}
