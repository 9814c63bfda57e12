#!/usr/bin/env bash
# Unpacks the support library AARs that Maven copied to target/aar and runs Debian's aapt once:
# R sources for the app and each library package, and the resources apk that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")"
target=$1
framework=/usr/share/android-framework-res/framework-res.apk
unpacked=$target/aar-unpacked
rm -rf "$unpacked" "$target/generated-sources/r"
mkdir -p "$unpacked" "$target/generated-sources/r" "$target/classes" "$target/test-classes"
res_args=()
packages=()
for scope in compile test; do
	classes=$target/classes
	[ "$scope" = test ] && classes=$target/test-classes
	for aar in "$target/aar/$scope"/*.aar; do
		[ -e "$aar" ] || continue
		dir=$unpacked/$(basename "$aar" .aar)
		unzip -qo "$aar" -d "$dir"
		for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
			if [ -e "$jar" ]; then unzip -qo "$jar" -d "$classes"; fi
		done
		if [ "$scope" = compile ] && [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
			res_args+=(-S "$dir/res")
		fi
		if [ "$scope" = compile ] && [ -s "$dir/R.txt" ]; then
			packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)")
		fi
	done
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -0 "" -M src/main/AndroidManifest.xml -I "$framework" \
	-S src/main/res "${res_args[@]}" -A src/main/assets -J "$target/generated-sources/r" \
	--extra-packages "$extra" -F "$target/resources.ap_"
