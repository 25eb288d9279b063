#!/usr/bin/env bash
# Unpacks the AAR dependencies into the class paths and makes every R class and the resource apk with aapt.
# Usage: android-resources.sh <build dir> <framework-res.apk>
set -euo pipefail
out=$1
framework=$2
rm -rf "$out/aar" "$out/generated-sources/r"
mkdir -p "$out/aar" "$out/classes" "$out/test-classes" "$out/generated-sources/r"
res_args=()
packages=com.zenrotor.sdkcore
for aar in "$out"/aars/*.aar "$out"/aars-test/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    [ -d "$out/aar/$name" ] && continue
    dest=$out/classes
    [ "$(dirname "$aar")" = "$out/aars-test" ] && dest=$out/test-classes
    /usr/bin/unzip -qo "$aar" -d "$out/aar/$name"
    for jar in "$out/aar/$name/classes.jar" "$out/aar/$name"/libs/*.jar; do
        [ -e "$jar" ] && /usr/bin/unzip -qo "$jar" -d "$dest"
    done
    [ "$dest" = "$out/test-classes" ] && continue
    if [ -d "$out/aar/$name/res" ] && [ -n "$(ls -A "$out/aar/$name/res")" ]; then
        # aapt v1 reads neither <id name="x"/> in values nor the API 31 attribute android:lStar;
        # utilcodex's theme names an AppCompat parent, and AppCompat is not on the class path.
        find "$out/aar/$name/res" -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
            -e '/android:lStar/d' \
            -e 's#parent="Theme.AppCompat.Light.NoActionBar"#parent="android:Theme.Material.Light.NoActionBar"#' {} +
        res_args+=(-S "$out/aar/$name/res")
        pkg=$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$out/aar/$name/AndroidManifest.xml" | head -1)
        [ -n "$pkg" ] && packages=$packages:$pkg
    fi
done
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
    -I "$framework" --extra-packages "$packages" \
    -J "$out/generated-sources/r" -F "$out/resources.ap_"
