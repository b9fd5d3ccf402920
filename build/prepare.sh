#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that Maven copied, so that javac and
# surefire see their classes; links src/main/res with each AAR's res through Debian's aapt into R and
# resources.ap_; writes Robolectric's test_config.properties; builds the native stand-ins in stubs/.
set -euo pipefail
target=$(readlink -f "$1")
root=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
unpack() { # aar-dir classes-dir
  local out=$1 classes=$2 aar name
  for aar in "$out"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    rm -rf "$target/aar/$name" && mkdir -p "$target/aar/$name"
    unzip -qo "$aar" -d "$target/aar/$name"
    for jar in "$target/aar/$name"/classes.jar "$target/aar/$name"/libs/*.jar; do
      if [ -e "$jar" ]; then unzip -qqo "$jar" -d "$classes"; fi
    done
  done
  rm -rf "$classes/META-INF"
}
mkdir -p "$target/classes" "$target/aar-test-classes"
unpack "$target/aars" "$target/classes"
# AARs that only the tests use (androidx.test) go on the test class path alone.
mkdir -p "$target/aars-test-only"
for aar in "$target/aars-all"/*.aar; do
  if [ -e "$aar" ] && [ ! -e "$target/aars/$(basename "$aar")" ]; then cp "$aar" "$target/aars-test-only/"; fi
done
unpack "$target/aars-test-only" "$target/aar-test-classes"

# aapt: the app's res over each library's res; R for the app, each library and the two other R names.
res_args=() packages=(com.prisario.ringtonecutter com.support.library)
for dir in "$target"/aar/*; do
  name=$(basename "$dir")
  [ -f "$target/aars/$name.aar" ] || continue
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  if [ -n "$pkg" ]; then packages+=("$pkg"); fi
done
gen="$target/generated-sources/aapt"
rm -rf "$gen" && mkdir -p "$gen"
assets=()
if [ -d "$root/src/main/assets" ]; then assets=(-A "$root/src/main/assets"); fi
aapt package -f -m --auto-add-overlay --no-version-vectors -J "$gen" -M "$root/src/main/AndroidManifest.xml" \
  -S "$root/src/main/res" "${res_args[@]}" "${assets[@]}" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -I "$framework" -F "$target/resources.ap_"

config="$target/robolectric-config/com/android/tools"
mkdir -p "$config"
cat > "$config/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=audio.ringtonemaker.ringtone.cutter
PROPS

# Native stand-ins: each stubs/<name>/Makefile builds lib<name>.so into target/native.
mkdir -p "$target/native"
for mk in "$root"/stubs/*/Makefile; do
  if [ -e "$mk" ]; then make -s -C "$(dirname "$mk")" OUT="$target/native"; fi
done
exit 0
