#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the copied AARs' classes onto the class paths and makes R
# and the resource apk with Debian's aapt. Arguments: aar dir, classes dir, test-classes dir,
# generated sources dir, manifest, res dir, framework-res.apk, resource apk to write.
set -euo pipefail
aars=$1 classes=$2 test_classes=$3 gen=$4 manifest=$5 app_res=$6 framework=$7 apk=$8

unpack() { # scope dir, output dir
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    dir=${aar%.aar}
    rm -rf "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -e "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
    done
  done
}
unpack "$aars/main" "$classes"
unpack "$aars/test" "$test_classes"

res=()
for r in "$aars"/main/*/res; do res+=(-S "$r"); done
rm -rf "$gen"
mkdir -p "$gen"
aapt package -f -m --auto-add-overlay -J "$gen" \
  --extra-packages android.support.compat:android.support.coordinatorlayout:android.support.v7.recyclerview:android.support.mediacompat \
  -M "$manifest" -S "$app_res" "${res[@]}" -I "$framework" -F "$apk"
