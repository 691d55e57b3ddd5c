#!/usr/bin/env bash
# Runs a command with the push server up: starts Debian's prosody with stubs/prosody/prosody.cfg.lua
# (data, pid and log in target/prosody), waits until it listens on 127.0.0.1:5222, runs the command
# and stops prosody again. The backend replacement is started in-process by the tests themselves.
# Usage: bash stubs/with-push-server.sh mvn -B test
set -u
cd "$(dirname "$0")/.."
export PROSODY_DATA="$PWD/target/prosody"
mkdir -p "$PROSODY_DATA"
prosody -F --config stubs/prosody/prosody.cfg.lua > "$PROSODY_DATA/stdout.log" 2>&1 &
pid=$!
trap 'kill $pid 2>/dev/null; wait $pid 2>/dev/null' EXIT
for _ in $(seq 50); do
	(exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null && break
	sleep 0.2
done
"$@"
