#!/usr/bin/env bash
# Android resource steps for the Maven build (Debian's aapt v1 + framework-res, no Android SDK).
#
#   android-res.sh prepare-aars AARS_DIR [MAX_SDK]
#       AARS_DIR/<one dir per unpacked AAR>/{res,R.txt,AndroidManifest.xml}
#       Rewrites AAR res written for aapt2 into something aapt v1 accepts:
#         * drops res/*-vN dirs with N > MAX_SDK (default 29 = Debian's framework-res.apk): they reference
#           framework resources the -I framework lacks (@android:color/system_neutral1_1000, ...)
#         * values:  <id name="x"/>                     -> <item type="id" name="x"/>
#         * values:  <attr format="..." name="android:y"/> -> <attr name="android:y"/>
#         * values:  <dimen name="z">30%</dimen>           -> <item name="z" type="dimen" format="fraction">30%</item>
#         * <macro name="m">v</macro> (material >= 1.7): every @macro/m replaced by v, definitions removed
#
#   android-res.sh package MANIFEST APP_RES AARS_DIR FRAMEWORK OUT_R_DIR OUT_APK OUT_IDS_DIR ASSETS_DIR [PACKAGE...]
#       Generates R.java for the app package and for every AAR package (--extra-packages),
#       and the binary resources OUT_APK (aapt package -F). App res has the highest priority,
#       AAR res dirs follow (--auto-add-overlay). A last overlay OUT_IDS_DIR declares every id that the
#       app XML creates with @+id/ and every id in the AARs' R.txt: aapt v1 rejects @id/x before the
#       @+id/x that creates it (aapt2 allows it), and a <public> id must be declared in values.
#       The app package's R.java is also copied to OUT_R_DIR-app (kapt's only R source).
set -euo pipefail

cmd=${1:?usage: android-res.sh prepare-aars|package ...}
shift

gen_ids() { # gen_ids OUT_XML < names
  { echo '<?xml version="1.0" encoding="utf-8"?>'
    echo '<resources>'
    sort -u | sed 's#.*#    <item type="id" name="&"/>#'
    echo '</resources>'
  } > "$1"
}

case "$cmd" in
prepare-aars)
  aars=${1:?AARS_DIR}; max_sdk=${2:-29}
  for d in "$aars"/*/; do
    [ -d "$d/res" ] || continue
    stamp="$d/.aapt1-prepared"
    [ -e "$stamp" ] && continue
    # res dirs for a newer API than the -I framework (values-v31, color-v31, ...) reference framework
    # resources it lacks (@android:color/system_neutral1_1000, ...): drop them
    for r in "$d"/res/*/; do
      v=$(basename "$r" | sed -n 's/.*-v\([0-9][0-9]*\)$/\1/p')
      if [ -n "$v" ] && [ "$v" -gt "$max_sdk" ]; then rm -rf "$r"; fi
    done
    find "$d/res" -path '*/values*/*.xml' -type f -print0 | xargs -0 -r sed -i -E \
      -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' \
      -e 's#<dimen name="([^"]+)">([-0-9.]+%p?)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g'
    # <macro name="m">v</macro> (aapt2 only): inline every @macro/m reference, then drop the definitions
    if grep -rqs '<macro ' "$d/res"; then
      script=$(mktemp)
      grep -rhoE '<macro name="[^"]+">[^<]*</macro>' "$d/res" | sed -E 's#<macro name="([^"]+)">([^<]*)</macro>#\1\t\2#' |
        while IFS=$'\t' read -r n v; do
          printf 's#@macro/%s([^A-Za-z0-9_]|$)#%s\\1#g\n' "$n" "$(printf '%s' "$v" | sed -e 's/[\\&#]/\\&/g')"
        done > "$script"
      find "$d/res" -name '*.xml' -type f -print0 | xargs -0 -r sed -i -E -f "$script"
      find "$d/res" -path '*/values*/*.xml' -type f -print0 | xargs -0 -r sed -i -E 's#<macro name="[^"]+">[^<]*</macro>##g'
      rm -f "$script"
    fi
    touch "$stamp"
  done
  ;;
package)
  manifest=${1:?MANIFEST}; app_res=${2:?APP_RES}; aars=${3:?AARS_DIR}; framework=${4:?FRAMEWORK}
  out_r=${5:?OUT_R_DIR}; out_apk=${6:?OUT_APK}; out_ids=${7:?OUT_IDS_DIR}; assets=${8:?ASSETS_DIR}
  shift 8   # the rest: packages with no AAR of their own that still get an R (stand-ins of AAR libraries)
  command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
  [ -f "$framework" ] || { echo "framework not found: $framework" >&2; exit 1; }
  args=(-S "$app_res")
  pkgs=()
  pkgs+=("$@")
  for dir in "$aars"; do
    for d in "$dir"/*/; do
      [ -f "$d/AndroidManifest.xml" ] || continue
      p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
      [ -n "$p" ] || continue
      pkgs+=("$p")   # an R class for every library package, even one without res
      if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        args+=(-S "$d/res")
      fi
    done
  done
  mkdir -p "$out_ids/values"
  { grep -rhoE '@\+id/[A-Za-z0-9_]+' "$app_res" | sed 's#@+id/##' || true
    for dir in "$aars"; do cat "$dir"/*/R.txt 2>/dev/null | sed -n 's/^int id \([A-Za-z0-9_]*\) .*/\1/p'; done
  } | gen_ids "$out_ids/values/ids.xml"
  args+=(-S "$out_ids")
  extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
  rm -rf "$out_r"; mkdir -p "$out_r" "$(dirname "$out_apk")"
  aapt package -f -m --auto-add-overlay \
    -M "$manifest" -I "$framework" "${args[@]}" $([ -d "$assets" ] && echo -A "$assets") \
    --extra-packages "$extra" -J "$out_r" -F "$out_apk"
  # the app package's R alone (for kapt, which only needs the app's ids in annotations)
  app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -1)
  app_r_dir="${out_r%/}-app/${app_pkg//.//}"
  rm -rf "${out_r%/}-app"; mkdir -p "$app_r_dir"; cp "$out_r/${app_pkg//.//}/R.java" "$app_r_dir/"
  ;;
*)
  echo "unknown command $cmd" >&2; exit 2 ;;
esac
