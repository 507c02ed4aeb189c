#!/usr/bin/env bash
# Developer check: runs the Kotlin step (its errors in target/kotlin.log), then javac over every Java
# source that is in the build, going on past errors, into target/javac.log. Usage: build/check.sh [path-filter]
cd "$(dirname "$0")/.." && mkdir -p target
mvn -q process-sources > target/kotlin.log 2>&1 || mvn -q initialize > /dev/null 2>&1
[ -f target/cp.txt ] || mvn -q dependency:build-classpath -Dmdep.outputFile=target/cp.txt > /dev/null
find target/src-in stubs target/generated-sources/r -name '*.java' > target/jfiles.txt
rm -rf target/jcheck && mkdir -p target/jcheck
javac -nowarn -encoding UTF-8 -XDshould-stop.ifError=FLOW -Xmaxerrs 100000 -proc:none -d target/jcheck \
  -cp "target/classes:$(cat target/cp.txt)" @target/jfiles.txt > target/javac.log 2>&1
echo "kotlin errors: $(grep -c '^\[ERROR\] e: ' target/kotlin.log)  javac errors: $(grep -c ': error:' target/javac.log)"
[ -n "${1:-}" ] && { grep '^\[ERROR\] e: ' target/kotlin.log | grep -- "$1"; grep -A2 ': error:' target/javac.log | grep -A2 -- "$1"; }
exit 0
