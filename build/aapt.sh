#!/bin/bash
# aapt v1 over src/main/res + every unpacked AAR's res (the raw set of survey/libs.md §3 needs no sanitizing); writes
# target/generated-sources/r (R.java per package), target/res.ap_, and the Robolectric config.
set -euo pipefail
BASE=$1; T=$2; FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/generated-sources/r" "$T/test-classes/com/android/tools" "$T/aar-res" "$T/aar" "$T/classes"
for f in "$T"/aar-files/*.aar; do
  n=$(basename "$f" .aar); d="$T/aar/$n"; rm -rf "$d"; mkdir -p "$d"
  unzip -q -o "$f" -d "$d" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' 2>/dev/null || true
  for j in "$d/classes.jar" "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$T/classes" -x 'META-INF/*'; done
done
# the WeChat SDK is built for Android without the stack maps its class version (51) asks of the JVM's verifier:
# marked as version 50, whose classes the JVM verifies by inference instead
for c in $(find "$T/classes/com/tencent/mm/opensdk" -name '*.class'); do printf '\x00\x32' | dd of="$c" bs=1 seek=6 conv=notrunc status=none; done
SARGS=(); PKGS=()
for d in "$T"/aar/*/; do
  n=$(basename "$d"); [ -f "$d/AndroidManifest.xml" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    rm -rf "$T/aar-res/$n"; cp -r "$d/res" "$T/aar-res/$n"
    SARGS+=(-S "$T/aar-res/$n"); PKGS+=("$pkg")
  fi
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay -J "$T/generated-sources/r" \
  -S "$BASE/src/main/res" "${SARGS[@]}" --extra-packages "$EXTRA" \
  -A "$BASE/src/main/assets" -M "$BASE/src/main/AndroidManifest.xml" -I "$FW" -F "$T/res.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/res.ap_
android_custom_package=com.brivetro.PupilClient
P
