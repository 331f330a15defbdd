#!/usr/bin/env bash
# Run by Maven (generate-sources) in target/: puts each AAR's classes on the class path of its
# scope and has Debian's aapt compile the app's resources with theirs into the R classes and the
# resource package that Robolectric loads.
set -e
base=$1
mkdir -p classes test-classes/com/android/tools generated-sources/r
res=; packages=
for aar in aar/*/*.aar; do
  dir=$(dirname $aar)/$(basename $aar .aar)
  rm -rf $dir; mkdir -p $dir; (cd $dir && jar xf ../../../$aar)
  case $aar in aar/test/*) out=test-classes ;; *) out=classes ;; esac
  (cd $out && jar xf ../$dir/classes.jar)
  if [ -d $dir/res ]; then res="$res -S $dir/res"; fi
  # AAR code reads its own R class, which no classes.jar holds.
  packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $dir/AndroidManifest.xml)"
done
aapt package -f -m --auto-add-overlay -M $base/src/main/AndroidManifest.xml -S $base/src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r \
  --extra-packages ${packages#:} -F resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
  $base/src/main/AndroidManifest.xml $PWD/resources.ap_ com.zennerel.fulldanceanimation \
  > test-classes/com/android/tools/test_config.properties
