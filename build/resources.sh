#!/usr/bin/env bash
# Build step: checks that public.xml pins every R name the code uses to R.java's id, packages the
# manifest and res/ with Debian's aapt into the resource APK that Robolectric loads, generates
# cn.taldeno.core.R from the same table, and fails when the table gives a pinned name another id.
# Usage: resources.sh FRAMEWORK_RES APK_OUT JAVA_OUT
set -euo pipefail
cd "$(dirname "$0")/.."
framework=$1 apk=$2 out=$3
bash build/pin-ids.sh --check
gen=$out/cn/taldeno/core
mkdir -p "$gen" "$(dirname "$apk")"
# Debian's aapt writes R.java straight into the -J folder.
aapt package -f -M src/main/AndroidManifest.xml -S src/main/res -I "$framework" -F "$apk" \
	-J "$gen" --custom-package cn.taldeno.core
# pinned "type name 0xid" against the generated "type name 0xid"
awk '{ if (match($0, /type="[a-z]+" name="[A-Za-z0-9_]+" id="0x[0-9a-f]+"/)) {
		split(substr($0, RSTART, RLENGTH), f, "\""); print f[2], f[4], f[6] } }' \
	src/main/res/values/public.xml | sort > "$gen/pinned.txt"
awk '/public static final class / { t = $5 }
	/public static final int [A-Za-z0-9_]+=0x/ { s = $5; split(s, f, "="); sub(/;.*/, "", f[2]); print t, f[1], tolower(f[2]) }' \
	"$gen/R.java" | sort > "$gen/table.txt"
bad=$(awk 'NR == FNR { t[$1] = $2; next } t[$1] != $2 { print $1 ": " $2 " in R.java, " (t[$1] ? t[$1] : "missing") " in the table" }' \
	<(awk '{print $1"/"$2, $3}' "$gen/table.txt") <(awk '{print $1"/"$2, $3}' "$gen/pinned.txt"))
if [ -n "$bad" ]; then echo "resource ids differ from R.java:" >&2; echo "$bad" >&2; exit 1; fi
