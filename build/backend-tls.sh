#!/usr/bin/env bash
# Makes the backend replacement's TLS key for www.realty-api.example (<dir>/backend-tls.p12) and a
# trust store holding its certificate (<dir>/backend-trust.p12), which the tests' JVM trusts
# (surefire's argLine). Run by Maven before the tests; does nothing when both are there.
set -euo pipefail
dir=$1
[ -f "$dir/backend-tls.p12" ] && [ -f "$dir/backend-trust.p12" ] && exit 0
mkdir -p "$dir"
rm -f "$dir/backend-tls.p12" "$dir/backend-trust.p12" "$dir/backend.crt"
keytool -genkeypair -alias backend -keyalg RSA -keysize 2048 -validity 3650 -dname CN=www.realty-api.example \
	-ext san=dns:www.realty-api.example -storetype PKCS12 -keystore "$dir/backend-tls.p12" -storepass changeit
keytool -exportcert -alias backend -keystore "$dir/backend-tls.p12" -storepass changeit -file "$dir/backend.crt"
keytool -importcert -noprompt -alias backend -file "$dir/backend.crt" -storetype PKCS12 \
	-keystore "$dir/backend-trust.p12" -storepass changeit
