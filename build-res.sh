#!/bin/bash
# Run by Maven before compiling. Maven puts no AAR on a class path, so this unpacks the AARs that it
# copied to target/aars, puts their classes where javac and surefire read them, and links the app's
# resources and theirs with Debian's aapt: R classes for the app and each library package (but
# androidx.fragment, whose R is in src/main/java) and the resource apk that Robolectric loads.
set -e
cd "$(dirname "$0")"
out=$PWD/target
rm -rf "$out/aar" "$out/generated-sources/r"
mkdir -p "$out/aar" "$out/generated-sources/r" "$out/classes" "$out/test-classes/com/android/tools"
res=(-S src/main/res)
packages=()
for aar in "$out"/aars/*.aar; do
    dir=$out/aar/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out/classes"
    if [ -d "$dir/res" ]; then
        # aapt v1 does not know the <id name="..."/> shorthand.
        find "$dir/res" -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
        res+=(-S "$dir/res")
        package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        [ "$package" != androidx.fragment ] && packages+=("$package")
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$out/generated-sources/r" -F "$out/resources.ap_"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.albelio.lovewall
END
