#!/usr/bin/env bash
# Build step run by the pom: puts each AAR's classes.jar on the class path (target/classes), then
# Debian's aapt makes R (final ids, for the app and every library or imported R package) and the
# resource package that Robolectric loads (its test_config.properties goes on the test class path).
set -euo pipefail
aars=$1; rdir=$2; out=$3; framework=$4
if ! command -v aapt >/dev/null || [ ! -f "$framework" ]; then
    echo "aapt or $framework missing: apt-get install -y aapt android-framework-res" >&2; exit 1
fi
mkdir -p "$rdir" "$out/classes" "$out/test-classes/com/android/tools"
res=(-S src/main/res)
packages=com.music.searchui
for aar in "$aars"/*.aar; do
    d="${aar%.aar}"; rm -rf "$d"; unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -x 'META-INF/*' -d "$out/classes"
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        # this aapt reads ids only in their older form
        find "$d/res" -name '*.xml' -path '*values*' -exec sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' {} +
        res+=(-S "$d/res")
        packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
    fi
done
mkdir -p src/main/assets
aapt package -f -m --auto-add-overlay -J "$rdir" -M src/main/AndroidManifest.xml "${res[@]}" \
    -A src/main/assets -I "$framework" --extra-packages "$packages" -F "$out/resources.ap_"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.renvavo.vanillamusicdownload
PROPS
