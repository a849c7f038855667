#!/usr/bin/env bash
# generate-sources step of the Maven build: puts the AARs' classes on the class path,
# makes R and the resource APK with Debian's aapt, and writes Robolectric's test config.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/aar-res

unpack() { # aar dir, destination
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    stamp="$2/.aar-$name"
    [ "$stamp" -nt "$aar" ] && continue
    tmp=$(mktemp -d)
    unzip -q -o "$aar" -d "$tmp"
    for j in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
      [ -e "$j" ] || continue
      unzip -q -o "$j" -d "$2" -x 'META-INF/*' || [ $? -eq 11 ]   # 11: a jar with nothing but META-INF
    done
    if [ "$2" = "$T/classes" ] && [ -d "$tmp/res" ] && [ -n "$(ls -A "$tmp/res")" ]; then
      rm -rf "$T/aar-res/$name"; cp -r "$tmp/res" "$T/aar-res/$name"
    fi
    rm -rf "$tmp"
    touch "$stamp"
  done
}
unpack $T/aars/main $T/classes
unpack $T/aars/test $T/test-classes

APK=$T/resources.ap_
newest=$(find src/main/AndroidManifest.xml src/main/res src/main/assets $T/aar-res -newer "$APK" -print -quit 2>/dev/null || true)
if [ ! -f "$APK" ] || [ -n "$newest" ]; then
  args=()
  for d in $T/aar-res/*; do args+=(-S "$d"); done
  assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
  rm -rf $T/generated-sources/r/*
  aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" "${assets[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages android.support.compat:android.support.coordinatorlayout:android.support.design:android.support.mediacompat:android.support.transition:android.support.v7.appcompat:android.support.v7.cardview:android.support.v7.recyclerview \
    -J $T/generated-sources/r -F "$APK"
fi

cat > $T/test-classes/com/android/tools/test_config.properties <<CFG
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$APK
android_custom_package=school.longke.com.school
CFG
