#!/bin/bash
# Runs in generate-sources: unpacks the support libraries' AARs (classes into the build's classes,
# res/ and manifests kept for aapt) and links the resources with aapt into R.java and
# target/resources.ap_, which also carries src/main/assets. Argument: the build directory.
set -e
cd "$(dirname "$0")/.."
target=$1

mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r"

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
