#!/usr/bin/env bash
# Build step (called by pom.xml in the initialize phase): puts each AAR's classes on the
# class path and turns src/main/res plus the AARs' res into R classes and a resource apk
# with Debian's aapt against Debian's framework-res.apk (API 29).
set -euo pipefail
base="$1"; target="$2"
framework=/usr/share/android-framework-res/framework-res.apk
x="$target/aar-x"; mkdir -p "$x" "$target/classes" "$target/generated-sources/r"
overlays=(); packages=()
for aar in "$target"/aar/*.aar; do
  name=$(basename "$aar" .aar); dir="$x/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
    # aapt 1 reads no <id name=""/> and no attribute newer than API 29
    if [ -d "$dir/res" ]; then
      find "$dir/res" -name '*.xml' -exec sed -i \
        -e 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' \
        -e 's|<id name="\([^"]*\)"></id>|<item type="id" name="\1"/>|g' \
        -e 's| android:lStar="[^"]*"||g' -e '/<attr name="android:lStar"/d' \
        -e 's| app:lStar="[^"]*"||g' -e 's|<attr format="[^"]*" name="android:|<attr name="android:|g' {} +
      find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i 's|"@id/|"@+id/|g' {} +
    fi
  fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qq -o "$jar" -d "$target/classes" -x 'META-INF/*' 2>/dev/null || true
    # Kotlin finds a library's top-level functions (androidContext, asFlow, edit) by its module file
    [ -f "$jar" ] && unzip -qq -o "$jar" 'META-INF/*.kotlin_module' -d "$target/classes" 2>/dev/null || true
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    overlays+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages+=("$pkg")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${overlays[@]}" \
  -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  ${extra:+--extra-packages "$extra"}
# androidx.core reads ColorStateListItem_android_lStar, whose attr went with API 29: put the
# framework's lStar (API 31, 0x01010647) back into that styleable, in id order
grep -rl 'ColorStateListItem_android_color' "$target/generated-sources/r" | xargs perl -0pi -e '
  s/(int\[\] ColorStateListItem = \{\s*0x010101a5, 0x0101031f,)(?! 0x01010647)/$1 0x01010647,/;
  s/ColorStateListItem_alpha = 2;/ColorStateListItem_alpha = 3;/;
  s/ColorStateListItem_lStar = 3;/ColorStateListItem_lStar = 4;\n        public static final int ColorStateListItem_android_lStar = 2;/'
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=welbemex.kurogo
PROPS
