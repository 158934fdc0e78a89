#!/usr/bin/env bash
# Run by Maven (antrun, generate-sources): puts the AARs' classes on the class path and has
# Debian's aapt make the R classes and the resources apk that Robolectric reads.
#   $1 main AARs, $2 test AARs (comma-separated paths), $3 extra R packages (colon-separated)
set -euo pipefail
target=target
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r" "$target/aar"
res_args=() packages="$3"

unpack() { # unpack AAR into DIR/NAME, its jars into CLASSES
  local aar=$1 kind=$2 classes=$3 name dir
  # the group's last part keeps same-named AARs apart (android.arch core/lifecycle runtime-1.1.1)
  name=$(basename "$(dirname "$(dirname "$(dirname "$aar")")")")-$(basename "$aar" .aar)
  dir="$target/aar/$kind/$name"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qq -o "$jar" -d "$classes"
    done
  fi
  if [ "$kind" = main ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    local package
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    packages="$packages:$package"
    # androidx 1.0.0 holds the support library 28.0.0's resources again: R for its package only
    case $package in androidx.*) ;; *) res_args+=(-S "$dir/res") ;; esac
  fi
}

IFS=, read -ra mains <<< "$1"
for aar in "${mains[@]}"; do [ -n "$aar" ] && unpack "$aar" main "$target/classes"; done
IFS=, read -ra tests <<< "$2"
for aar in "${tests[@]}"; do [ -n "$aar" ] && unpack "$aar" test "$target/test-classes"; done

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${res_args[@]}" \
  -A src/main/assets \
  -J "$target/generated-sources/r" \
  --extra-packages "$packages" \
  -F "$target/resources.ap_"

here=$(pwd)
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$here/src/main/AndroidManifest.xml
android_resource_apk=$here/$target/resources.ap_
PROPS
