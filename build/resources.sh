#!/usr/bin/env bash
# Runs in Maven's generate-sources phase (exec-maven-plugin), from the project folder.
# The support library and device-names come as AARs, which Maven puts on no class path:
# their classes go into target/classes (androidx.test's into target/test-classes), their
# res/ and assets/ go to aapt, which makes R for the app and each library package, and the
# resource apk that Robolectric loads through com/android/tools/test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
framework=/usr/share/android-framework-res/framework-res.apk
manifest=src/main/AndroidManifest.xml
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/aapt" "$target/assets"

for file in "$target"/aar-files/*.aar; do
  dir="$target/aars/$(basename "$file" .aar)"
  [ -d "$dir" ] || { mkdir -p "$dir"; unzip -qo "$file" 'classes.jar' 'libs/*' 'res/*' 'assets/*' 'AndroidManifest.xml' -d "$dir" >/dev/null 2>&1 || true; }
done

res=(-S src/main/res)
packages=()
for aar in "$target"/aars/*/; do
  out="$target/classes"
  case "$aar" in */androidx.test.*) out="$target/test-classes";; esac
  for jar in "$aar"classes.jar "$aar"libs/*.jar; do
    [ -f "$jar" ] || continue
    unzip -qo "$jar" -d "$out" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]
  done
  [ -d "$aar"assets ] && cp -r "$aar"assets/. "$target/assets/"
  case "$out" in *test-classes) continue;; esac
  if [ -d "$aar"res ] && [ -n "$(ls -A "$aar"res)" ]; then
    res+=(-S "$aar"res)
  fi
  if [ -f "$aar"AndroidManifest.xml ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar"AndroidManifest.xml | head -n 1)
    [ -n "$pkg" ] && packages+=("$pkg")
  fi
done
[ -d src/main/assets ] && cp -r src/main/assets/. "$target/assets/"

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$manifest" "${res[@]}" -A "$target/assets" \
  -I "$framework" \
  -J "$target/generated-sources/aapt" \
  -F "$target/resources.ap_" \
  --extra-packages "$extra"

root=$(pwd)
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/$manifest
android_resource_apk=$root/$target/resources.ap_
android_merged_assets=$root/$target/assets
android_custom_package=photo.editor.monstyfacechanger.video.maker
PROPS
