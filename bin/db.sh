#!/usr/bin/env bash
# Installs MariaDB, Redis and memcached from Debian's packages when missing, starts them on localhost,
# creates the databases that the connection providers name and loads the schema and seed into each
# database that is new. With --reset the databases are dropped and made again.
# Usage: bin/db.sh [--reset]
set -euo pipefail
cd "$(dirname "$0")/.."
SQL=src/main/resources/sql
# The seed tenant "supp" (the default tenant) has the schema prefix "supp"; its sys and app databases
# also hold the shared tables of all tenants (supp_sys, supp_app).
YEAR=$(date +%Y)
RESET=${1:-}
SUDO=; [ "$(id -u)" -eq 0 ] || SUDO=sudo

need=()
command -v mysqld >/dev/null 2>&1 || [ -x /usr/sbin/mariadbd ] || need+=(mariadb-server)
command -v redis-server >/dev/null 2>&1 || [ -x /usr/bin/redis-server ] || need+=(redis-server)
command -v memcached >/dev/null 2>&1 || [ -x /usr/bin/memcached ] || need+=(memcached)
if [ ${#need[@]} -gt 0 ]; then
  $SUDO apt-get update -q
  DEBIAN_FRONTEND=noninteractive $SUDO apt-get install -y -q "${need[@]}"
fi

if ! $SUDO mysqladmin ping >/dev/null 2>&1; then
  $SUDO mkdir -p /run/mysqld && $SUDO chown mysql:mysql /run/mysqld
  ($SUDO mysqld_safe --user=mysql --bind-address=127.0.0.1 >/tmp/mariadb.log 2>&1 &)
  for _ in $(seq 60); do $SUDO mysqladmin ping >/dev/null 2>&1 && break; sleep 1; done
fi
redis-cli ping >/dev/null 2>&1 || redis-server --bind 127.0.0.1 --dir /tmp --daemonize yes >/dev/null
pgrep -x memcached >/dev/null || $SUDO memcached -d -u memcache -l 127.0.0.1 -p 11211
# The log part's root folder (registry LOG_DIR_PATH, by default /usr/log/log_bm/ on Linux) is written by the program
[ -w /usr/log/log_bm ] || { $SUDO mkdir -p /usr/log/log_bm && $SUDO chown "$(id -u):$(id -g)" /usr/log/log_bm; }

mysql_root() { $SUDO mysql -uroot "$@"; }
mysql_root -e "CREATE USER IF NOT EXISTS 'eip'@'localhost' IDENTIFIED BY 'eip'; GRANT ALL ON *.* TO 'eip'@'localhost';"

# create_db NAME KIND...: makes the database when missing, then loads schema-KIND.sql and seed-KIND.sql
create_db() {
  local db=$1; shift
  [ "$RESET" = "--reset" ] && mysql_root -e "DROP DATABASE IF EXISTS \`$db\`"
  if [ -z "$(mysql_root -N -e "SHOW DATABASES LIKE '$db'")" ]; then
    mysql_root -e "CREATE DATABASE \`$db\` CHARACTER SET utf8mb4 COLLATE utf8mb4_general_ci"
    for kind in "$@"; do
      for f in "$SQL/schema-$kind.sql" "$SQL/extra-$kind.sql" "$SQL/seed-$kind.sql"; do
        if [ -f "$f" ]; then mysql_root "$db" < "$f"; fi
      done
    done
    echo "created $db"
  fi
}

create_db supp_sys sys supp_sys
create_db supp_app app supp_app
create_db supp_log log
create_db supp_dw dw
create_db "supp_$YEAR" year
# The year that 007's BaseController.getBmYear() names
create_db supp_2016 year
create_db feedback feedback
