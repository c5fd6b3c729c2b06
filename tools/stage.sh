#!/usr/bin/env bash
# Called by Maven (phase generate-sources): copies the source packages that are in the build
# (tools/sources.list: one folder of src/main/java a line, its own files only, not its sub-folders;
# a line "- path/File.kt" leaves out one file of a listed folder: a second copy of a class built elsewhere)
# and all of stubs/ into target/staged-src, the build's source directory; writes com.melrara.router.BuildConfig.
# The hand-written R$*.java files stay out: aapt's R is the one built.
# STAGE_ALL=1 stages every folder instead (to see what the rest of the tree still lacks).
set -euo pipefail
BASE=$(cd "${1:-.}" && pwd)
OUT="$BASE/target/staged-src"
rm -rf "$OUT"; mkdir -p "$OUT"
while read -r dir || [ -n "$dir" ]; do
  dir=${dir%%#*}; dir=$(echo "$dir" | xargs); [ -n "$dir" ] || continue
  case $dir in -*) continue;; esac
  [ -d "$BASE/src/main/java/$dir" ] || { echo "stage.sh: no folder src/main/java/$dir" >&2; exit 1; }
  mkdir -p "$OUT/$dir"
  find "$BASE/src/main/java/$dir" -maxdepth 1 -type f \( -name '*.kt' -o -name '*.java' \) ! -name 'R$*' -exec cp {} "$OUT/$dir/" \;
done < <(if [ -n "${STAGE_ALL:-}" ]; then (cd "$BASE/src/main/java" && find . -mindepth 1 -type d | sed 's#^\./##'); else cat "$BASE/tools/sources.list"; fi)
{ grep -E '^[[:space:]]*-' "$BASE/tools/sources.list" || true; } | sed -E 's/^[[:space:]]*-[[:space:]]*//; s/[[:space:]]*(#.*)?$//' |
  while read -r f; do rm -f "$OUT/$f"; done
[ -d "$BASE/stubs" ] && cp -r "$BASE/stubs/." "$OUT/"
mkdir -p "$OUT/com/melrara/router"
cat > "$OUT/com/melrara/router/BuildConfig.java" <<JAVA
package com.melrara.router;

public final class BuildConfig {
  public static final String APPLICATION_ID = "com.melrara.linksureiot";
  public static final String VERSION_NAME = "${VERSION_NAME:-1.0.0}";
}
JAVA
echo "stage.sh: $(find "$OUT" -type f | wc -l) source files"
