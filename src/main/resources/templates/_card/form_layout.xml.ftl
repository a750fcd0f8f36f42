<?xml version="1.0" encoding="utf-8"?>
<DependentLayout
    xmlns:ohos="http://schemas.huawei.com/res/ohos"
    ohos:height="match_parent"
    ohos:width="match_parent">
    <Text
        ohos:id="$+id:title"
        ohos:height="match_content"
        ohos:width="match_content"
        ohos:text="${cardName}"
        ohos:text_size="16fp"/>
</DependentLayout>
