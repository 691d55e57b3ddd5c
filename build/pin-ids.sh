#!/usr/bin/env bash
# Writes src/main/res/values/public.xml: every resource that the code names through R is pinned
# to its id in the committed R.java (com.selnorio.dev.R), so the packaged table and R.java agree.
# Each pinned id is also declared in values/ids.xml: Debian's aapt takes a public id only from a
# values declaration, not from a layout's @+id.
# With --check it writes nothing and fails when either file differs from what it would write.
set -euo pipefail
cd "$(dirname "$0")/.."
pub=src/main/res/values/public.xml ids=src/main/res/values/ids.xml
refs=$(mktemp) new=$(mktemp) newids=$(mktemp)
trap 'rm -f "$refs" "$new" "$newids"' EXIT
grep -rhoE '\bR\.(anim|array|attr|bool|color|dimen|drawable|id|integer|layout|raw|string|style|styleable)\.[A-Za-z0-9_]+' \
	--include=*.java --exclude=R.java src/main/java stubs/java | sort -u > "$refs"
{
	echo '<?xml version="1.0" encoding="utf-8"?>'
	echo '<!-- Written by build/pin-ids.sh from the code'"'"'s R references and R.java. -->'
	echo '<resources>'
	awk -f build/ids.awk src/main/java/com/selnorio/dev/R.java "$refs" | sort |
		awk '{printf "\t<public type=\"%s\" name=\"%s\" id=\"0x%08x\" />\n", $1, $2, $3}'
	echo '</resources>'
} > "$new"
{
	echo '<?xml version="1.0" encoding="utf-8"?>'
	echo '<!-- Written by build/pin-ids.sh: the ids that public.xml pins. -->'
	echo '<resources>'
	sed -nE 's/.*type="id" name="([A-Za-z0-9_]+)".*/\t<item type="id" name="\1" \/>/p' "$new"
	echo '</resources>'
} > "$newids"
if [ "${1:-}" = --check ]; then
	cmp -s "$new" "$pub" && cmp -s "$newids" "$ids" ||
		{ echo "$pub does not pin the code's R names to R.java's ids: run build/pin-ids.sh" >&2; exit 1; }
else
	cp "$new" "$pub"
	cp "$newids" "$ids"
fi
