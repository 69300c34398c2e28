#!/usr/bin/env bash
# Resource step of the Maven build (run by exec-maven-plugin at generate-sources):
# unpacks the AARs that maven-dependency-plugin copied to target/aars, puts every AAR's classes.jar on the class path (target/classes), runs Debian's aapt
# over the app's res/ and every AAR's res/ to write R for com.valvotra.partynews and each AAR
# package plus target/resources.ap_, and writes Robolectric's test_config.properties.
set -euo pipefail
base=$(cd "$1" && pwd)
target=$base/target
aars=$target/aars
gen=$target/generated-sources/r
mkdir -p "$gen" "$target/classes" "$target/test-classes/com/android/tools" "$base/src/main/assets"
res=(-S "$base/src/main/res")
pkgs=()
for a in "$aars"/*.aar; do
  d=${a%.aar}
  if [ ! -d "$d" ] || [ "$a" -nt "$d" ]; then rm -rf "$d"; mkdir -p "$d"; (cd "$d" && unzip -qo "$a"); fi
  if [ -f "$d/classes.jar" ]; then
    (cd "$target/classes" && unzip -qo "$d/classes.jar")
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
  fi
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  if [ -n "$pkg" ]; then pkgs+=("$pkg"); fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" "${res[@]}" -A "$base/src/main/assets" \
  --extra-packages "$extra" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" -F "$target/resources.ap_"
# aapt writes a Manifest class for the declared permission; the project keeps its own Manifest.java.
rm -f "$gen/com/valvotra/partynews/Manifest.java"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$base/src/main/assets
android_custom_package=com.valvotra.partynews
PROPS
