#!/usr/bin/env bash
# Build step run by Maven (initialize phase): puts each AAR's classes.jar into target/classes,
# generates R and the resource APK with Debian's aapt, pins the ids of R$id.java and R$mipmap.java,
# and copies the sources that are not on build/excluded.txt into target/src-in for the compilers.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/aar $T/src-in $T/generated-sources/r $T/res-gen/values $T/test-classes/com/android/tools
# AARs: classes into target/classes, res/ of those the screens need kept for aapt
res_args=() pkgs=()
for aar in $T/aars/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    if grep -qxF "${name%-*}" build/relocate.txt; then
      unzip -qo "$dir/classes.jar" -d "$dir/classes" -x 'META-INF/*'
      java -cp "$(ls $T/tools/*.jar | paste -sd:)" build/Relocate.java "$dir/classes" $T/classes
    elif [ -f "$dir/classes.jar" ]; then
      unzip -qo "$dir/classes.jar" -d $T/classes -x 'META-INF/*'
    fi
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
  if grep -qxF "${name%-*}" build/aar-res.txt && [ -d "$dir/res" ]; then res_args+=(-S "$dir/res"); fi
done
# AARs the tests alone use (Robolectric's androidx.test): classes onto the test class path
for aar in $T/test-aars/*.aar; do
  [ -e "$aar" ] && [ ! -e "$T/aars/$(basename "$aar")" ] || continue
  unzip -qo -j "$aar" classes.jar -d $T/test-aars/tmp && unzip -qo $T/test-aars/tmp/classes.jar -d $T/test-classes -x 'META-INF/*'
done
# the app's R$id / R$mipmap values, pinned
{
  echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  for f in id mipmap; do
    sed -n 's/.*public static final int \([A-Za-z0-9_]*\) = \(0x7f[0-9a-f]*\);.*/\1 \2/p' "src/main/java/com/brivalio/hdsec/R\$$f.java" |
      while read -r n v; do
        [ $f = id ] && echo "  <item type=\"id\" name=\"$n\"/>"
        echo "  <public type=\"$f\" name=\"$n\" id=\"$v\"/>"
      done
  done
  echo '</resources>'
} > $T/res-gen/values/pinned.xml
extra=$(printf '%s\n' "${pkgs[@]}" $(cat build/r-packages.txt) | sort -u | grep -vx com.brivalio.hdsec | paste -sd:)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -S src/main/res -S $T/res-gen "${res_args[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$extra"
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.brivalio.hdsec
P
# sources that compile: everything under src/main/java less build/excluded.txt
rm -rf $T/src-in && mkdir -p $T/src-in
(cd src/main/java && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||' | sort) \
  | { grep -vxF -f <(grep -v '^#' build/excluded.txt) || true; } \
  | tar -C src/main/java -cf - -T - | tar -C $T/src-in -xf -
