#!/usr/bin/env bash
# Unpacks the AARs, runs Debian's aapt once over the app's res and every AAR's res, and writes
# R.java for the app, each AAR package and $EXTRA_R_PACKAGES, plus the resource apk Robolectric reads.
# Usage: aapt.sh MANIFEST RES_DIR AAR_FILES AAR_DIR R_DIR RESOURCE_APK [ASSETS_DIR]
set -euo pipefail
manifest=$1 res=$2 aar_files=$3 aar_dir=$4 r_dir=$5 apk=$6 assets=${7:-}
framework=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt.sh: aapt is missing: apt-get install -y aapt" >&2; exit 1; }
[ -f "$framework" ] || { echo "aapt.sh: $framework is missing: apt-get install -y android-framework-res" >&2; exit 1; }

unpack() { # DIR_OF_AARS DEST [SKIP_DIR]
    local src=$1 dest=$2 skip=${3:-}
    mkdir -p "$dest"
    [ -d "$src" ] || return 0
    for f in "$src"/*.aar; do
        [ -e "$f" ] || continue
        local name; name=$(basename "$f" .aar)
        [ -n "$skip" ] && [ -d "$skip/$name" ] && continue
        rm -rf "${dest:?}/$name"; mkdir -p "$dest/$name"
        (cd "$dest/$name" && jar xf "$f")
    done
}
unpack "$aar_files" "$aar_dir"
[ -n "${TEST_AAR_FILES:-}" ] && unpack "$TEST_AAR_FILES" "$TEST_AAR_DIR" "$aar_dir"

args=(-S "$res")
packages=()
for d in $(ls -d "$aar_dir"/*/ | sort); do
    case "$d" in */com.android.support.*/) continue ;; esac # classes only: their resources repeat androidx.core's
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then args+=(-S "$d/res"); fi
    [ -d "$d/assets" ] && args+=(-A "$d/assets")
    if [ -f "$d/AndroidManifest.xml" ]; then
        p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
        [ -n "$p" ] && packages+=("$p")
    fi
done
[ -n "$assets" ] && [ -d "$assets" ] && args=(-A "$assets" "${args[@]}")
for p in ${EXTRA_R_PACKAGES:-}; do packages+=("$p"); done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)

rm -rf "$r_dir"; mkdir -p "$r_dir" "$(dirname "$apk")"
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$manifest" "${args[@]}" -I "$framework" \
    --extra-packages "$extra" -J "$r_dir" -F "$apk"
