#!/bin/bash
# Starts the stand-in servers (stubs/StubServer.java), runs the command given to it, then stops them.
cd "$(dirname "$0")/.."
java stubs/StubServer.java &
stub=$!
for i in $(seq 1 200); do
    (echo > /dev/tcp/127.0.0.1/443) 2>/dev/null && break
    sleep 0.3
done
"$@"
rc=$?
kill $stub
exit $rc
