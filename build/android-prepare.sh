#!/usr/bin/env bash
# Run by Maven (antrun, generate-sources) with Jetifier's class path as $1.
# Unpacks the AARs that maven-dependency-plugin copied to target/aars: jetifies the two built against
# android.support, puts their classes on the class path (test AARs into target/test-classes), then runs
# aapt once over the project's and the AARs' resources to make every R class and the binary resources
# that Robolectric loads.
set -euo pipefail
jetifier_cp="$1"
t=target
framework=/usr/share/android-framework-res/framework-res.apk

rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"

for name in com.alibaba.arouter-api io.github.scwang90.refresh-layout-kernel; do
    java -cp "$jetifier_cp" build/Jetify.java "$t/aars/$name.aar" "$t/aars/$name.jetified.aar"
    mv "$t/aars/$name.jetified.aar" "$t/aars/$name.aar"
done

res_args=(-S src/main/res -S stubs/res)
packages=com.obraren.cocossupport:com.obraren.gamesupport:com.obraren.sceneadsdk
for aar in "$t"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$t/aar/$name"
    unzip -qo "$aar" -d "$dir"
    case "$name" in
        androidx.test.*) dest="$t/test-classes" ;;
        *) dest="$t/classes" ;;
    esac
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$dest" -x 'META-INF/*'
    done
    case "$name" in
        # classes only: their resources are not wanted (material's and support's fail in aapt 1)
        androidx.test.*|com.google.android.material.*|com.android.support.*) continue ;;
    esac
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # aapt 1 reads <id name="x"/> as a forward reference; the plain item form is the same id
        find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
        res_args+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        packages="$packages:$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
    fi
done

aapt package -f -m --auto-add-overlay --no-version-vectors \
    --min-sdk-version 21 --target-sdk-version 34 \
    -M src/main/AndroidManifest.xml -I "$framework" "${res_args[@]}" -A src/main/assets \
    -J "$t/generated-sources/r" --extra-packages "$packages" -F "$t/resources.ap_"

base=$(pwd)
cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$base/$t/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=com.quavafen.luckyremove
EOF
