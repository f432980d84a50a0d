#!/usr/bin/env bash
# iReS: install and start what the program needs, deploy it, run its tests.
#   ./ires.sh start   MariaDB (installed when missing) with database ires and db/schema.sql,
#                     the stand-ins of stubs/, Payara Server 5 with the WAR deployed
#   ./ires.sh stop    stops Payara, the stand-ins and MariaDB
#   ./ires.sh test    start, then the tests against the deployed WAR
set -euo pipefail
cd "$(dirname "$0")"
ROOT=$(pwd)
PAYARA_VERSION=5.2022.5
PAYARA_HOME="$ROOT/.payara/payara5"
ASADMIN="$PAYARA_HOME/bin/asadmin"
DB_NAME=ires DB_USER=ires DB_PASS=ires
export TZ=Europe/Prague

log() { echo "[ires] $*"; }

start_db() {
    if ! command -v mariadbd >/dev/null 2>&1; then
        log "installing MariaDB"
        apt-get update -qq
        DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server mariadb-client >/dev/null
    fi
    # The application runs in Prague time; so does the database's current_date/current_time.
    printf '[mysqld_safe]\ntimezone = Europe/Prague\n' > /etc/mysql/mariadb.conf.d/99-ires.cnf
    if mysqladmin ping >/dev/null 2>&1 && ! mysql -N -u root -e "SELECT @@system_time_zone" | grep -q "^CES\?T$"; then
        service mariadb stop >/dev/null
    fi
    if ! mysqladmin ping >/dev/null 2>&1; then
        log "starting MariaDB"
        service mariadb start >/dev/null
    fi
    for _ in $(seq 30); do mysqladmin ping >/dev/null 2>&1 && break; sleep 1; done
    mysql -u root <<SQL
CREATE DATABASE IF NOT EXISTS $DB_NAME CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS '$DB_USER'@'localhost' IDENTIFIED BY '$DB_PASS';
CREATE USER IF NOT EXISTS '$DB_USER'@'127.0.0.1' IDENTIFIED BY '$DB_PASS';
GRANT ALL ON $DB_NAME.* TO '$DB_USER'@'localhost';
GRANT ALL ON $DB_NAME.* TO '$DB_USER'@'127.0.0.1';
SET GLOBAL log_bin_trust_function_creators = 1;
SQL
    log "loading db/schema.sql"
    mysql -u root "$DB_NAME" < db/schema.sql
}

start_payara() {
    if [ ! -x "$ASADMIN" ]; then
        log "unpacking Payara Server $PAYARA_VERSION"
        command -v unzip >/dev/null || { apt-get update -qq && apt-get install -y -qq unzip >/dev/null; }
        mvn -q dependency:copy -Dartifact=fish.payara.distributions:payara:$PAYARA_VERSION:zip \
            -DoutputDirectory="$ROOT/.payara" -Dmdep.stripVersion=true
        (cd "$ROOT/.payara" && unzip -q payara.zip && rm payara.zip)
    fi
    if ! "$ASADMIN" list-domains 2>/dev/null | grep -q "domain1 running"; then
        log "starting Payara"
        "$ASADMIN" start-domain domain1 >/dev/null
    fi
    # iC4A's LDAP/AD logins: Payara's JNDI builder instantiates the JDK's LDAP context factory, which JDK 17 must export
    if ! "$ASADMIN" list-jvm-options | grep -q 'com.sun.jndi.ldap='; then
        "$ASADMIN" create-jvm-options '[17|]--add-exports=java.naming/com.sun.jndi.ldap=ALL-UNNAMED' >/dev/null
        "$ASADMIN" restart-domain domain1 >/dev/null
    fi
}

deploy() {
    log "building the WAR"
    mvn -q -DskipTests package
    log "deploying"
    "$ASADMIN" deploy --force --contextroot iReS --name iReS target/iReS.war >/dev/null
    log "services:"
    for s in Res Ord iC4A VM IMP; do echo "  http://localhost:8080/iReS/$s?wsdl"; done
}

start_stubs() {
    for s in stubs/*.sh; do [ -e "$s" ] && bash "$s" start; done
    return 0
}

stop_all() {
    [ -x "$ASADMIN" ] && "$ASADMIN" stop-domain domain1 >/dev/null 2>&1 || true
    for s in stubs/*.sh; do [ -e "$s" ] && bash "$s" stop; done
    service mariadb stop >/dev/null 2>&1 || true
    log "stopped"
}

case "${1:-}" in
    start) start_db; start_stubs; start_payara; deploy ;;
    stop) stop_all ;;
    test) start_db; start_stubs; start_payara; deploy; mvn -B test ;;
    *) echo "usage: $0 start|stop|test" >&2; exit 2 ;;
esac
