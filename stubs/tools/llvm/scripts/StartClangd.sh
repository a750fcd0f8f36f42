#!/bin/bash
# Stand-in for the IDE's clangd start script (<IDE home>/tools/llvm/scripts): starts the clangd of the
# -CLANGD_PATH folder on the compilation database folder of -JSON_PATH, its clang-tidy checks on or off.
while [ $# -gt 0 ]; do
  case "$1" in
    -CLANGD_PATH) dir="$2"; shift 2 ;;
    -JSON_PATH) json="$2"; shift 2 ;;
    -CLANG_TIDY) tidy="$2"; shift 2 ;;
    *) shift ;;
  esac
done
args=()
[ -n "$json" ] && args+=("--compile-commands-dir=$json")
[ "$tidy" = "enable" ] && args+=("--clang-tidy")
exec "${dir}clangd" "${args[@]}"
