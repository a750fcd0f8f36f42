/*
 * Reads a UTF-8 JSON profile once, when the object is built. From the "module" object it keeps the
 * device types, the names of the js and abilities entries, and the package; from "app" it keeps
 * the bundle name. Only the device types and the first js name are readable from outside.
 */
package com.huawei.ace.debug.config

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject

import java.io.File

import org.apache.commons.io.FileUtils

class ModuleConfig(profile: File) {

    private val bundleName: String
    private val packageName: String
    private val jsInstances: Set<String>
    private val deviceNames: Set<String>
    private val abilityNames: Set<String>

    init {
        val profileContent = FileUtils.readFileToString(profile, "UTF-8")
        val profileObject = JSON.parseObject(profileContent)
        val moduleObj = profileObject.getJSONObject("module")
        val device = moduleObj.getJSONArray("deviceType")
        val js = moduleObj.getJSONArray("js")
        val abilities = moduleObj.getJSONArray("abilities")
        this.deviceNames = device.map { it.toString() }.toSet()
        // Each js and abilities entry must be a JSON object, or the cast throws; names that repeat
        // are kept only once.
        this.jsInstances = js.map { (it as JSONObject).get("name").toString() }.toSet()
        this.abilityNames = abilities.map { (it as JSONObject).get("name").toString() }.toSet()
        this.packageName = moduleObj.get("package").toString()
        val appObj = profileObject.getJSONObject("app");
        this.bundleName = appObj.get("bundleName").toString()
    }

    fun getFirstInstance(): String {
        // toSet keeps the profile's order, so this is the first js entry's name; with no js
        // entries it is "default".
        return jsInstances.elementAtOrElse(0) { "default" }
    }
    fun getDeviceTypes(): Set<String> {
        return this.deviceNames
    }
}
