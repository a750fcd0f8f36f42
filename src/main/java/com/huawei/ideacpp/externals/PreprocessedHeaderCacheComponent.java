package com.huawei.ideacpp.externals;

import com.huawei.ideacpp.sdk.CishSdkTypeBase;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.projectRoots.SdkTypeId;

import java.io.File;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.io.FilenameUtils;
import org.jetbrains.annotations.Nullable;

@Service
public final class PreprocessedHeaderCacheComponent {

  private final String cacheDirectory = PathManager.getSystemPath() + File.separator + "c-header-cache";

  public PreprocessedHeaderCacheComponent(){
    File cacheDirectoryFile = new File(cacheDirectory);
    cacheDirectoryFile.mkdir();
  }

  public final String getCacheDirectory() {
    return cacheDirectory;
  }

  @Nullable
  public final String getPreprocessedHeader(Sdk sdk, String headerFullPath, boolean isSystemHeader) {
    SdkTypeId sdkType = sdk.getSdkType();
    if (!(sdkType instanceof CishSdkTypeBase)) return null;

    String extension = FilenameUtils.getExtension(headerFullPath);

    String compilerPath = ((CishSdkTypeBase) sdkType).findCompiler(sdk.getHomePath());

    String cacheFile = cacheDirectory + File.separator + DigestUtils.sha1Hex(compilerPath + "\u0001" + headerFullPath) + '.' + ((extension == null || extension.isEmpty()) ? "h" : extension);

    // check the cache
    if (new File(cacheFile).exists()) return cacheFile;

    // if it is not in the cache ask sdk to generate it (if it can)
    ((CishSdkTypeBase) sdkType).generateMacroHeader(sdk.getHomePath(), headerFullPath, cacheFile, isSystemHeader);

    // check if it was generated
    if (new File(cacheFile).exists()) return cacheFile;

    return null;
  }
}
