#!/usr/bin/env bash
# Starts the program with the licence-server stand-in (stubs/licensing/LicenceServer.java), which
# always answers "Invalid", and stops the stand-in when the window closes.
set -e
cd "$(dirname "$0")/.."
java stubs/licensing/LicenceServer.java &
server=$!
trap 'kill $server' EXIT
until (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null; do kill -0 $server; sleep 0.2; done
mvn -B -q -Pstandin javafx:run
