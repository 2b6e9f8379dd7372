#!/bin/bash
# Builds LogView if needed and starts it on Linux with the stand-ins of stubs/:
# the `reg` stand-in on the PATH and the placeholder rxtxSerial library; under
# Xvfb when there is no display.
set -e
root=$(cd "$(dirname "$0")/.." && pwd)
cd "$root"
mvn -q -B -DskipTests compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
stubs/build-natives.sh
export PATH="$root/stubs/reg:$PATH"
cmd=(java -Djava.library.path=target/native $JAVA_OPTS -cp "target/classes:$(cat target/classpath.txt)"
	com.valtabex.logview.controler.ApplicationController "$@")
if [ -z "$DISPLAY" ]; then exec xvfb-run -a -s "-screen 0 1280x1024x24" "${cmd[@]}"; else exec "${cmd[@]}"; fi
