#!/bin/bash
# Build step (run by Maven at generate-sources): links every part's res with Debian's aapt into
# target/resources.ap_, generates R for each package the code uses, puts the classes.jar of each
# AAR dependency into target/classes, and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
top=$(pwd)
out=target/generated-sources/r
rm -rf "$out" && mkdir -p "$out" target/classes target/test-classes/com/android/tools
res=()
for d in */src/main/res; do [ -d "$d" ] && res+=(-S "$d"); done
# res of the AAR libraries listed in build/aar-res.txt (their widgets read their own R), linked after
# the parts' res; aapt 1 refuses a format given again to a framework attr, so that format is dropped,
# and reads an <id> of values only as <item type="id">.
rm -rf target/aar-res && mkdir -p target/aar-res
while IFS= read -r lib; do
  [ -n "$lib" ] || continue
  aar=$(ls target/aars/"$lib"-[0-9]*.aar | sort -V | tail -1)
  unzip -q -o "$aar" 'res/*' -d target/aar-res/"$lib"
  find target/aar-res/"$lib"/res -path '*/values*' -name '*.xml' -exec \
    sed -i -E -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' \
      -e 's/<id name="([^"]*)"\/>/<item type="id" name="\1"\/>/g' {} +
  res+=(-S target/aar-res/"$lib"/res)
done < build/aar-res.txt
# assets of every part (*/src/main/assets) merged into one folder: aapt 1 takes one -A.
rm -rf target/assets && mkdir -p target/assets
for d in */src/main/assets; do [ -d "$d" ] && cp -r "$d"/. target/assets/; done
packages=$(tr '\n' ':' < build/r-packages.txt | sed 's/:$//')
aapt package -f -m --auto-add-overlay \
  -M 021_com/src/main/AndroidManifest.xml "${res[@]}" -A target/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$packages" -J "$out" -F target/resources.ap_
# AIDL interfaces (*/src/main/aidl) into Java with Debian's aidl; build/aidl/framework.aidl declares
# the platform parcelables they use.
aidlout=target/generated-sources/aidl
rm -rf "$aidlout" && mkdir -p "$aidlout"
inc=()
for d in */src/main/aidl; do [ -d "$d" ] && inc+=(-I "$d"); done
while IFS= read -r f; do
  if grep -q '^\s*interface ' "$f"; then
    aidl --lang=java -p build/aidl/framework.aidl "${inc[@]}" -o "$aidlout" "$f"
  fi
done < <(find */src/main/aidl -name '*.aidl' 2>/dev/null | sort)
for aar in target/aars/*.aar; do
  [ -e "$aar" ] || continue
  tmp=$(mktemp -d)
  unzip -q -o "$aar" classes.jar -d "$tmp" && unzip -q -o "$tmp/classes.jar" -d target/classes -x 'META-INF/*' && unzip -q -o "$tmp/classes.jar" 'META-INF/*.kotlin_module' -d target/classes 2>/dev/null || true
  rm -rf "$tmp"
done
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$top/021_com/src/main/AndroidManifest.xml
android_resource_apk=$top/target/resources.ap_
android_custom_package=$packages
PROPS
