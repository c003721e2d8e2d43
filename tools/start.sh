#!/usr/bin/env bash
# README's start command: builds the app if needed, then hosts it in Robolectric (com.eldatec.host.AppHost) with
# the server stand-in on 127.0.0.1 seeded from the given file; commands are read from standard input.
#   bash tools/start.sh [seed.json] [outDir]
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
seed=$(realpath "${1:-$root/stubs/server/seed.json}")
out=$(realpath -m "${2:-$root/app/target/apphost}")
cd "$root"
mvn -B -q -DskipTests install >&2
mvn -B -q -pl app dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/apphost.cp >&2
cd app
exec java -Drobolectric.usePreinstrumentedJars=false -cp "target/test-classes:target/classes:$(cat target/apphost.cp)" \
  com.eldatec.host.AppHost "$seed" "$out"
