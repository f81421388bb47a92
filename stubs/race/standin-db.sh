#!/usr/bin/env bash
# Starts or stops the stand-in for the RACE access-control database: a private PostgreSQL cluster
# in DIR listening on 127.0.0.1:PORT (default 55432, as in config/race.properties) with
# the database "race" of the role "race" (password "race"), made from schema.sql and example.sql.
# Installs PostgreSQL (Debian package postgresql) when it is missing.
#
#   bash stubs/race/standin-db.sh start DIR [PORT]
#   bash stubs/race/standin-db.sh stop DIR
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
cmd=${1:?start or stop} dir=${2:?directory} port=${3:-55432}

bindir() { ls -d /usr/lib/postgresql/*/bin 2>/dev/null | sort -V | tail -1; }
# the server runs as the user postgres when started by root
as_owner() { if [ "$(id -u)" = 0 ]; then runuser -u postgres -- "$@"; else "$@"; fi; }

case $cmd in
start)
  if [ -z "$(bindir)" ]; then
    apt-get update -qq
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq postgresql >/dev/null
  fi
  bin=$(bindir)
  rm -rf "$dir"
  mkdir -p "$dir"
  if [ "$(id -u)" = 0 ]; then chown postgres "$dir"; fi
  as_owner "$bin/initdb" -D "$dir/data" -A trust -U postgres >"$dir/initdb.log"
  as_owner "$bin/pg_ctl" -D "$dir/data" -l "$dir/server.log" -w \
    -o "-p $port -k $dir -c listen_addresses=127.0.0.1" start >/dev/null
  psql -h 127.0.0.1 -p "$port" -U postgres -d postgres -q -v ON_ERROR_STOP=1 \
    -c "create role race login password 'race'" -c "create database race owner race"
  psql -h 127.0.0.1 -p "$port" -U race -d race -q -v ON_ERROR_STOP=1 \
    -f "$here/schema.sql" -f "$here/example.sql"
  ;;
stop)
  if [ -d "$dir/data" ]; then
    as_owner "$(bindir)/pg_ctl" -D "$dir/data" -m fast -w stop >/dev/null || true
  fi
  ;;
esac
