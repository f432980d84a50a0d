#!/usr/bin/env bash
# Starts and stops the stand-ins for the outside servers, which can't be had here:
#   MskStub.java   the MSK reporting server (res.MSKRepAddr) on http://127.0.0.1:8099/msk
#   LdapStub.java  the LDAP and AD directories (ic4a.ldapHost, ic4a.adHost) on ldap://127.0.0.1:10389
# Pid files and logs go to .stubs/ of the checkout.
#   bash stubs/stubs.sh start|stop
set -euo pipefail
cd "$(dirname "$0")/.."
ROOT=$(pwd)
RUN="$ROOT/.stubs"
UNBOUNDID_VERSION=7.0.6
JAR="$RUN/unboundid-ldapsdk-$UNBOUNDID_VERSION.jar"

log() { echo "[stubs] $*"; }

alive() { [ -f "$RUN/$1.pid" ] && kill -0 "$(cat "$RUN/$1.pid")" 2>/dev/null; }

# start_one NAME PORT COMMAND...: starts COMMAND in the background, waits until PORT answers
start_one() {
    local name=$1 port=$2; shift 2
    if alive "$name"; then log "$name already running"; return 0; fi
    nohup "$@" >"$RUN/$name.out" 2>&1 &
    echo $! >"$RUN/$name.pid"
    for _ in $(seq 120); do
        if ! alive "$name"; then log "$name failed to start:"; tail -n 20 "$RUN/$name.out" >&2; return 1; fi
        if (exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null; then log "$name on port $port"; return 0; fi
        sleep 0.5
    done
    log "$name does not answer on port $port"; stop_one "$name"; return 1
}

stop_one() {
    if alive "$1"; then
        local pid; pid=$(cat "$RUN/$1.pid")
        kill "$pid"
        for _ in $(seq 20); do kill -0 "$pid" 2>/dev/null || break; sleep 0.5; done
        kill -0 "$pid" 2>/dev/null && kill -9 "$pid"
        log "$1 stopped"
    fi
    rm -f "$RUN/$1.pid"
}

case "${1:-}" in
    start)
        mkdir -p "$RUN"
        if [ ! -f "$JAR" ]; then
            log "fetching the UnboundID LDAP SDK $UNBOUNDID_VERSION"
            (cd "$RUN" && mvn -B -q dependency:copy -Dartifact=com.unboundid:unboundid-ldapsdk:$UNBOUNDID_VERSION -DoutputDirectory="$RUN")
        fi
        start_one msk 8099 java stubs/MskStub.java 8099 "$RUN/msk.log"
        start_one ldap 10389 java -cp "$JAR" stubs/LdapStub.java 10389
        ;;
    stop) stop_one msk; stop_one ldap ;;
    *) echo "usage: $0 start|stop" >&2; exit 2 ;;
esac
