{
  "module": {
    "abilities": [
      {
        "name": ".${abilityName}",
        "type": "page",
        "label": "$string:app_name",
        "launchType": "standard",
        "visible": true<#if launcher>,
        "skills": [
          {
            "entities": ["entity.system.home"],
            "actions": ["action.system.home"]
          }
        ]</#if>
      }
    ]
  }
}
