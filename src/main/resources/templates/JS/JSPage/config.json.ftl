{
  "module": {
    "js": [
      {
        "name": "${jsComponentName}",
        "pages": ["pages/${pageName}/${pageName}"]
      }
    ]
  }
}
