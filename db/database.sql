-- Rebuild: rm -f src/main/assets/database.sqlt && sqlite3 src/main/assets/database.sqlt < db/database.sql
CREATE TABLE rooms (name TEXT, lat TEXT, long TEXT);
CREATE TABLE trains (sens TEXT, place TEXT, daytype TEXT, departure TEXT, arrival TEXT, line TEXT);
CREATE TABLE buseslines (destination TEXT, timeranges TEXT, lat TEXT, long TEXT);
CREATE TABLE version (id TEXT);

INSERT INTO rooms VALUES
 ('A105',   '36.7150', '3.1780'),
 ('1B2',    '36.7142', '3.1795'),
 ('2A1',    '36.7138', '3.1802'),
 ('3C4',    '36.7125', '3.1810'),
 ('4D1',    '36.7120', '3.1822'),
 ('D3',     '36.7112', '3.1830'),
 ('E2',     '36.7105', '3.1838'),
 ('R1',     '36.7160', '3.1815'),
 ('C5',     '36.7165', '3.1828'),
 ('C105',   '36.7132', '3.1768'),
 ('A210',   '36.7152', '3.1785'),
 ('C203',   '36.7128', '3.1772'),
 ('TPE412', '36.7098', '3.1850'),
 ('AMPHI7', '36.7145', '3.1860');

-- sens 'to': from place to BAB EZZOUAR; sens 'from': from BAB EZZOUAR to place.
INSERT INTO trains VALUES
 ('to',   'ALGER',      'everyday', '06:00', '06:25', 'Alger - Thenia'),
 ('to',   'ALGER',      'weekday',  '07:15', '07:40', 'Alger - Thenia'),
 ('to',   'ALGER',      'everyday', '12:30', '12:55', 'Alger - Thenia'),
 ('to',   'ALGER',      'weekday',  '17:10', '17:35', 'Alger - Thenia'),
 ('from', 'ALGER',      'everyday', '07:00', '07:25', 'Thenia - Alger'),
 ('from', 'ALGER',      'weekday',  '08:20', '08:45', 'Thenia - Alger'),
 ('from', 'ALGER',      'everyday', '13:30', '13:55', 'Thenia - Alger'),
 ('from', 'ALGER',      'weekday',  '18:00', '18:25', 'Thenia - Alger'),
 ('to',   'EL HARRACH', 'everyday', '06:15', '06:25', 'Alger - Thenia'),
 ('to',   'EL HARRACH', 'weekday',  '07:30', '07:40', 'Alger - Thenia'),
 ('from', 'EL HARRACH', 'everyday', '07:00', '07:10', 'Thenia - Alger'),
 ('from', 'EL HARRACH', 'weekday',  '08:20', '08:30', 'Thenia - Alger'),
 ('to',   'ROUIBA',     'everyday', '06:40', '07:00', 'Thenia - Alger'),
 ('to',   'ROUIBA',     'weekday',  '07:50', '08:10', 'Thenia - Alger'),
 ('from', 'ROUIBA',     'everyday', '12:55', '13:15', 'Alger - Thenia'),
 ('from', 'ROUIBA',     'weekday',  '17:35', '17:55', 'Alger - Thenia'),
 ('to',   'THENIA',     'everyday', '06:15', '07:00', 'Thenia - Alger'),
 ('to',   'THENIA',     'weekday',  '07:25', '08:10', 'Thenia - Alger'),
 ('from', 'THENIA',     'everyday', '12:55', '13:40', 'Alger - Thenia'),
 ('from', 'THENIA',     'weekday',  '17:35', '18:20', 'Alger - Thenia');

INSERT INTO buseslines VALUES
 ('Cheraga',   '0,1,1',     '36.7110', '3.1790'),
 ('Chevalley', '1,0,1,0,1', '36.7110', '3.1790');

INSERT INTO version VALUES ('1');
