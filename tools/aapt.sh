#!/usr/bin/env bash
# Unpacks the AARs and the ViewPagerIndicator apklib, builds R and the resource table with Debian's aapt,
# and tells Robolectric where they are. Called by Maven (generate-sources) with the build directory.
set -euo pipefail
out=$1
base=$(pwd)
rm -rf "$out/aar-x" "$out/generated-sources/r" "$out/generated-sources/vpi"
mkdir -p "$out/aar-x" "$out/classes" "$out/generated-sources/r" "$out/generated-sources/vpi/com/viewpagerindicator" \
    "$out/test-classes/com/android/tools"
res=(-S src/main/res)
pkgs=com.galvimex.gsm:com.viewpagerindicator
for aar in "$out"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$out/aar-x/$name"
    [ -f "$out/aar-x/$name/classes.jar" ] && unzip -qo "$out/aar-x/$name/classes.jar" -d "$out/classes" -x 'META-INF/*'
    if [ -d "$out/aar-x/$name/res" ] && [ -n "$(ls -A "$out/aar-x/$name/res")" ]; then
        res+=(-S "$out/aar-x/$name/res")
        pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/aar-x/$name/AndroidManifest.xml" | head -1)"
    fi
done
vpi=$(ls "$out"/aars/*viewpagerindicator*.apklib)
unzip -qo "$vpi" -d "$out/aar-x/vpi"
cp "$out/aar-x/vpi/src/com/viewpagerindicator/TitlePageIndicator.java" \
   "$out/aar-x/vpi/src/com/viewpagerindicator/PageIndicator.java" "$out/generated-sources/vpi/com/viewpagerindicator/"
res+=(-S "$out/aar-x/vpi/res")
aapt package -f -m --auto-add-overlay -J "$out/generated-sources/r" -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -F "$out/resources.ap_" --extra-packages "$pkgs"
rm -f "$out/generated-sources/r/com/galvimex/andbocajuniors/Manifest.java"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$(cd "$out" && pwd)/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.galvimex.andbocajuniors
PROPS
