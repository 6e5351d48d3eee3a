#!/bin/sh
# Unpacks the support library AARs that Maven copied to target/aar-files into the class folders,
# then makes the R classes and target/resources.ap_ (resources and assets) with Debian's aapt.
set -e
cd "$(dirname "$0")"
T="$PWD/target"
for scope in main test; do
	dest="$T/classes"; [ "$scope" = test ] && dest="$T/test-classes"
	mkdir -p "$dest"
	for aar in "$T/aar-files/$scope"/*.aar; do
		dir="$T/aar/$(basename "$aar" .aar)"
		rm -rf "$dir"; mkdir -p "$dir"
		(cd "$dir" && jar xf "$aar")
		for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
			[ -f "$j" ] && (cd "$dest" && jar xf "$j")
		done
	done
	rm -f "$dest/META-INF/MANIFEST.MF"
done
res=""; packages=""
for aar in "$T/aar-files/main"/*.aar; do
	dir="$T/aar/$(basename "$aar" .aar)"
	[ -n "$(ls -A "$dir/res" 2>/dev/null)" ] && res="$res -S $dir/res"
	if [ -s "$dir/R.txt" ]; then
		packages="$packages $(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
	fi
done
packages=$(echo $packages | tr ' ' '\n' | sort -u | paste -sd: -)
mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
	-I /usr/share/android-framework-res/framework-res.apk \
	-S src/main/res $res -A src/main/assets --extra-packages "$packages" \
	-J "$T/generated-sources/r" -F "$T/resources.ap_"
