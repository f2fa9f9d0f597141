#!/usr/bin/env bash
# The Android steps Maven has no plugin for, run by exec-maven-plugin at generate-sources
# (see pom.xml, which passes the settings below as environment variables):
#  1. unpack each AAR (without jni/), put its classes.jar and libs/*.jar into the class output
#     (test-only AARs into the test class output), and rewrite its resources for aapt v1;
#  2. copy the app's res/ (navigation graphs moved to xml/), run one `aapt package` for the app and
#     every AAR, giving the app's R (plus R.navigation) and the resource package Robolectric reads;
#  3. write an R for each library package, holding only that library's symbols with the app's values.
# Steps are skipped when their inputs have not changed since the last run.
set -euo pipefail

: "${WORK_DIR:?}" "${CLASSES_DIR:?}" "${TEST_CLASSES_DIR:?}" "${MAIN_AARS:?}" "${TEST_AARS:?}"
: "${MANIFEST:?}" "${RES_DIR:?}" "${ASSETS_DIR:?}" "${APP_PACKAGE:?}" "${FRAMEWORK_RES:?}" "${R_DIR:?}" "${RES_APK:?}"

script="${BASH_SOURCE[0]}"
lib_r_awk="$(dirname "$script")/library-r.awk"
log() { [[ -n ${QUIET:-} ]] || echo "[android-build] $*"; }
die() { echo "[android-build] ERROR: $*" >&2; exit 1; }

command -v aapt >/dev/null || die "aapt not found (apt-get install -y aapt android-framework-res unzip)"
command -v unzip >/dev/null || die "unzip not found (apt-get install -y unzip)"
[[ -f $FRAMEWORK_RES ]] || die "$FRAMEWORK_RES not found (apt-get install -y android-framework-res)"
[[ -f $MANIFEST ]] || die "$MANIFEST not found"

aars_of() { tr ':' '\n' < "$1" | grep '\.aar$' || true; }
mapfile -t main_aars < <(aars_of "$MAIN_AARS")
mapfile -t test_aars < <(aars_of "$TEST_AARS" | grep -vxF -f <(printf '%s\n' "${main_aars[@]}") || true)

aar_dir="$WORK_DIR/aar"
stamp="$WORK_DIR/aars.stamp"
wanted=$( { printf '%s\n' "${main_aars[@]}" -- "${test_aars[@]}"; cat "$script" "$lib_r_awk" | sha1sum; } )

# aapt v1 rejects three forms newer AARs use; rewrite them in the unpacked copy.
fix_res() {
  local res=$1
  [[ -d $res ]] || return 0
  # format= on an android: attr inside declare-styleable; the <id name="x"/> shorthand
  find "$res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
    -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g'
  # "@id/x" naming an id declared later in the same file
  find "$res" -name '*.xml' -not -path '*/values*' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
}

