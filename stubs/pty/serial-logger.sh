#!/bin/bash
# Stand-in for a logger on a serial line (not the device): starts the logger stand-in
# (stubs/java/standin) on a TCP port, bridges a pseudo-terminal to it with socat and holds the
# terminal open, so that the program can close and reopen the port. Runs until stopped.
#   stubs/pty/serial-logger.sh <link> [--port N] [--model M] [--id ID] [--modem] [--address N]
#   stubs/pty/serial-logger.sh <link> --bridge --port N    (the stand-in already listens on N)
# The program then opens <link> as its port; see README, "Serial port".
set -e
root=$(cd "$(dirname "$0")/../.." && pwd)
link=${1:?usage: serial-logger.sh <link> [--bridge] [--port N] [stand-in options]}
shift
port=4001 bridge= args=()
while [ $# -gt 0 ]; do
	case $1 in
		--bridge) bridge=1 ;;
		--port) port=$2; shift ;;
		*) args+=("$1") ;;
	esac
	shift
done
pids=()
trap 'kill "${pids[@]}" 2>/dev/null; rm -f "$link"' EXIT
trap 'exit 143' TERM INT HUP
if [ -z "$bridge" ]; then
	java "$root/stubs/java/standin/LoggerStandIn.java" --port "$port" "${args[@]}" &
	pids+=($!)
	until (exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null; do sleep 0.2; done
fi
socat pty,raw,echo=0,link="$link" "tcp:127.0.0.1:$port" &
pids+=($!)
until [ -e "$link" ]; do sleep 0.05; done
tail -f /dev/null --pid="${pids[-1]}" < "$link" &
pids+=($!)
echo "Logger on $link"
wait
