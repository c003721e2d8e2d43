#!/usr/bin/env bash
# README's start command: builds the app if needed, then hosts it in Robolectric (com.eldatec.host.AppHost) with
# the server stand-in on 127.0.0.1 seeded from the given file; commands are read from standard input.
#   bash tools/start.sh [seed.json] [outDir]
# It builds when nothing was built yet or a source, stub, tool or pom is newer than the last build (app/target/apphost.built);
# the build steps get no standard input, so they leave the piped commands to AppHost.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
seed=$(realpath "${1:-$root/stubs/server/seed.json}")
out=$(realpath -m "${2:-$root/app/target/apphost}")
cd "$root"
stamp=app/target/apphost.built
if [ ! -f $stamp ] || [ ! -s app/target/apphost.cp ] || [ ! -d app/target/test-classes ] || [ -n "$(find src stubs tools pom.xml \
    app/pom.xml build/pom.xml build/*/pom.xml build/sources-out.txt -newer $stamp -print -quit)" ]; then
  mkdir -p app/target && touch $stamp.new
  mvn -B -q -DskipTests install </dev/null >&2
  mvn -B -q -pl app dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/apphost.cp </dev/null >&2
  mv $stamp.new $stamp
fi
cd app
exec java -Drobolectric.usePreinstrumentedJars=false -cp "target/test-classes:target/classes:$(cat target/apphost.cp)" \
  com.eldatec.host.AppHost "$seed" "$out"