unpack() { # aar dir classes-output
  local aar=$1 dir=$2 out=$3
  unzip -qq -o "$aar" -d "$dir"
  rm -rf "$dir/jni"   # Android-only native libraries
  if [[ -f $dir/classes.jar ]]; then unzip -qq -o "$dir/classes.jar" -d "$out"; fi
  for jar in "$dir"/libs/*.jar; do
    if [[ -f $jar ]]; then unzip -qq -o "$jar" -d "$out"; fi
  done
  fix_res "$dir/res"
}

if [[ ! -f $stamp || "$(cat "$stamp")" != "$wanted" || ! -d $CLASSES_DIR ]]; then
  log "unpacking ${#main_aars[@]} AARs (+${#test_aars[@]} test-only)"
  # an emptied class output, so no class of an older library version survives
  rm -rf "$aar_dir" "$CLASSES_DIR" "$TEST_CLASSES_DIR" "$stamp"
  mkdir -p "$aar_dir/main" "$aar_dir/test" "$CLASSES_DIR" "$TEST_CLASSES_DIR"
  i=0
  for aar in "${main_aars[@]}"; do
    i=$((i + 1)); unpack "$aar" "$aar_dir/main/$(printf %03d $i)-$(basename "$aar" .aar)" "$CLASSES_DIR"
  done
  for aar in "${test_aars[@]}"; do
    i=$((i + 1)); unpack "$aar" "$aar_dir/test/$(printf %03d $i)-$(basename "$aar" .aar)" "$TEST_CLASSES_DIR"
  done
  rm -f "$CLASSES_DIR/META-INF/MANIFEST.MF" "$TEST_CLASSES_DIR/META-INF/MANIFEST.MF"
  printf '%s\n' "$wanted" > "$stamp"
fi

# Resources: skip when nothing aapt reads is newer than its last output.
lib_dirs=()
if [[ -d $aar_dir/main ]]; then mapfile -t lib_dirs < <(find "$aar_dir/main" -mindepth 1 -maxdepth 1 -type d | sort); fi
app_r="$R_DIR/${APP_PACKAGE//.//}/R.java"
if [[ -f $RES_APK && -f $app_r && -z $(find "$MANIFEST" "$stamp" "$script" "$lib_r_awk" "$RES_DIR" "$ASSETS_DIR" -newer "$RES_APK" -print -quit 2>/dev/null) ]]; then
  log "resources up to date"
  exit 0
fi

log "running aapt"
res_copy="$WORK_DIR/res"
rm -rf "$res_copy" "$R_DIR" "$RES_APK"
mkdir -p "$res_copy" "$R_DIR" "$WORK_DIR/symbols"
if [[ -d $RES_DIR ]]; then cp -R "$RES_DIR"/. "$res_copy"/; fi
# aapt v1 has no navigation type: graphs go to xml/ (same qualifiers), @navigation/ becomes @xml/
nav_graphs=()
for nav in "$res_copy"/navigation*; do
  [[ -d $nav ]] || continue
  xml="$res_copy/xml${nav#"$res_copy"/navigation}"
  mkdir -p "$xml"
  for f in "$nav"/*.xml; do
    if [[ -f $f ]]; then nav_graphs+=("$(basename "$f" .xml)"); mv "$f" "$xml"/; fi
  done
  rmdir "$nav"
done
find "$res_copy" -name '*.xml' -print0 | xargs -0 -r sed -i -e 's#@navigation/#@xml/#g'
fix_res "$res_copy"

args=(package -f -m --auto-add-overlay --no-version-vectors -M "$MANIFEST" -I "$FRAMEWORK_RES"
      --custom-package "$APP_PACKAGE" -S "$res_copy")
for d in "${lib_dirs[@]}"; do
  if [[ -d $d/res && -n $(ls -A "$d/res") ]]; then args+=(-S "$d/res"); fi
done
if [[ -d $ASSETS_DIR ]]; then args+=(-A "$ASSETS_DIR"); fi
for d in "${lib_dirs[@]}"; do
  if [[ -d $d/assets ]]; then args+=(-A "$d/assets"); fi
done
args+=(-J "$R_DIR" --output-text-symbols "$WORK_DIR/symbols" -F "$RES_APK.tmp")
aapt "${args[@]}" || die "aapt package failed"
symbols="$WORK_DIR/symbols/R.txt"

# R.navigation: the graphs' ids as aapt gave them under R.xml
if ((${#nav_graphs[@]})); then
  nav_class=$(printf '%s\n' "${nav_graphs[@]}" | sort -u | awk -v symbols="$symbols" '
    BEGIN { while ((getline l < symbols) > 0) { split(l, f, " "); if (f[2] == "xml") xml[f[3]] = f[4] } }
    { if ($1 in xml) body = body "        public static final int " $1 "=" xml[$1] ";\n" }
    END { printf "    public static final class navigation {\n%s    }\n", body }')
  last=$(tail -n 1 "$app_r")
  [[ $last == "}" ]] || die "unexpected end of $app_r"
  sed -i '$d' "$app_r"
  printf '%s\n}\n' "$nav_class" >> "$app_r"
fi

# One R per library package: that library's R.txt symbols, with the app's values.
lib_args=()
for d in "${lib_dirs[@]}"; do
  [[ -s $d/R.txt && -f $d/AndroidManifest.xml ]] || continue
  pkg=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n -E 's/.*<manifest[^>]*[[:space:]]package="([^"]+)".*/\1/p')
  [[ -n $pkg && $pkg != "$APP_PACKAGE" ]] || continue
  mkdir -p "$R_DIR/${pkg//.//}"
  lib_args+=("pkg=$pkg" "$d/R.txt")
done
if ((${#lib_args[@]})); then
  awk -v rdir="$R_DIR" -v quiet="${QUIET:-}" -f "$lib_r_awk" "$symbols" "${lib_args[@]}"
fi
mv "$RES_APK.tmp" "$RES_APK"   # last, so an interrupted run is redone
log "R classes written to $R_DIR"
