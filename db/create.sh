#!/usr/bin/env bash
# Creates the application's MariaDB database, the tests' database and their user (run as root on
# the database machine). The container creates the tables on its first start, with text columns
# of 3000 characters: the databases are latin1 (the beans store their text decorated, in ASCII),
# which keeps a row within MariaDB's row size.
set -euo pipefail
mariadb -uroot <<'SQL'
CREATE DATABASE IF NOT EXISTS sirid CHARACTER SET latin1;
CREATE DATABASE IF NOT EXISTS sirid_test CHARACTER SET latin1;
ALTER DATABASE sirid CHARACTER SET latin1;
ALTER DATABASE sirid_test CHARACTER SET latin1;
CREATE USER IF NOT EXISTS 'sirid'@'localhost' IDENTIFIED BY 'sirid';
CREATE USER IF NOT EXISTS 'sirid'@'127.0.0.1' IDENTIFIED BY 'sirid';
GRANT ALL ON sirid.* TO 'sirid'@'localhost';
GRANT ALL ON sirid.* TO 'sirid'@'127.0.0.1';
GRANT ALL ON sirid_test.* TO 'sirid'@'localhost';
GRANT ALL ON sirid_test.* TO 'sirid'@'127.0.0.1';
SQL
