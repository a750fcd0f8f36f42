include ':${moduleName}'
