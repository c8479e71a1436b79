#!/bin/bash
# Unpacks the AARs, links all resources (R classes, resources.ap_), writes Robolectric's config.
set -e
cd "$(dirname "$0")"
t=$PWD/target
rm -rf "$t/aar" "$t/r"
mkdir -p "$t/aar" "$t/r" "$t/classes/com/android/tools"
res=() pkgs=()
for a in ${1//:/ }; do
    d=$t/aar/$(basename "$a" .aar)
    unzip -qo "$a" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$t/classes" -x 'META-INF/*' 2>/dev/null || true
    if [ -d "$d/res" ]; then # forms that aapt v1 rejects
        find "$d/res" -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/' \
            -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' -e 's/\(<attr name="android:[^"]*"\) format="[^"]*"/\1/g' {} +
        find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
        res+=(-S "$d/res")
    fi
    [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$t/r" -F "$t/resources.ap_"
javac -nowarn -d "$t/classes" $(find "$t/r" -name '*.java')
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' "$PWD/src/main/AndroidManifest.xml" "$t/resources.ap_" \
    > "$t/classes/com/android/tools/test_config.properties"
