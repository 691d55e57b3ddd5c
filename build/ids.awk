# Reads src/main/java/com/selnorio/dev/R.java (first file) and prints "type name id" for each
# resource that the refs file (second file, lines "R.type.name") names; a styleable named
# there pins the attrs of its array.
FNR == NR {
	if ($0 ~ /public static final class /) { type = $5; next }
	if ($0 ~ /int\[\]/) {
		name = $5; sub(/ =.*/, "", name)
		list = $0; sub(/.*\{/, "", list); sub(/\}.*/, "", list); gsub(/R\.attr\.| /, "", list)
		styleable[name] = list; next
	}
	if ($0 ~ /public static final int /) {
		name = $5; val = $7; sub(/;/, "", val)
		if (type != "styleable") id[type "/" name] = val
	}
	next
}
{
	split($0, p, "."); t = p[2]; n = p[3]
	if (t == "styleable") {
		if (n in styleable) { c = split(styleable[n], a, ","); for (i = 1; i <= c; i++) pin["attr/" a[i]] = 1 }
	} else if ((t "/" n) in id) pin[t "/" n] = 1
}
END { for (k in pin) { split(k, q, "/"); printf "%s %s %d\n", q[1], q[2], id[k] } }
