#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar (classes into target/classes, res/ to aapt), then
# runs Debian's aapt to make R for the app and every library package, and writes the config through
# which Robolectric finds the manifest and the compiled resources.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"

res_args=()
asset_args=()
packages=()
for aar in "$T"/aar/*.aar; do
  dir="${aar%.aar}"
  if [ ! -f "$dir/.unpacked" ]; then
    rm -rf "$dir" && mkdir -p "$dir"
    (cd "$dir" && jar xf "../$(basename "$aar")")
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && (cd "$T/classes" && jar xf "../../$jar")
    done
    touch "$dir/.unpacked"
  fi
  # compact-calendar-view links android.support.v4 classes only: support-compat gives no res.
  case "$dir" in */support-compat-*) continue ;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
  fi
  # jlatexmath-android reads its fonts and symbol tables from the assets.
  [ -d "$dir/assets" ] && asset_args+=(-A "$dir/assets")
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  # jlatexmath-android's R is checked in with the app's sources.
  [ "$package" = ru.noties.jlatexmath.android ] || packages+=("$package")
done
rm -rf "$T/classes/META-INF/"*.SF "$T/classes/META-INF/"*.RSA

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" "${asset_args[@]}" \
  --extra-packages "$extra" -I "$FRAMEWORK" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=iamm.com.esudarshan
EOF
