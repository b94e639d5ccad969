#!/bin/bash
# Runs in generate-sources: gathers the sources to compile, unpacks the support libraries' AARs
# (classes into the build's classes, res/ and manifests kept for aapt) and links the resources
# with aapt into R.java and target/resources.ap_, which also carries src/main/assets.
# Arguments: the build directory, then the sources left out of the build (paths under src/main/java).
set -e
cd "$(dirname "$0")/.."
target=$1; shift

rm -rf "$target/sources"
mkdir -p "$target/sources" "$target/classes" "$target/test-classes" "$target/generated-sources/r"
cp -r src/main/java/. "$target/sources"
[ -d stubs ] && cp -r stubs/. "$target/sources"
for f in $*; do rm -f "$target/sources/$f"; done

resdirs=(-S src/main/res)
packages=()
for aar in "$target"/aar/*.aar; do
  dir=${aar%.aar}
  if [ ! -d "$dir" ]; then
    unzip -q -o "$aar" -d "$dir"
    # androidx.test's classes are Robolectric's, for the tests alone
    case $(basename "$dir") in androidx.test.*) out="$target/test-classes" ;; *) out="$target/classes" ;; esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$out" -x 'META-INF/*'
    done
  fi
  if [ -d "$dir/res" ] && [[ $(basename "$dir") != androidx.test.* ]]; then
    resdirs+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -J "$target/generated-sources/r" -M src/main/AndroidManifest.xml "${resdirs[@]}" -A src/main/assets \
  ${extra:+--extra-packages "$extra"} \
  -I /usr/share/android-framework-res/framework-res.apk -F "$target/resources.ap_"
