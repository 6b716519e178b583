#!/usr/bin/env bash
# Unpacks each aar that Maven copied to target/aar: its classes go to target/classes, its res/ to aapt.
# Then makes R (target/generated-sources/r) and the resource package target/res.ap_ with Debian's aapt,
# from the app's res/, the stand-ins' res/ and the aars' res/.
set -euo pipefail
cd "$(dirname "$0")/.."
out=$PWD/target
gen=$out/generated-sources/r
rm -rf "$gen" "$out/aar-res"
mkdir -p "$gen" "$out/aar-res" "$out/classes"
res=(-S src/main/res -S stubs/navigationliveo/res)
pkgs=br.liveo.navigationliveo
for aar in "$out"/aar/*.aar; do
  dir=$out/aar-res/$(basename "$aar" .aar)
  mkdir -p "$dir"
  (cd "$dir" && jar xf "$aar" && cd "$out/classes" && { [ ! -f "$dir/classes.jar" ] || jar xf "$dir/classes.jar"; })
  [ -n "$(ls -A "$dir/res" 2>/dev/null)" ] || continue
  # aapt v1 refuses <id name="x"/>; it reads the older <item type="id" name="x"/>.
  { grep -rl '<id ' "$dir/res" || true; } | xargs -r sed -i 's/<id name=/<item type="id" name=/g'
  res+=(-S "$dir/res")
  pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
done
aapt package -f -m --auto-add-overlay -J "$gen" -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$out/res.ap_" --extra-packages "$pkgs"
