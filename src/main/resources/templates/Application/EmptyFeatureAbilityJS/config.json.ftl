{
  "module": {
    "abilities": [
      {
        "name": ".${abilityName}",
        "type": "page",
        "label": "$string:app_name",
        "launchType": "standard",
        "visible": true,
        "skills": [
          {
            "entities": ["entity.system.home"],
            "actions": ["action.system.home"]
          }
        ]
      }
    ],
    "js": [
      {
        "name": "${jsComponentName}",
        "pages": ["pages/index/index"],
        "window": {
          "designWidth": <#if designWidth?has_content>${designWidth}<#else>720</#if>,
          "autoDesignWidth": false
        }
      }
    ]
  }
}
