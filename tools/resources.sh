#!/bin/bash
# Unpacks the AARs that Maven copied (classes onto the class path, res into the resource set) and
# runs aapt once over the app's and the AARs' resources: R for every package the code imports,
# and target/resources.ap_ with the test_config.properties through which Robolectric reads it.
set -e
cd "$(dirname "$0")/.."
T=$PWD/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
PACKAGE=com.belvaza.enterprise.standard
EXTRA=cn.drarara.hce:com.belvaza.common.lib:com.belvaza.im.tencent:net.drarara.pay.lib:com.drarara.mobile.ncp.ble.watchdata:cmbapi:com.ant.liao:me.imid.swipebacklayout.lib
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
RES=""
for a in "$T"/aars/*.aar; do
	[ -e "$a" ] || continue
	n=$(basename "$a" .aar)
	d="$T/aar/$n"
	case "$n" in
		androidx.test*) dest="$T/test-classes" ;;
		*) dest="$T/classes" ;;
	esac
	if [ ! -d "$d" ]; then
		mkdir -p "$d"
		unzip -q -o "$a" -d "$d"
		[ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$dest" -x 'META-INF/*' || [ $? = 11 ]
	fi
	if [ "$dest" = "$T/classes" ] && [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
		RES="$RES -S $d/res"
		p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
		[ -n "$p" ] && EXTRA="$EXTRA:$p"
	fi
done
ASSETS=""
[ -d src/main/assets ] && ASSETS="-A src/main/assets"
aapt package -f -m --auto-add-overlay --no-version-vectors \
	-M src/main/AndroidManifest.xml -S src/main/res $RES $ASSETS \
	-I "$FRAMEWORK" -J "$T/generated-sources/r" -F "$T/resources.ap_" \
	--custom-package "$PACKAGE" --extra-packages "$EXTRA"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOT
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=$PACKAGE
EOT
