{
  "module": "${moduleName}",
  "snapshots": []
}
