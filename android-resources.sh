#!/usr/bin/env bash
# Android build step that Maven has no plugin for, run by the pom in generate-sources: unpacks the
# AARs that maven-dependency-plugin copied to target/aar and target/aar-test, puts their classes on
# the main and test class paths, makes R for the app and every library package with aapt, and
# writes the config through which Robolectric finds the compiled resources.
set -euo pipefail
framework_res=$1
target=$PWD/target
rm -rf "$target/aar-unpacked" "$target/generated-sources/r"
mkdir -p "$target/generated-sources/r" "$target/classes" "$target/test-classes/com/android/tools"

res_args=(-S src/main/res)
packages=()
for scope in aar aar-test; do
    classes=$target/classes
    [ "$scope" = aar-test ] && classes=$target/test-classes
    for aar in "$target/$scope"/*/*.aar; do
        [ -f "$aar" ] || continue
        dir=$target/aar-unpacked/$(basename "$aar" .aar)
        mkdir -p "$dir"
        (cd "$dir" && jar xf "$aar")
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && (cd "$classes" && jar xf "$jar" && rm -rf META-INF module-info.class)
        done
        [ "$scope" = aar ] || continue
        [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    done
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework_res" \
    "${res_args[@]}" --extra-packages "$extra" -J "$target/generated-sources/r" \
    -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPERTIES
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=me.dravino.complexsequences
PROPERTIES
