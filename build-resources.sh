#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that target/aar-classpath.txt lists (class-path
# order) into target/classes, links the app's and the libraries' resources with Debian's aapt v1
# into target/resources.apk, makes R for the app and each library package, and points Robolectric
# at the result through com/android/tools/test_config.properties.
set -euo pipefail
cd "$(dirname "$0")"
T=target
APP=com.ralroren.copytextonscreen
rm -rf "$T/aar" "$T/generated-sources/aapt" "$T/ids"
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/aapt" "$T/ids/res/values" "$T/test-classes/com/android/tools"

res_dirs=()
packages=()
IFS=":" read -r -a aars < "$T/aar-classpath.txt" || true
for aar in "${aars[@]}"; do
  [ -n "$aar" ] || continue
  dir="$T/aar/$(basename "$aar" .aar)"
  unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$T/classes"
  for jar in "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$T/classes"
  done
  if [ -d "$dir/res" ]; then
    # aapt v1 rejects <id name=...> and a format on a redeclared android: attribute
    find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i -E \
      -e 's/<id name=/<item type="id" name=/g' \
      -e 's/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="\1"/g' \
      -e 's/<attr name="(android:[^"]*)" format="[^"]*"/<attr name="\1"/g' {} +
    res_dirs+=(-S "$dir/res")
  fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done

# Every @+id is declared up front: material uses some ids before it declares them.
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  grep -rhoE '@\+id/[A-Za-z0-9_]+' src/main/res "$T/aar" 2>/dev/null | sed 's/@+id\///' | sort -u |
    sed 's/.*/    <item type="id" name="&"\/>/'
  echo '</resources>'
} > "$T/ids/res/values/ids.xml"

extra=$(IFS=':'; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${res_dirs[@]}" -S "$T/ids/res" \
  -A src/main/assets \
  -F "$T/resources.apk" \
  -J "$T/generated-sources/aapt" \
  --extra-packages "$extra"

base=$(pwd)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$base/$T/resources.apk
android_custom_package=$APP
EOF
