#!/usr/bin/env bash
# Unpacks the AARs (classes into target/classes), links all resources with Debian's aapt (R for the app,
# com.rmall.rmall and each library package), writes Robolectric's test config.
set -e
t=target; mkdir -p $t/classes $t/generated-sources/r $t/test-classes/com/android/tools
res=(); pk=(com.rmall.rmall)
for a in $t/aar/*.aar; do d=${a%.aar}; [ -d "$d" ] || unzip -qo "$a" -d "$d"; done
for d in $t/aar/*/; do
  [ -f "$d/classes.jar" ] && (cd $t/classes && unzip -qo "../../$d/classes.jar" -x 'META-INF/*' >/dev/null 2>&1 || true)
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  # packages whose R the sources already hold keep it
  [ -n "$p" ] && [ -f "src/main/java/${p//.//}/R.java" ] && continue
  [ -n "$p" ] && [ -d "$d/res" ] && pk+=("$p")
done
extra=$(IFS=:; echo "${pk[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/resources.ap_ --extra-packages $extra
cat > $t/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.elrevik.chatapp
P
