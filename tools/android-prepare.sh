#!/usr/bin/env bash
# Run by the pom at generate-sources. Unpacks the AARs that the pom copied to target/aar (and
# target/aar-test), puts their classes on the class path (target/classes, target/test-classes),
# runs Debian's aapt over src/main/res and the AARs' res to generate every R with constant ids
# and the resource package, and writes Robolectric's test_config.properties.
# Usage: android-prepare.sh <framework-res.apk>
set -euo pipefail
cd "$(dirname "$0")/.."
framework=$1
target=$PWD/target
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

unpack() {  # unpack <aar dir> <classes dir>
    for aar in "$1"/*.aar; do
        dir=${aar%.aar}
        rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
        done
    done
}
unpack "$target/aar" "$target/classes"
unpack "$target/aar-test" "$target/test-classes"

# This aapt stops at lifecycle-runtime's <id name="..."/>; it reads the <item type="id"> form.
sed -i 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|' "$target"/aar/lifecycle-runtime-*/res/values/values.xml

resources=(-S src/main/res)
packages=com.TDF.AndroidTdf
for dir in "$target"/aar/*/; do
    [ -d "$dir/res" ] || continue
    resources+=(-S "$dir/res")
    packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${resources[@]}" \
    -I "$framework" -J "$target/generated-sources/r" --extra-packages "$packages" \
    -F "$target/androidtdf.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPERTIES
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/androidtdf.ap_
android_custom_package=com.quadenor.androidtdf
PROPERTIES
