{
  "module": {
    "js": [
      {
        "name": "${newComponentName}",
        "pages": ["pages/index/index"],
        "window": {
          "designWidth": <#if designWidth?has_content>${designWidth}<#else>720</#if>,
          "autoDesignWidth": false
        }
      }
    ]
  }
}
