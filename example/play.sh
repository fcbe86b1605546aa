#!/usr/bin/env bash
# Builds the SDK and the example host app, then plays one session under Robolectric. Each argument
# is one bridge call: "name", "name key=value ...", "name {json}" or "name N" (an int argument);
# "@grant" / "@deny" answer the last permission request; "@click N" clicks button N of the dialog on
# screen.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q -Pexample process-test-classes >&2
exec java -Drobolectric.usePreinstrumentedJars=false \
  -cp "target/example-classes:target/test-classes:target/classes:$(cat target/example.classpath)" \
  com.example.host.Session "$@"
