#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): puts each unpacked AAR's classes on the class path,
# compiles the app's and the libraries' resources with Debian's aapt, and tells Robolectric where
# the manifest and the resource package are.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
framework=/usr/share/android-framework-res/framework-res.apk
app_package=com.quanoria.android.apps.soundmeter
# R classes the code imports beside the app's own.
extra_packages="app:com.quanoria.android.apps.auth.lib.android"

mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/aar-res"
rm -rf "$target/generated-sources/r" "$target/aar-res"/*
mkdir -p "$target/generated-sources/r"

res_dirs=()
for file in "$target"/aars/*.aar; do
  name=$(basename "$file" .aar)
  aar="$target/aars/$name/"
  [ -d "$aar" ] || unzip -qo "$file" -d "$aar"
  for jar in "$aar"classes.jar "$aar"libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes"
  done
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    # This aapt knows the framework up to API 29: it can't read android:lStar (API 31), resources
    # for API 30 and later, a format given again for a framework attribute, a fraction as a dimen, nor the short
    # <id name="..."/> form that newer AARs use; in layouts it wants an id declared before use.
    cp -r "$aar/res" "$target/aar-res/$name"
    rm -rf "$target/aar-res/$name"/*-v3[0-9]*
    find "$target/aar-res/$name" -name '*.xml' -path '*values*' -print0 |
      xargs -0 -r sed -i -e '/<attr name="android:lStar"\/>/d' \
        -e 's/<attr format="[^"]*" name="android:/<attr name="android:/' \
        -e 's/<dimen name="\([^"]*\)">\([0-9.]*%\)<\/dimen>/<item name="\1" type="dimen" format="fraction">\2<\/item>/' \
        -e 's/<id name="\([^"]*\)"\/>/<item type="id" name="\1"\/>/g'
    find "$target/aar-res/$name" -name '*.xml' -path '*layout*' -print0 | xargs -0 -r sed -i 's/"@id\//"@+id\//g'
    res_dirs+=(-S "$target/aar-res/$name")
  fi
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
  [ -n "$package" ] && extra_packages="$extra_packages:$package"
done

# Robolectric reads src/main/AndroidManifest.xml itself; aapt gets a copy without the attribute
# values that it can't read (foregroundServiceType names after API 29).
mkdir -p "$target/aapt"
sed 's/ android:foregroundServiceType="[^"]*"//' src/main/AndroidManifest.xml > "$target/aapt/AndroidManifest.xml"

aapt package -f -m --auto-add-overlay --non-constant-id \
  -M "$target/aapt/AndroidManifest.xml" -S src/main/res "${res_dirs[@]}" \
  -I "$framework" -J "$target/generated-sources/r" \
  --extra-packages "$extra_packages" -F "$target/resources.ap_"

# androidx.core's compiled code reads ColorStateListItem_android_lStar; with the attribute dropped
# above, it reads the library's own lStar attribute instead.
grep -rl 'ColorStateListItem_lStar' "$target/generated-sources/r" | while read -r r; do
  sed -i 's/^\(\s*public static \(final \)\?int ColorStateListItem_lStar\s*=\s*\)\([0-9]*\);/&\n    public static int ColorStateListItem_android_lStar = \3;/' "$r"
done

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$target/resources.ap_
android_custom_package=$app_package
PROPS
