#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AAR dependencies onto the class paths,
# makes their resources readable by Debian's aapt 1, and links all resources into R classes and
# target/resources.ap_, which Robolectric loads through test_config.properties.
set -euo pipefail
target=$1
framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)
work=$target/aar/unpacked
rm -rf "$work" "$target/generated-sources/r"
mkdir -p "$work" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

unpack_classes() { # aar dir, destination
  [ -f "$1/classes.jar" ] && unzip -q -o "$1/classes.jar" -d "$2"
  for jar in "$1"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"; done
  return 0
}

res_args=(-S "$base/src/main/res")
packages=()
for aar in "$target"/aar/main/*.aar; do
  dir=$work/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$dir"
  unpack_classes "$dir" "$target/classes"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt 1 knows no resource qualifiers past API 29 and none of aapt 2's shorthands.
    find "$dir/res" -maxdepth 1 -type d -regex '.*-v[3-9][0-9].*' -exec rm -rf {} +
    find "$dir/res" -name '*.xml' -print0 | xargs -0 perl -0pi -e '
      s/<id name="([^"]+)"\s*\/>/<item type="id" name="$1"\/>/g;
      s/(<attr name="android:[^"]+")\s+format="[^"]*"/$1/g;
      s/<attr format="[^"]*"\s+(name="android:[^"]+")/<attr $1/g;
      s/<dimen name="([^"]+)">([0-9.]+%)<\/dimen>/<item type="dimen" format="fraction" name="$1">$2<\/item>/g;
      s/"\@id\//"\@+id\//g;'
    res_args+=(-S "$dir/res")
  fi
  if [ -s "$dir/R.txt" ] || [ -d "$dir/res" ]; then
    pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$pkg" ] && packages+=("$pkg")
  fi
done
for aar in "$target"/aar/test/*.aar; do
  [ -f "$aar" ] || continue
  dir=$work/test-$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$dir"
  unpack_classes "$dir" "$target/test-classes"
done

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -I "$framework" "${res_args[@]}" \
  -J "$target/generated-sources/r" --custom-package com.rr.ludolite --extra-packages "$extra" \
  -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.rr.ludolite
PROPS
