#!/usr/bin/env bash
# Hand smoke check of the stub server (not a test): compiles it, starts it on spare ports, logs in
# with a wrong and the right password, and stops it. Run from the project root.
set -e
j=~/.m2/repository/com/fasterxml/jackson/core
cp=$j/jackson-databind/2.18.2/jackson-databind-2.18.2.jar:$j/jackson-core/2.18.2/jackson-core-2.18.2.jar:$j/jackson-annotations/2.18.2/jackson-annotations-2.18.2.jar
out=$(mktemp -d)
javac --release 17 -d "$out" -cp "$cp" stubs/server/stub/*.java
java -cp "$out:$cp" stub.StubServer 18080 18390 stubs/server/seed.json &
pid=$!
trap 'kill $pid' EXIT
sleep 1.5
curl -s http://127.0.0.1:18080/teacher/round3/login.do -d USERNAME=13800000001 -d PASSWORD=wrong; echo
curl -s http://127.0.0.1:18080/teacher/round3/login.do -d USERNAME=13800000001 -d PASSWORD=123456; echo
