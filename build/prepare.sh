#!/usr/bin/env bash
# Runs at generate-sources (exec-maven-plugin). It
#  1. copies src/main/java and stubs/java into target/generated-sources/app (and src/test/java into
#     target/generated-test-sources/tests), less the files that build/excluded-sources.txt names
#     (the one list of what does not compile yet);
#  2. unzips the AARs that the dependency plugin copied to target/aars: their classes go to
#     target/classes, their res/ to aapt;
#  3. runs Debian's aapt: com.cricketnetwork.R with final ids, the libraries' R classes and the
#     R classes of the project's module packages, and the resource APK that Robolectric reads;
#  4. writes com/android/tools/test_config.properties for Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
APP=$T/generated-sources/app
RGEN=$T/generated-sources/r
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
# the project's own module packages and the stand-ins (stubs/) that read an R of their own
MODULE_PACKAGES="au.com.fenlelix.network:au.com.fenlelix.utils:au.com.fenlelix.ottplayersdk:com.brightcove.ima:com.zendesk.sdk"

# 1. sources
rm -rf "$APP" && mkdir -p "$APP"
grep -v -e '^\s*#' -e '^\s*$' build/excluded-sources.txt > $T/excluded.lst || true
for dir in src/main/java stubs/java; do
  [ -d "$dir" ] || continue
  tar -C "$dir" -cf - --exclude-from=$T/excluded.lst . | tar -C "$APP" -xf -
done
# the tests of left-out code stay out with it (the same list names them)
TESTS=$T/generated-test-sources/tests
rm -rf "$TESTS" && mkdir -p "$TESTS"
tar -C src/test/java -cf - --exclude-from=$T/excluded.lst . | tar -C "$TESTS" -xf -

# 2. AARs
mkdir -p $T/classes $T/aar
resdirs=()
packages=()
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d $T/classes -x 'META-INF/*'
    for jar in "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d $T/classes -x 'META-INF/*'
    done
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    # the androidx copies of the support library (brought by play-services) clash with it: their res stays out
    case "$pkg" in androidx.*) continue ;; esac
    resdirs+=("$dir/res")
    packages+=("$pkg")
  fi
done

# 3. aapt
rm -rf "$RGEN" && mkdir -p "$RGEN"
sargs=(-S src/main/res)
for d in "${resdirs[@]}"; do sargs+=(-S "$d"); done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${sargs[@]}" -A src/main/assets \
  -I "$FRAMEWORK" -J "$RGEN" --extra-packages "$extra:$MODULE_PACKAGES" -F $T/resources.ap_

# 4. Robolectric's test config
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
PROPS
