#!/usr/bin/env bash
# Installs PostgreSQL from Debian's packages if absent, starts it (Debian's default config listens on
# localhost only) and creates the user and databases of etc/db-conf.properties and the tests. Run as root.
set -e
if [ -z "$(ls /usr/lib/postgresql 2>/dev/null)" ]; then
	apt-get update
	DEBIAN_FRONTEND=noninteractive apt-get install -y postgresql
fi
ver=$(ls /usr/lib/postgresql | sort -n | tail -n 1)
pg_lsclusters -h | grep -q "^$ver main" || pg_createcluster "$ver" main
pg_ctlcluster "$ver" main status >/dev/null || pg_ctlcluster "$ver" main start
for i in $(seq 30); do pg_isready -h 127.0.0.1 -q && break; sleep 1; done
cd /tmp
su postgres -c "psql -tAc \"SELECT 1 FROM pg_roles WHERE rolname='oms'\"" | grep -q 1 \
	|| su postgres -c "psql -c \"CREATE USER oms PASSWORD 'oms'\""
# oms holds the stored models, oms_test those of the tests
for db in oms oms_test; do
	su postgres -c "psql -tAc \"SELECT 1 FROM pg_database WHERE datname='$db'\"" | grep -q 1 \
		|| su postgres -c "createdb -O oms $db"
done
