#!/usr/bin/env bash
# Unpacks the AARs onto the class paths, pins app.resource's ids in a generated public.xml, runs aapt
# (R classes and target/resources.ap_) and tells Robolectric where the resources are.
set -e
t=target
r=$1
mkdir -p $t/aar $t/classes $t/test-classes/com/android/tools $t/public/values "$r"
res=()
for a in $t/aars/main/*.aar; do
  d=$t/aar/$(basename $a .aar)
  rm -rf $d
  unzip -qo $a -d $d
  unzip -qo $d/classes.jar -d $t/classes
  if [ -d $d/res ]; then res+=(-S $d/res); fi
done
for a in $t/aars/test/*.aar; do
  [ -e $t/aars/main/$(basename $a) ] && continue
  unzip -qo $a classes.jar -d $t/aar/test
  unzip -qo $t/aar/test/classes.jar -d $t/test-classes
done

# One source of numbers: each constant of DrawableIds and LayoutIds becomes a public id.
pin() {
  sed -n "s/.* int \([a-z0-9_]*\) = \(0x[0-9a-f]*\);/  <public type=\"$1\" name=\"\1\" id=\"\2\"\/>/p" "$2"
}
{
  echo '<resources>'
  pin drawable src/main/java/app/resource/DrawableIds.java
  pin layout src/main/java/app/resource/LayoutIds.java
  echo '</resources>'
} > $t/public/values/public.xml

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -S $t/public "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J "$r" -F $t/resources.ap_ \
  --extra-packages androidx.appcompat:androidx.appcompat.resources:androidx.core:com.bumptech.glide

pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml)
cat > $t/test-classes/com/android/tools/test_config.properties <<END
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=$pkg
END
