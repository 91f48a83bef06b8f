INSERT INTO android_metadata VALUES ('de_DE');
INSERT INTO controllers VALUES
 (1, 'generic', '', 'generic', '', '', '', ''),
 (2, 'AK-CC 550', 'Kühlstellenregler', 'AK-CC', 'KoolCode', 'Montage', 'Auf Hutschiene montieren; Fühler vor dem Einschalten anschließen.', 'ak_cc'),
 (3, 'EKC 202', 'Verdampferregler', 'EKC', 'KoolCode', '', '', 'ekc');
INSERT INTO howto VALUES
 (1, 2, 'Abtauung starten', 'Die untere Taste drei Sekunden lang halten.', 1);
INSERT INTO status_categories VALUES (1, 1, 'Alarme'), (2, 2, 'Alarme');
INSERT INTO statuses VALUES
 (1, 1, 'Hochtemperaturalarm', 'A1', 'Die Temperatur liegt länger als die Alarmverzögerung über der oberen Alarmgrenze.'),
 (2, 2, 'Fühlerfehler', 'E1', 'Ein Temperaturfühler ist defekt oder kurzgeschlossen.');
INSERT INTO applications VALUES (1, 1, 'Thermostat', 'r', 1), (2, 2, 'Thermostat', 'r', 1);
INSERT INTO functions VALUES
 (1, 1, 'r01', 'Differenz', 'Der Bereich zwischen Ein- und Ausschaltpunkt.', '', 'K', '', '0.1', '20', '2'),
 (2, 2, 'r01', 'Differenz', 'Der Bereich zwischen Ein- und Ausschaltpunkt.', '', 'K', '', '0.1', '20', '2');
