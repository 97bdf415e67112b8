-- Weather data for the MeteoDb tool: databases meteodb (source "MySQL", keys MySQL_*) and
-- meteodb2 (any other source, keys MSAccess_*), one table per station, one column per variable.
-- The samples are made up for the shipped example. Load with: mariadb -u root < store/meteodb.sql

CREATE DATABASE IF NOT EXISTS meteodb;
CREATE DATABASE IF NOT EXISTS meteodb2;
CREATE USER IF NOT EXISTS 'colab'@'localhost' IDENTIFIED BY 'colab';
CREATE USER IF NOT EXISTS 'colab'@'127.0.0.1' IDENTIFIED BY 'colab';
GRANT SELECT ON meteodb.* TO 'colab'@'localhost', 'colab'@'127.0.0.1';
GRANT SELECT ON meteodb2.* TO 'colab'@'localhost', 'colab'@'127.0.0.1';

USE meteodb;
DROP TABLE IF EXISTS enschede, madrid;
CREATE TABLE enschede (sample_date DATE NOT NULL PRIMARY KEY, temperature DOUBLE, humidity DOUBLE, rainfall DOUBLE, wind_speed DOUBLE);
CREATE TABLE madrid (sample_date DATE NOT NULL PRIMARY KEY, temperature DOUBLE, humidity DOUBLE, rainfall DOUBLE, wind_speed DOUBLE);
INSERT INTO enschede (sample_date, temperature, humidity, rainfall, wind_speed) VALUES
  ('2006-01-01', 2.3, 79, 7.0, 4.3),
  ('2006-01-02', 2.4, 79, 0, 5.1),
  ('2006-01-03', 0.1, 88, 5.6, 3.4),
  ('2006-01-04', 3.1, 82, 0.5, 4.6),
  ('2006-01-05', 0.7, 86, 1.4, 7.6),
  ('2006-01-06', 0.0, 90, 5.3, 6.7),
  ('2006-01-07', 2.6, 82, 0, 2.7),
  ('2006-01-08', 1.9, 88, 1.3, 6.2),
  ('2006-01-09', 2.2, 94, 4.4, 5.2),
  ('2006-01-10', 2.6, 89, 2.3, 8.5),
  ('2006-01-11', 0.2, 96, 2.1, 5.0),
  ('2006-01-12', 4.8, 78, 6.9, 7.0),
  ('2006-01-13', 0.1, 82, 5.2, 3.3),
  ('2006-01-14', -0.1, 84, 3.1, 5.2);
INSERT INTO madrid (sample_date, temperature, humidity, rainfall, wind_speed) VALUES
  ('2006-01-01', 7.5, 64, 0, 4.2),
  ('2006-01-02', 9.8, 80, 0, 1.6),
  ('2006-01-03', 9.8, 51, 2.6, 4.1),
  ('2006-01-04', 6.8, 51, 0, 4.5),
  ('2006-01-05', 6.7, 65, 0, 5.0),
  ('2006-01-06', 8.9, 68, 0, 4.4),
  ('2006-01-07', 8.3, 67, 1.6, 3.5),
  ('2006-01-08', 3.3, 65, 0, 5.8),
  ('2006-01-09', 4.4, 65, 2.3, 4.7),
  ('2006-01-10', 10.5, 57, 0, 5.6),
  ('2006-01-11', 9.2, 61, 0.8, 5.4),
  ('2006-01-12', 4.1, 72, 0, 4.1),
  ('2006-01-13', 6.8, 79, 1.6, 3.6),
  ('2006-01-14', 5.1, 50, 0, 3.1);

USE meteodb2;
DROP TABLE IF EXISTS valladolid;
CREATE TABLE valladolid (sample_date DATE NOT NULL PRIMARY KEY, temperature DOUBLE, humidity DOUBLE, pressure DOUBLE);
INSERT INTO valladolid (sample_date, temperature, humidity, pressure) VALUES
  ('2006-01-01', 5.9, 86, 1009.5),
  ('2006-01-02', 0.2, 84, 1010.2),
  ('2006-01-03', -1.3, 83, 1011.5),
  ('2006-01-04', -0.4, 87, 1027.6),
  ('2006-01-05', -0.4, 89, 1013.1),
  ('2006-01-06', -1.2, 70, 1029.2),
  ('2006-01-07', 6.6, 86, 1025.2),
  ('2006-01-08', 0.8, 77, 1013.7),
  ('2006-01-09', 6.9, 82, 1016.6),
  ('2006-01-10', 7.1, 64, 1025.3),
  ('2006-01-11', 1.2, 81, 1022.7),
  ('2006-01-12', 3.3, 82, 1023.4),
  ('2006-01-13', 4.4, 74, 1029.9),
  ('2006-01-14', 6.9, 74, 1014.4);
