{
  "app": {
    "bundleName": "${bundleName}",
    "vendor": "${bundleName?keep_before_last(".")?keep_after_last(".")}",
    "version": {
      "code": 1,
      "name": "1.0"
    },
    "apiVersion": {
      "compatible": ${compatibleSdkVersion},
      "target": ${compileSdkVersion}<#if releaseType?has_content>,
      "releaseType": "${releaseType}"</#if>
    }
  },
  "deviceConfig": {},
  "module": {
    "package": "${packageName}",
<#if containAbilityPackage && !isLibrary>
    "name": ".MyApplication",
</#if>
    "deviceType": [<#list deviceTypes as deviceType>"${deviceType}"<#sep>, </#list>],
    "distro": {
      "deliveryWithInstall": true,
      "moduleName": "${moduleName}",
      "moduleType": "<#if isLibrary>har<#else>${moduleType}</#if>"
    }
  }
}
