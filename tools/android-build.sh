#!/usr/bin/env bash
# Does what Android's Gradle plugin would: puts each AAR's classes on the class path (compile-scope
# AARs into target/classes, test-scope ones into target/test-classes) and runs aapt over the app's
# res/ and every AAR's res/ to make R (app and library packages) and the resources package that
# Robolectric reads (target/resources.ap_).
set -euo pipefail
base=$1
target=$2
out=$target/aar-unpacked
rm -rf "$out"
mkdir -p "$out" "$target/classes" "$target/test-classes" "$target/generated-sources/r"
res_args=()
packages=()
for aar in "$target"/aars/*/*.aar; do
    scope=$(basename "$(dirname "$aar")")
    dir=$out/$scope/$(basename "$aar" .aar)
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    dest=$target/classes
    [ "$scope" = test ] && dest=$target/test-classes
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && (cd "$dest" && jar xf "$jar")
    done
    rm -rf "$dest/META-INF/MANIFEST.MF"
    if [ "$scope" != test ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$extra" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
