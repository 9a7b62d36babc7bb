#!/usr/bin/env bash
# Unpacks the AndroidX/Material/... AARs that Maven copied, puts their classes on the class path,
# rewrites their res/ for Debian's aapt 10 and makes the R classes and the resource apk.
set -euo pipefail
OUT=${1:-target}
ROOT=$(cd "$(dirname "$0")/.." && pwd)
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$OUT/aar" "$OUT/classes" "$OUT/test-classes" "$OUT/generated-sources/r"
stamp="$OUT/aar/.stamp"
res_args=()
packages="tw.valsavo.lib:com.library.android_common:com.landario.samantha.samanthaupdater"
for aar in "$OUT"/aar-all/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$OUT/aar/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    dest="$OUT/test-classes"
    [ -f "$OUT/aar-main/$name.aar" ] && dest="$OUT/classes"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$dest" 
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d "$dest" ; done
    if [ -d "$dir/res" ]; then
      find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr[^>]*name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
        -e 's#(<attr)[[:space:]]+format="[^"]*"([^>]*name="android:[^"]*")#\1\2#g' {} +
      find "$dir/res" -name '*.xml' -path '*/layout*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    fi
  fi
  [ -f "$OUT/aar-main/$name.aar" ] || continue
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && [ -d "$dir/res" ] && packages="$packages:$pkg"
done
assets=()
[ -d "$ROOT/src/main/assets" ] && assets=(-A "$ROOT/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$ROOT/src/main/AndroidManifest.xml" -I "$FW" \
  -S "$ROOT/src/main/res" "${res_args[@]}" --extra-packages "$packages" \
  -J "$OUT/generated-sources/r" -F "$OUT/resources.ap_" "${assets[@]}"
mkdir -p "$OUT/test-classes/com/android/tools"
cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_resource_apk=$(cd "$OUT" && pwd)/resources.ap_
android_custom_package=com.landario.samantha
PROPS
