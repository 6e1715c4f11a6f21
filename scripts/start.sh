#!/usr/bin/env bash
# Starts the app here: the local Parse server with its seed records, then MainActivity under
# Robolectric (src/test/java/com/draritro/RedeemerPro/StartApp.java), which prints the home screen
# and saves target/home.png. Stops the server when done.
set -euo pipefail
cd "$(dirname "$0")/.."
bash stubs/parse-server/parse-server.sh start
trap 'bash stubs/parse-server/parse-server.sh stop' EXIT
mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
