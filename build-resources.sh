#!/usr/bin/env bash
# Run by Maven before compiling: unpacks the AARs' classes (the app's into the main output, the
# tests' into the test output), compiles src/main/res with the app AARs' res through Debian's aapt
# into R sources and a resource APK, and points Robolectric at that APK and the manifest.
set -e
cd "$(dirname "$0")"
out=target
rm -rf "$out/aars" "$out/generated-sources/r"
mkdir -p "$out/aars" "$out/generated-sources/r" "$out/classes" "$out/test-classes/com/android/tools"
# unpack AAR DESTINATION: unzips the AAR under target/aars and its classes.jar into DESTINATION
unpack() {
  dir="$out/aars/$(basename "$1" .aar)"
  unzip -qo "$1" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then
    unzip -qo "$dir/classes.jar" -d "$2" -x "META-INF/*" 2>/dev/null || true
  fi
}
res=()
packages=""
for aar in "$out"/aar-deps/*.aar; do
  unpack "$aar" "$out/classes"
  if [ -d "$dir/res" ]; then
    res+=(-S "$dir/res")
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
  fi
done
for aar in "$out"/aar-test-deps/*.aar; do
  [ -e "$out/aar-deps/$(basename "$aar")" ] || unpack "$aar" "$out/test-classes"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "${packages#:}" -J "$out/generated-sources/r" -F "$out/resources.ap_"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<CONFIG
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$out/resources.ap_
android_custom_package=com.apptool.gpsspeed
CONFIG
