{
  "string": [
    {
      "name": "app_name",
      "value": "${appTitle}"
    }
  ]
}
