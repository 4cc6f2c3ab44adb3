#!/usr/bin/env bash
# Android build step that Maven has no plugin for, run at generate-sources:
# unpacks the AARs that the dependency plugin copied to target/aar, puts their classes on the
# class path (target/classes), and links the app's resources with theirs by Debian's aapt v1
# against the framework-res.apk. Writes R.java for the app and every library package, the
# resource APK, and the test_config.properties through which Robolectric finds them.
set -euo pipefail
cd "$(dirname "$0")/.."
top=$(pwd)
aar=target/aar gen=target/generated-sources/r classes=target/classes
mkdir -p "$gen" "$classes" target/test-classes/com/android/tools
for f in "$aar"/*.aar; do
  d=${f%.aar}
  [ -f "$d/.done" ] && continue
  rm -rf "$d"; unzip -q -o "$f" -d "$d"
  # aapt v1 reads ids declared as <item type="id">, not as <id>.
  [ -d "$d/res" ] && grep -rl '<id name=' "$d/res" | xargs -r sed -i -E 's#<id name="([^"]+)"[^/]*/>#<item name="\1" type="id"/>#g' || true
  case $(basename "$d") in
    monitor|espresso-idling-resource) ;;  # test-only: on surefire's class path
    *) [ ! -f "$d/classes.jar" ] || unzip -q -o "$d/classes.jar" -d "$classes"
       for j in "$d"/libs/*.jar; do [ ! -f "$j" ] || unzip -q -o "$j" -d "$classes"; done ;;
  esac
  touch "$d/.done"
done
res=(-S src/main/res) pkgs=()
for d in "$aar"/*/; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [[ " ${pkgs[*]} " == *" $p "* ]] || pkgs+=("$p")
  [ -d "$d/res" ] && res+=(-S "$d/res")
done
aapt package -f -m --auto-add-overlay -J "$gen" -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -A src/main/assets -F target/resources.ap_
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$top/target/resources.ap_
android_custom_package=ethos.questandroidv2
PROPS
