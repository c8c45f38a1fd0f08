#!/usr/bin/env bash
# Unpacks the libraries that maven-dependency-plugin copied to target/files (and target/test-files, for the
# tests only): each AAR into target/aar/<name>/, with the aapt2-only forms in its res rewritten so that Debian's
# aapt reads them; the classes of all of them into target/aar-classes.jar (target/aar-test-classes.jar); and
# target/aapt-args.txt (-S for each library's res folder, --extra-packages for their R classes).
set -euo pipefail
cd "$(dirname "$0")/target"
rm -rf aar classes test-classes && mkdir -p aar classes test-classes
packages=()
: > aapt-args.txt
# unzip says 11 when an archive holds nothing.
uz() { unzip -q -o "$@" || [ $? -eq 11 ]; }
unpack() { # $1 library file, $2 classes folder
  local f=$1 out=$2 name dir pkg
  if [[ $f == *.jar ]]; then uz "$f" -d "$out"; return; fi
  name=$(basename "$f" .aar)
  dir=aar/$name
  uz "$f" -d "$dir"
  [ -f "$dir/classes.jar" ] && uz "$dir/classes.jar" -d "$out"
  for j in "$dir"/libs/*.jar; do [ -f "$j" ] && uz "$j" -d "$out"; done
  [ "$out" = classes ] || return 0
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages+=("$pkg")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    find "$dir/res" -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
      -e '/<attr name="android:lStar"/d' \
      -e 's#"@id/#"@+id/#g' {} +
    echo "-S $PWD/$dir/res" >> aapt-args.txt
  fi
}
for f in files/*; do unpack "$f" classes; done
for f in test-files/*; do unpack "$f" test-classes; done
echo "--extra-packages $(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)" >> aapt-args.txt
rm -f {classes,test-classes}/META-INF/{MANIFEST.MF,*.SF,*.RSA,*.DSA} aar-classes.jar aar-test-classes.jar
(cd classes && zip -q -r ../aar-classes.jar .)
(cd test-classes && zip -q -r ../aar-test-classes.jar .)
