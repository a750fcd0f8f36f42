{
  "module": {
    "abilities": [
      {
        "name": ".${abilityName}",
        "type": "service",
        "visible": true
      }
    ]
  }
}
