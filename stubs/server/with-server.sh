#!/bin/bash
# Runs a command with the stub server (server.py) up on 127.0.0.1:80/443, and stops the server after it.
# Usage: bash stubs/server/with-server.sh mvn -B test
cd "$(dirname "$0")/../.."
rm -f stubs/server/.run/server.pid; mkdir -p stubs/server/.run
python3 stubs/server/server.py > stubs/server/.run/server.log 2>&1 &
SERVER_PID=$!
trap 'kill $SERVER_PID 2>/dev/null' EXIT
for i in $(seq 100); do
  [ -f stubs/server/.run/server.pid ] && break
  kill -0 $SERVER_PID 2>/dev/null || { cat stubs/server/.run/server.log; exit 1; }
  sleep 0.1
done
"$@"
