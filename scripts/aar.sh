#!/bin/bash
# Unpacks each AAR that Maven copied into $1/aar: its classes into $1/classes, its res/ to aapt;
# then makes R (final ids) for the app and for each library with resources.
set -e
BUILD=${1:-target}
AAR=$BUILD/aar
OUT=$BUILD/aar-unpacked
mkdir -p "$BUILD/classes" "$BUILD/generated-sources/r" "$OUT"
RES_ARGS=()
PKGS=()
for aar in "$AAR"/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$OUT/$name
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
        rm -rf "$dir"; mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
    fi
    if [ -f "$dir/classes.jar" ]; then
        unzip -q -o "$dir/classes.jar" -d "$BUILD/classes"
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        RES_ARGS+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        [ -n "$pkg" ] && PKGS+=("$pkg")
    fi
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${RES_ARGS[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$BUILD/generated-sources/r" -F "$BUILD/resources.ap_" \
    ${EXTRA:+--extra-packages "$EXTRA"}
