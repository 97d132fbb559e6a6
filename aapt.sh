#!/bin/bash
# Run by Maven (exec-maven-plugin) before compiling: unpacks the androidx AARs that
# maven-dependency-plugin copied into target/, their classes into target/classes, and makes R
# (for the app and every AAR package) and the resource apk app.ap_ that Robolectric loads.
set -e
t="$PWD/target"
mkdir -p "$t/generated-sources/r" "$t/classes"
(cd "$t/monitor" && jar xf monitor-*.aar classes.jar)
res=() pkgs=()
for aar in "$t"/aars/*.aar; do
    d="$t/aar/$(basename "$aar" .aar)"
    mkdir -p "$d"
    (cd "$d" && jar xf "$aar")
    [ -f "$d/classes.jar" ] && (cd "$t/classes" && jar xf "$d/classes.jar")
    [ -d "$d/res" ] && res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -J "$t/generated-sources/r" -F "$t/app.ap_"
