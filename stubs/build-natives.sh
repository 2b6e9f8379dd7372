#!/bin/bash
# Builds the native stand-ins of stubs/ into target/native (called by the build and by the start).
set -e
root=$(cd "$(dirname "$0")/.." && pwd)
out="$root/target/native"
mkdir -p "$out"
build() { # build <output> <sources and flags...>
	[ -f "$out/$1" ] && [ -z "$(find "${@:2:1}" -newer "$out/$1")" ] && return
	gcc -shared -fPIC -o "$out/$1" "${@:2}"
}
build librxtxSerial.so "$root/stubs/rxtx/rxtxSerial.c"
build libptylsr.so "$root/stubs/pty/ptylsr.c" -ldl
: "${JAVA_HOME:=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}"
build libFirmwateUpdater.so "$root/stubs/firmware/FirmwareUpdater.c" -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux"
