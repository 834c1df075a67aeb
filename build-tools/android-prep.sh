#!/bin/sh
# Post-processes the AARs that maven-dependency-plugin copied to target/aar/{main,test}/<artifact>.aar
#  0. unzip each <artifact>.aar to target/aar/{main,test}/<artifact>/
#  1. classes.jar (+ libs/*.jar) of main AARs -> target/classes, of test AARs -> target/test-classes
#     (both dirs are on kotlinc/javac/surefire classpaths, so nothing else needs configuring)
#  2. aapt: app res + every AAR's res -> target/resources.ap_ (for Robolectric) and R.java for the
#     AAR packages (--extra-packages) -> target/generated-sources/aapt (the app's own R is hand-written)
# Usage: android-prep.sh <basedir> <builddir>
set -eu
BASE=$1
OUT=$2
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAR=$OUT/aar
GEN=$OUT/generated-sources/aapt
STAMP=$OUT/android-prep.stamp

# skip when nothing changed (warm builds)
if [ -f "$STAMP" ] && [ -d "$OUT/classes/androidx" ] && [ -z "$(find "$BASE/src/main/res" "$BASE/src/main/assets" "$BASE/src/main/AndroidManifest.xml" "$BASE/src/main/java/ru/cyvolor/homemedkit/R.java" "$AAR" "$0" -newer "$STAMP" 2>/dev/null | head -1)" ]; then
  echo "android-prep: up to date"; exit 0
fi

for f in "$AAR"/main/*.aar "$AAR"/test/*.aar; do
  [ -f "$f" ] || continue
  rm -rf "${f%.aar}"; unzip -qo "$f" -d "${f%.aar}"
  # aapt(1) does not know aapt2's <id name="x"/> shorthand, nor attrs newer than framework-res (API 29):
  # android:lStar (API 31) is dropped from styleables/color xml (R.styleable.ColorStateListItem_android_lStar
  # then does not exist -> only androidx.core ColorStateListInflaterCompat would miss it)
  [ -d "${f%.aar}/res" ] && find "${f%.aar}/res" -name '*.xml' -exec \
    sed -i -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
           -e '/<attr name="android:lStar"[[:space:]]*\/>/d' \
           -e 's#[[:space:]]android:lStar="[^"]*"##g' {} +
done

mkdir -p "$OUT/classes" "$OUT/test-classes"
for scope in main test; do
  dest=$OUT/classes; [ $scope = test ] && dest=$OUT/test-classes
  for d in "$AAR/$scope"/*/; do
    [ -d "$d" ] || continue
    for j in "$d"classes.jar "$d"libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$dest"
    done
  done
done

rm -f "$OUT/classes/META-INF/MANIFEST.MF" "$OUT/test-classes/META-INF/MANIFEST.MF"

# assets: aapt(1) takes a single -A dir, so merge app + AAR assets (e.g. Compose-Multiplatform composeResources/)
rm -rf "$OUT/assets"; mkdir -p "$OUT/assets"
for a in "$AAR"/main/*/assets "$AAR"/test/*/assets "$BASE/src/main/assets"; do
  [ -d "$a" ] && cp -R "$a/." "$OUT/assets/"
done

# resources: app first (wins), then AAR res dirs as overlays
set --
pkgs=
for d in "$AAR"/main/*/ "$AAR"/test/*/; do
  [ -d "$d" ] || continue
  [ -s "${d}R.txt" ] || continue             # AAR without resources: nothing to link, no R needed
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${d}AndroidManifest.xml" | head -1)
  pkgs="$pkgs:$pkg"
  [ -d "${d}res" ] && set -- "$@" -S "${d}res"
done

python3 "$(dirname "$0")/r2public.py" "$BASE/src/main/java/ru/cyvolor/homemedkit/R.java" "$BASE/src/main/res"
rm -rf "$GEN"; mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" "$@" \
  -I "$FW" -A "$OUT/assets" \
  -J "$GEN" --extra-packages "${pkgs#:}" \
  -F "$OUT/resources.ap_"

# the app's R is hand-written (ids pinned by res/values/public.xml): drop aapt's copy
app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$BASE/src/main/AndroidManifest.xml" | head -1)
rm -f "$GEN/$(echo "$app_pkg" | tr . /)/R.java"
touch "$STAMP"
echo "android-prep: $(echo "${pkgs#:}" | tr : '\n' | wc -l) library R classes, resources.ap_ $(wc -c < "$OUT/resources.ap_") bytes"
