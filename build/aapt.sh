#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): unpacks the AARs, puts their classes on the class
# path, links the app's resources with the AARs' into target/resources.ap_, writes R for the app
# and for each AAR package, and tells Robolectric where the manifest and resources are.
set -euo pipefail
cd "$(dirname "$0")/.."
target=$PWD/target
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

res=(-S src/main/res)
for file in "$target"/aars/*.aar; do
	[ -d "${file%.aar}" ] || unzip -qo "$file" -d "${file%.aar}"
done
packages=()
for aar in "$target"/aars/*/; do
	[ -f "$aar"AndroidManifest.xml ] || continue
	for jar in "$aar"classes.jar "$aar"libs/*.jar; do
		[ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes"
	done
	[ -d "$aar"res ] && res+=(-S "$aar"res)
	package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar"AndroidManifest.xml | head -n 1)
	[ -n "$package" ] && packages+=("$package")
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
	-I /usr/share/android-framework-res/framework-res.apk \
	-J "$target/generated-sources/r" -F "$target/resources.ap_" \
	--extra-packages "$(IFS=:; echo "${packages[*]}")"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.ixrifen
PROPS
