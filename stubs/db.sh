#!/usr/bin/env bash
# Stand-in host's database: installs MariaDB from Debian's packages when absent, starts it on
# 127.0.0.1:3306 when it is not running, creates the database and user of example/opencms.properties
# and loads the host's schema and the example's channel folders. Running it again does no harm.
set -euo pipefail
cd "$(dirname "$0")/.."
if ! command -v mariadbd >/dev/null 2>&1 && ! command -v mysqld >/dev/null 2>&1; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server >/dev/null
fi
if ! mariadb-admin --protocol=socket ping >/dev/null 2>&1; then
  mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
  [ -d /var/lib/mysql/mysql ] || mariadb-install-db --user=mysql --datadir=/var/lib/mysql >/dev/null
  (setsid mariadbd --user=mysql --bind-address=127.0.0.1 --port=3306 >/tmp/mariadb.log 2>&1 &)
  for i in $(seq 1 60); do
    mariadb-admin --protocol=socket ping >/dev/null 2>&1 && break
    sleep 1
  done
fi
mariadb --protocol=socket <<'SQL'
CREATE DATABASE IF NOT EXISTS opencms;
CREATE USER IF NOT EXISTS 'opencms'@'localhost' IDENTIFIED BY 'opencms';
CREATE USER IF NOT EXISTS 'opencms'@'127.0.0.1' IDENTIFIED BY 'opencms';
GRANT ALL ON opencms.* TO 'opencms'@'localhost';
GRANT ALL ON opencms.* TO 'opencms'@'127.0.0.1';
SQL
mariadb --protocol=socket opencms < stubs/schema.sql
mariadb --protocol=socket opencms < example/channels.sql
