package com.huawei.tools.idea.card;

/**
 * Card template interface class.
 *
 */
public interface CardTemplate {
    /**
     * Generates the card.
     */
    void generate();
}
