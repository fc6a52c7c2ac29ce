#!/bin/sh
# Installs MariaDB and Xvfb where they are missing, starts MariaDB, and creates the program's
# database (stock) and the tests' (stock_test), user stock, loading the schema where it is missing.
set -e
cd "$(dirname "$0")"
if ! command -v mariadbd >/dev/null || ! command -v xvfb-run >/dev/null; then
    apt-get update
    DEBIAN_FRONTEND=noninteractive apt-get install -y mariadb-server xvfb xauth
fi
mariadb-admin ping >/dev/null 2>&1 || service mariadb start
for db in stock stock_test; do
    mariadb -e "CREATE DATABASE IF NOT EXISTS $db;
        CREATE USER IF NOT EXISTS 'stock'@'localhost' IDENTIFIED BY 'stock';
        GRANT ALL ON $db.* TO 'stock'@'localhost';"
    mariadb "$db" -e "SHOW TABLES LIKE 'item'" | grep -q item || mariadb "$db" < src/main/resources/schema.sql
done
