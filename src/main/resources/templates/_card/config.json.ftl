{
  "module": {
    "js": [
      {
        "name": "${jsComponentName}",
        "pages": ["pages/index/index"],
        "window": {
          "designWidth": 720,
          "autoDesignWidth": true
        },
        "type": "form"
      }
    ]
  }
}
