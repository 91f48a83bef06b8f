-- The content database's tables, as DatabaseOpenHelper names them. Each language's data file
-- (en.sql, de.sql) is read after this one; README.md gives the command that builds the assets.
PRAGMA user_version = 16;
CREATE TABLE android_metadata (locale TEXT);
CREATE TABLE controllers (_id INTEGER PRIMARY KEY, type TEXT, controller_type TEXT, controller_family TEXT,
  trademark TEXT, info_title TEXT, info_text TEXT, image TEXT);
CREATE TABLE howto (_id INTEGER PRIMARY KEY, controller_id INTEGER, title TEXT, text TEXT, display_order INTEGER);
CREATE TABLE status_categories (_id INTEGER PRIMARY KEY, controller_id INTEGER, title TEXT);
CREATE TABLE statuses (_id INTEGER PRIMARY KEY, statusCategory_id INTEGER, title TEXT, code TEXT, description TEXT);
CREATE TABLE applications (_id INTEGER PRIMARY KEY, controller_id INTEGER, title TEXT, code TEXT, displayOrder INTEGER);
CREATE TABLE functions (_id INTEGER PRIMARY KEY, application_id INTEGER, code TEXT, title TEXT, description TEXT,
  scale TEXT, unit TEXT, unit_conv TEXT, min TEXT, max TEXT, factory_setting TEXT);
