apply plugin: '<#if isLibrary>com.huawei.ohos.library<#else>com.huawei.ohos.hap</#if>'

ohos {
    compileSdkVersion ${compileSdkVersion}
    defaultConfig {
        compatibleSdkVersion ${compatibleSdkVersion}
    }
<#if moduleType == "feature" && entryModules?has_content>
    entryModules "${entryModules}"
</#if>
<#if cppSupport>
    externalNativeBuild {
        path "src/main/cpp/CMakeLists.txt"
<#if cppFlags?has_content>
        cppFlags "${cppFlags}"
</#if>
    }
</#if>
}

dependencies {
    implementation fileTree(dir: 'libs', include: ['*.jar', '*.har'])
    testImplementation 'junit:junit:4.13'
}
