#!/usr/bin/env bash
# Runs at generate-sources: unpacks each AAR that Maven copied to target/aars, puts its classes into
# target/classes, makes R for the app and every library with Debian's aapt, and writes the resource
# package and test config that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
target=$PWD/target
rm -rf "$target/aar" "$target/generated-sources/r"
mkdir -p "$target/aar" "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"

res_args=() packages=()
for aar in "$target"/aars/*.aar; do
  dir="$target/aar/$(basename "$aar" .aar)"
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes" -x 'META-INF/*'
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt is older than the tool that built the AARs
    find "$dir/res" -name '*.xml' -exec sed -i -E \
      -e 's|<id name="([^"]*)"/>|<item type="id" name="\1"/>|g' \
      -e 's|"@id/|"@+id/|g' \
      -e 's|<attr format="[^"]*" name="android:([^"]*)"/>|<attr name="android:\1"/>|g' {} +
    res_args+=(-S "$dir/res")
  fi
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done

extra=$(printf '%s\n' "${packages[@]}" | sort -u | grep -v '^com.melrito.app$' | paste -sd: -)
aapt package -f -m --auto-add-overlay -J "$target/generated-sources/r" \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -F "$target/melrito.ap_" --extra-packages "$extra"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/melrito.ap_
android_custom_package=com.melrito.app
EOF
