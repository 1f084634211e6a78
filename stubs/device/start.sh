#!/bin/bash
# Builds the project, then starts the game on the device stand-in (Robolectric) with the stand-in
# server; type commands on standard input (see README.md).
set -euo pipefail
cd "$(dirname "$0")/../.."
mvn -q -B -DskipTests test-compile dependency:build-classpath -DincludeScope=test -Dmdep.outputFile=target/device-cp.txt >&2
exec java -Drobolectric.usePreinstrumentedJars=false \
  -cp "target/test-classes:target/classes:$(cat target/device-cp.txt):target/aar/monitor/classes.jar:target/aar/espresso-idling-resource/classes.jar" \
  vn.garbefen.tuyetthevolam.device.DeviceStandIn
