package com.huawei.deveco.res.json.preview.comm.protocol;

/**
 * EventType
 */
public enum EventType {
    /**
     * channel is disconnected
     */
    SERVER_DISCONNECT,

    /**
     * fetch the server json data
     */
    LOAD_DATA_REQUEST,

    /**
     * fetch the server json data response
     */
    LOAD_DATA_RESPONSE,

    /**
     * modify basic json field request
     */
    MODIFY_FIELD_REQUEST,

    /**
     * modify basic json field response
     */
    MODIFY_FIELD_RESPONSE,

    /**
     * add json array item request
     */
    ADD_ARRAY_ITEM_REQUEST,

    /**
     * add json array item response
     */
    ADD_ARRAY_ITEM_RESPONSE,

    /**
     * delete json array item request
     */
    DEL_ARRAY_ITEM_REQUEST,

    /**
     * delete json array item response
     */
    DEL_ARRAY_ITEM_RESPONSE,

    /**
     * load dynamic data request
     */
    LOAD_DYNAMIC_DATA_REQUEST,

    /**
     * load dynamic data response
     */
    LOAD_DYNAMIC_DATA_RESPONSE,

    /**
     * swap json array item request
     */
    SWAP_ARRAY_ITEMS_REQUEST,

    /**
     * swap json array item response
     */
    SWAP_ARRAY_ITEMS_RESPONSE,

    /**
     * jump to editor request
     */
    GOTO_EDITOR_REQUEST,

    /**
     * jump to editor response
     */
    GOTO_EDITOR_RESPONSE,

    /**
     * dark mode change event
     */
    DARK_MODE_CHANGE_EVENT,

    /**
     * file change event
     */
    FILE_CHANGE_EVENT,

    /**
     * validation event
     */
    VALIDATION_EVENT,
}
