#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the Android libraries that Maven fetched as
# AAR/apklib files, puts their classes on the class path, and links the app's resources with theirs
# through Debian's aapt into R.java and a resource package that Robolectric loads.
set -euo pipefail
T=target
AARS=$T/aars
mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/merged-assets
res_args=(); pkgs=()
for f in $AARS/*.aar $AARS/*.apklib; do
  [ -e "$f" ] || continue
  name=$(basename "${f%.*}")
  d=$AARS/$name
  if [ ! -e "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$f" -d "$d"
    case "$name" in
      androidx.*) out=$T/test-classes ;;   # Robolectric's own AARs: test class path only
      *) out=$T/classes ;;
    esac
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -e "$j" ] && [[ "$f" == *.aar ]] && unzip -q -o "$j" -d "$out"
    done
    touch "$d/.done"
  fi
  case "$name" in androidx.*) continue ;; esac
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
  [ -d "$d/assets" ] && cp -r "$d/assets/." $T/merged-assets/
done

# viewpagerindicator ships as an apklib: its sources are compiled with the app.
vpi=$AARS/com.viewpagerindicator.library
if [ -d "$vpi/src" ] && [ ! -d $T/generated-sources/viewpagerindicator ]; then
  cp -r "$vpi/src" $T/generated-sources/viewpagerindicator
  # its private hasDividerBeforeChildAt clashes with a hidden framework method of android-all
  sed -i 's/hasDividerBeforeChildAt/hasDividerBeforeChild/g' \
    $T/generated-sources/viewpagerindicator/com/viewpagerindicator/IcsLinearLayout.java
fi

[ -d src/main/assets ] && cp -r src/main/assets/. $T/merged-assets/
[ -f src/main/AndroidManifest.xml ] || { echo "no manifest yet: aapt skipped"; exit 0; }
app_res=(); [ -d src/main/res ] && app_res=(-S src/main/res)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay \
  -J $T/generated-sources/r \
  -M src/main/AndroidManifest.xml \
  "${app_res[@]}" "${res_args[@]}" \
  -A $T/merged-assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  ${extra:+--extra-packages "$extra"} \
  -F $T/resources.ap_
