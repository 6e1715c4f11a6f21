#!/usr/bin/env bash
# Local stand-in for the app's Parse backend: the real parse-server (npm) on Debian's PostgreSQL,
# both on 127.0.0.1 only, with a fresh database seeded from seed.json at every start.
# Usage: parse-server.sh start | stop
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
run=${PARSE_RUN_DIR:-/tmp/salespotter-parse}
pgport=${PGPORT:-54329}
export APP_ID=salespotter MASTER_KEY=salespotter-master
pgbin=$(ls -d /usr/lib/postgresql/*/bin | sort -V | tail -n 1)
pg() { su postgres -c "$*"; }

case "${1:-start}" in
start)
  [ -d "$here/node_modules/parse-server" ] || (cd "$here" && npm install --no-audit --no-fund --loglevel=error)
  mkdir -p "$run" && chown postgres "$run" && chmod 700 "$run"
  [ -f "$run/pg/PG_VERSION" ] || pg "$pgbin/initdb -D $run/pg -U postgres -A trust" > /dev/null
  pg "$pgbin/pg_ctl -D $run/pg -o \"-c listen_addresses=127.0.0.1 -p $pgport -k $run\" -l $run/pg.log -w start" > /dev/null
  psql -q -h 127.0.0.1 -p "$pgport" -U postgres -c 'DROP DATABASE IF EXISTS parse' -c 'CREATE DATABASE parse'
  (cd "$run" && exec "$here/node_modules/.bin/parse-server" --appId "$APP_ID" --masterKey "$MASTER_KEY" --clientKey salespotter-client \
    --databaseURI "postgres://postgres@127.0.0.1:$pgport/parse" --host 127.0.0.1 --port 1337 \
    --mountPath /parse --serverURL http://127.0.0.1:1337/parse > "$run/parse.log" 2>&1) &
  echo $! > "$run/parse.pid"
  for _ in $(seq 1 60); do curl -sf http://127.0.0.1:1337/parse/health > /dev/null && break; sleep 0.5; done
  curl -sf http://127.0.0.1:1337/parse/health > /dev/null || { cat "$run/parse.log"; exit 1; }
  node "$here/seed.js"
  ;;
stop)
  [ -f "$run/parse.pid" ] && kill "$(cat "$run/parse.pid")" 2> /dev/null || true
  rm -f "$run/parse.pid"
  [ -f "$run/pg/postmaster.pid" ] && pg "$pgbin/pg_ctl -D $run/pg -m fast -w stop" > /dev/null || true
  ;;
esac
