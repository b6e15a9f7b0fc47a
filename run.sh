#!/usr/bin/env bash
# Starts the suite in MicroEmulator's window: ./run.sh [storage folder, default ./storage]
set -euo pipefail
cd "$(dirname "$0")"
STORAGE="$(mkdir -p "${1:-storage}" && cd "${1:-storage}" && pwd)"

if [ ! -f target/eaglenet.jar ] || [ ! -f target/classpath.txt ]; then
	mvn -B -q -DskipTests package
fi
CP="target/eaglenet.jar:$(cat target/classpath.txt)"

mkdir -p "$STORAGE/.microemulator/filesystem/C:" "$STORAGE/.microemulator/filesystem/E:"
cp stubs/asoundrc "$STORAGE/.asoundrc"

# BlueCove's emulated Bluetooth device server, on loopback
PIDS=()
stop() { # the receiver first, then the server it talks to
	for ((i = ${#PIDS[@]} - 1; i >= 0; i--)); do
		kill "${PIDS[i]}" 2>/dev/null || true
		wait "${PIDS[i]}" 2>/dev/null || true
	done
}
trap stop EXIT
trap 'exit 143' INT TERM
java -Djava.rmi.server.hostname=127.0.0.1 -cp "$CP" com.intel.bluetooth.emu.EmuServer --port 8090 &
PIDS+=($!)
for _ in $(seq 1 50); do
	(exec 3<>/dev/tcp/127.0.0.1/8090) 2>/dev/null && break
	sleep 0.2
done
# the OBEX Object Push receiver stand-in: files sent over Bluetooth land in <storage>/inbox
java -Dbluecove.stack=emulator -cp "$CP" peer.ObexPushReceiver "$STORAGE/inbox" &
PIDS+=($!)

HOME="$STORAGE" java -Duser.home="$STORAGE" -Dbluecove.stack=emulator -cp "$CP" \
	org.microemu.app.Main --impl org.microemu.cldc.file.FileSystem --appclassloader system --quit \
	chen.chen_2 --propertiesjad src/main/jad/eaglenet.jad
