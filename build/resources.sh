#!/usr/bin/env bash
# Puts the classes of every AAR on the class path and generates the R classes with aapt.
# Argument: the build directory (target).
set -euo pipefail
target=$1
root=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk

unpack() { # unpack <aar dir> <classes dir>
    find "$target/aar/$1" -name '*.aar' | sort | while read -r aar; do
        name=${aar#"$target/aar/$1/"}
        dir=$target/aar-unpacked/$1/${name//\//_}; dir=${dir%.aar}
        mkdir -p "$dir" "$2"
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            # unzip answers 11 when a jar has no META-INF to leave out
            if [ -f "$jar" ]; then
                unzip -q -o "$jar" -x 'META-INF/*' -d "$2" 2>/dev/null || [ $? -eq 11 ]
            fi
        done
    done
}
rm -rf "$target/aar-unpacked"
unpack main "$target/classes"
unpack test "$target/test-classes"

res=(-S "$root/src/main/res")
packages=()
mkdir -p "$target/aapt/assets"
for dir in "$target"/aar-unpacked/main/*; do
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    [ -d "$dir/assets" ] && cp -r "$dir/assets/." "$target/aapt/assets/"
    if [ -f "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
[ -d "$root/src/main/assets" ] && cp -r "$root/src/main/assets/." "$target/aapt/assets/"

mkdir -p "$target/generated-sources/r"
cp "$root/src/main/AndroidManifest.xml" "$target/aapt/AndroidManifest.xml"
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$root/src/main/AndroidManifest.xml" "${res[@]}" -A "$target/aapt/assets" \
    -I "$framework" -J "$target/generated-sources/r" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -F "$target/aapt/resources.ap_"
