#!/usr/bin/env bash
# R.java and resources.ap_ from src/main/res and the main AARs' res, by Debian's aapt (v1), and the
# test_config.properties through which Robolectric finds them. $1: project top, $2: app/target.
set -euo pipefail
top=$1 target=$2
aars=$top/target/aar-res/main
fixed=$target/aar-res
pkg=io.github.taltador.calisthenicsmemory
rm -rf "$fixed" "$target/generated-sources/r" && mkdir -p "$fixed" "$target/generated-sources/r"
args=() extra=()
for dir in "$aars"/*/; do
  name=$(basename "$dir")
  if [ -d "$dir/res" ]; then
    # aapt v1 is older than the libraries: <id name=""/> becomes <item type="id">, and API 31's
    # android:lStar, absent from framework-res, is dropped.
    cp -r "$dir/res" "$fixed/$name"
    find "$fixed/$name" -name '*.xml' -path '*values*' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e '/<attr name="android:lStar"\s*\/>/d' {} +
    find "$fixed/$name" -name '*.xml' -exec sed -i -e 's/android:lStar="[^"]*"//g' {} +
    args+=(-S "$fixed/$name")
  fi
  if [ -s "$dir/R.txt" ]; then
    extra+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$top/src/main/AndroidManifest.xml" -S "$top/src/main/res" "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" --custom-package "$pkg" \
  --extra-packages "$(IFS=:; echo "${extra[*]}")" -F "$target/resources.ap_"
# androidx.core reads ColorStateListItem_android_lStar, dropped above: give it the lStar index.
find "$target/generated-sources/r" -name R.java -path '*androidx/core*' -exec sed -i -E \
  's/(ColorStateListItem_android_lStar\s*=\s*)[^;]*;/\1ColorStateListItem_lStar;/' {} +
conf=$target/test-classes/com/android/tools
mkdir -p "$conf"
cat > "$conf/test_config.properties" <<CONF
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=$pkg
CONF
