INSERT INTO android_metadata VALUES ('en_US');
INSERT INTO controllers VALUES
 (1, 'generic', '', 'generic', '', '', '', ''),
 (2, 'AK-CC 550', 'Case controller', 'AK-CC', 'KoolCode', 'Mounting', 'DIN rail mounted; connect the sensors before power-up.', 'ak_cc'),
 (3, 'AK-CC 210', 'Cold room controller', 'AK-CC', 'KoolCode', '', '', 'ak_cc'),
 (4, 'EKC 202', 'Evaporator controller', 'EKC', 'KoolCode', 'Display', 'Shows the air temperature by default.', 'ekc'),
 (5, 'AK-PC 551', 'Pack controller', 'AK-PC', 'KoolCode', '', 'Controls up to four compressors.', 'ak_pc'),
 (6, 'ERC 112', 'Refrigeration controller', 'ERC', 'KoolCode', '', '', 'erc');
INSERT INTO howto VALUES
 (1, 2, 'Change a setting', 'Hold the upper button, pick the code, press the middle button and set the value.', 2),
 (2, 2, 'Start a defrost', 'Hold the lower button for three seconds.', 1),
 (3, 4, 'Read the setpoint', 'Press the middle button once.', 1);
INSERT INTO status_categories VALUES
 (1, 1, 'Alarms'), (2, 1, 'Status codes'),
 (3, 2, 'Alarms'), (4, 2, 'Status codes'),
 (5, 4, 'Alarms');
INSERT INTO statuses VALUES
 (1, 1, 'High temperature alarm', 'A1', 'The temperature has been above the high alarm limit for longer than the alarm delay.'),
 (2, 1, 'Low temperature alarm', 'A2', 'The temperature has been below the low alarm limit for longer than the alarm delay.'),
 (3, 2, 'Defrost in progress', 'dEF', 'The controller is defrosting the evaporator.'),
 (4, 3, 'High temperature alarm', 'A1', 'Air temperature above the high alarm limit.'),
 (5, 3, 'Door alarm', 'A4', 'The door has been open for longer than the door alarm delay.'),
 (6, 3, 'Sensor error', 'E1', 'A temperature sensor is broken or short-circuited.'),
 (7, 4, 'Defrost in progress', 'dEF', 'The evaporator is being defrosted.'),
 (8, 5, 'Sensor error', 'E1', 'The room sensor is broken or short-circuited.');
INSERT INTO applications VALUES
 (1, 1, 'Thermostat', 'r', 1),
 (2, 1, 'Alarm settings', 'A', 2),
 (3, 2, 'Thermostat', 'r', 1),
 (4, 2, 'Defrost', 'd', 2),
 (5, 4, 'Thermostat', 'r', 1),
 (6, 5, 'Capacity', 'c', 1),
 (7, 6, 'Thermostat', 'r', 1);
INSERT INTO functions VALUES
 (1, 1, 'r01', 'Differential', 'The temperature band between cut-in and cut-out.', '', 'K', '', '0.1', '20', '2'),
 (2, 1, 'r02', 'Max. cut-out setpoint', 'The highest value the setpoint may be given.', '', '°C', '', '-49', '50', '50'),
 (3, 2, 'A03', 'Alarm delay', 'Delay before a temperature alarm is raised.', '', 'min', '', '0', '240', '30'),
 (4, 3, 'r01', 'Differential', 'The band between cut-in and cut-out of the thermostat.', '0.1', 'K', '1 K = 1.8 °F', '0.1', '20', '2'),
 (5, 3, 'r12', 'Main switch', 'Stops regulation when set to 0.', '', '', '', '-1', '1', '0'),
 (6, 4, 'd01', 'Defrost method', 'None, electric or hot gas defrost.', '', '', '', '0', '2', '1'),
 (7, 4, 'd03', 'Defrost interval', 'Time between the starts of two defrosts.', '', 'h', '', '0', '48', '8'),
 (8, 5, 'r01', 'Differential', 'The band between cut-in and cut-out.', '', 'K', '', '0.1', '20', '2'),
 (9, 6, 'c01', 'Min. on time', 'Shortest time a compressor runs once started.', '', 's', '', '0', '30', '0'),
 (10, 7, 'r01', 'Differential', 'The band between cut-in and cut-out.', '', 'K', '', '0.1', '20', '2');
