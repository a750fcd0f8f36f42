/*
 * Registers the bundled spellchecker dictionary resource "harmony.dic", so the spellchecker treats
 * its listed words as correct.
 */
package com.huawei.deveco.res.rsi.service;

import com.intellij.spellchecker.BundledDictionaryProvider;

/**
 * Harmony bundled dictionary provider
 *
 */
public class HarmonyBundledDictionaryProvider implements BundledDictionaryProvider {
    @Override
    public String[] getBundledDictionaries() {
        return new String[] {"harmony.dic"};
    }
}
