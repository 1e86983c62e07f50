#!/usr/bin/env bash
# Starts the application at http://localhost:8080/ with the stand-ins it needs (see README).
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
CP="target/classes:$(cat target/classpath.txt)"
java -cp "$CP" standin.ldap.LdapDirectory 10389 stubs/standin/ldap/users.ldif &
STANDINS=$!
java -cp "$CP" standin.rtx.RtxServer 8012 &
STANDINS="$STANDINS $!"
java -cp "$CP" standin.cas.CasServer 8090 &
STANDINS="$STANDINS $!"
trap 'kill $STANDINS 2>/dev/null' EXIT
mvn -B jetty:run
