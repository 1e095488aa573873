#!/usr/bin/env bash
# Installs PostgreSQL from Debian's packages when it is missing, starts it, and creates the
# role and database that hibernate.cfg.xml names, plus the tests' database (name + "_test").
# Run as root; safe to run again.
set -eu
cfg="$(dirname "$0")/src/main/config/hibernate.cfg.xml"
prop() { sed -n "s|.*name=\"hibernate.connection.$1\">\([^<\$]*\).*|\1|p" "$cfg"; }
url=$(prop url); db=${url##*/}; user=$(prop username); password=$(prop password)

if ! ls /usr/lib/postgresql/*/bin/postgres >/dev/null 2>&1; then
  apt-get update
  DEBIAN_FRONTEND=noninteractive apt-get install -y postgresql
fi
version=$(ls /usr/lib/postgresql | sort -V | tail -1)
pg_lsclusters -h | grep -q "^$version main " || pg_createcluster "$version" main
pg_ctlcluster "$version" main status >/dev/null || pg_ctlcluster "$version" main start

psql_admin() { runuser -u postgres -- psql -X -q -v ON_ERROR_STOP=1 "$@"; }
psql_admin -v user="$user" -v password="$password" <<'SQL'
SELECT format('CREATE ROLE %I LOGIN PASSWORD %L', :'user', :'password')
  WHERE NOT EXISTS (SELECT 1 FROM pg_roles WHERE rolname = :'user') \gexec
SQL
for name in "$db" "${db}_test"; do
  psql_admin -v user="$user" -v db="$name" <<'SQL'
SELECT format('CREATE DATABASE %I OWNER %I', :'db', :'user')
  WHERE NOT EXISTS (SELECT 1 FROM pg_database WHERE datname = :'db') \gexec
SQL
done
echo "PostgreSQL $version is running; database $db and ${db}_test belong to role $user"
