#!/bin/sh
# Starts the box under Robolectric (the host's stand-in); device settings go as -D options, e.g.
#   ./start-box.sh -Dzennenix.xcserver.host=127.0.0.1 -Dzennenix.xcserver.port=6001 -Dxcplayer.volume=7
cd "$(dirname "$0")" || exit 1
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt || exit 1
PATH="$PWD/stubs/bin:$PATH" exec java -Drobolectric.usePreinstrumentedJars=false "$@" \
	-cp "target/test-classes:target/classes:target/aar/monitor/classes.jar:target/aar/idling/classes.jar:$(cat target/cp.txt)" \
	org.junit.runner.JUnitCore com.zennenix.xcserver.BoxStart
