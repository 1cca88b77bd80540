#!/bin/sh
# Unpacks the AARs that Maven hands over (classes into target/classes) and makes the R classes
# with Debian's aapt from this project's resources and theirs.
set -e
rm -rf target/aar target/r
mkdir -p target/aar target/r target/classes
res=""
pkgs=""
for aar in "$@"; do
    dir=target/aar/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d target/classes
    if [ -d "$dir/res" ]; then
        res="$res -S $dir/res"
        pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
    fi
done
aapt package -f -m -M src/main/AndroidManifest.xml -S src/main/res $res --auto-add-overlay \
    -I /usr/share/android-framework-res/framework-res.apk -F target/res.apk -J target/r \
    --extra-packages "${pkgs#:}"
