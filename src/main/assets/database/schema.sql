-- Tables of the app's database. Columns marked (enc) hold Base64 text made by
-- AES256Cipher with Contants.KEY_CIPHER; the others are plain. Content tables
-- come with data.sql; the user's own tables start empty.

-- Dictionary entries. status 1 = entry HTML stored in context (and its sections), 0 = fetched on first view.
-- spelling, bre, ame, code, type, imgs (enc); bre/ame = mp3 file names, imgs = picture file name.
CREATE TABLE word (id INTEGER PRIMARY KEY, word TEXT NOT NULL, spelling TEXT, bre TEXT, ame TEXT, status INTEGER NOT NULL DEFAULT 0, code TEXT, type TEXT, imgs TEXT, context TEXT NOT NULL DEFAULT '', thesaurus TEXT NOT NULL DEFAULT '', collocation TEXT NOT NULL DEFAULT '', etymology TEXT NOT NULL DEFAULT '', verb TEXT NOT NULL DEFAULT '', oxford TEXT NOT NULL DEFAULT '', dict TEXT NOT NULL DEFAULT '');
CREATE INDEX word_word ON word (word);

-- Word topics: name, code (enc).
CREATE TABLE topic (id INTEGER PRIMARY KEY, name TEXT, code TEXT, status INTEGER NOT NULL DEFAULT 0);
CREATE TABLE topic_word (id INTEGER PRIMARY KEY, word_id INTEGER NOT NULL, topic_id INTEGER NOT NULL, word TEXT NOT NULL, status INTEGER NOT NULL DEFAULT 0);

-- Thesaurus entries: code, type, spelling, ame (enc); context = entry HTML, '' until fetched.
CREATE TABLE thesaurus (id INTEGER PRIMARY KEY, word TEXT NOT NULL, code TEXT, type TEXT, spelling TEXT, ame TEXT, status INTEGER NOT NULL DEFAULT 0, context TEXT NOT NULL DEFAULT '');
CREATE TABLE thesaurus_word (id INTEGER PRIMARY KEY, status INTEGER NOT NULL DEFAULT 0, context TEXT NOT NULL DEFAULT '');

-- Collocations and culture notes: code, type, bre, ame (enc); status 1 = context stored.
-- collocations.bre/ame are file names; culture.bre/ame are "<folder>/<file>".
CREATE TABLE collocations (id INTEGER PRIMARY KEY, word TEXT NOT NULL, code TEXT, type TEXT, bre TEXT, ame TEXT, status INTEGER NOT NULL DEFAULT 0, context TEXT NOT NULL DEFAULT '');
CREATE TABLE culture (id INTEGER PRIMARY KEY, word TEXT NOT NULL, code TEXT, type TEXT, bre TEXT, ame TEXT, status INTEGER NOT NULL DEFAULT 0, context TEXT NOT NULL DEFAULT '');

-- Vocabulary tab, every text column (enc); vocabulary_id and section_id hold the encoded parent id.
CREATE TABLE vocabulary_topic (id INTEGER PRIMARY KEY, word TEXT, ame TEXT);
CREATE TABLE vocabulary_section (id INTEGER PRIMARY KEY, title TEXT, vocabulary_id TEXT);
CREATE TABLE vocabulary_exponent (id INTEGER PRIMARY KEY, title TEXT, type TEXT, ame TEXT, context TEXT, section_id TEXT);

-- Writing guides: word (title) and context (HTML), both (enc).
CREATE TABLE writing (id INTEGER PRIMARY KEY, word TEXT, context TEXT);

-- Bilingual tables read by the recent list of the older main screen: cna, mps, destination (enc).
CREATE TABLE english (id INTEGER PRIMARY KEY, word TEXT, cna TEXT, mps TEXT, destination TEXT, synonym TEXT, more TEXT, status INTEGER NOT NULL DEFAULT 0);
CREATE TABLE thai (id INTEGER PRIMARY KEY, word TEXT, cna TEXT, mps TEXT, destination TEXT, synonym TEXT, more TEXT, status INTEGER NOT NULL DEFAULT 0);

-- The user's own tables; growing ids keep the newest first.
CREATE TABLE favourite_es (id INTEGER PRIMARY KEY AUTOINCREMENT, word_id INTEGER NOT NULL);
CREATE TABLE favourite_se (id INTEGER PRIMARY KEY AUTOINCREMENT, word_id INTEGER NOT NULL);
CREATE TABLE recent_es (id INTEGER PRIMARY KEY AUTOINCREMENT, word_id INTEGER NOT NULL);
CREATE TABLE recent_se (id INTEGER PRIMARY KEY AUTOINCREMENT, word_id INTEGER NOT NULL);
CREATE TABLE history (id INTEGER PRIMARY KEY AUTOINCREMENT, word_id INTEGER NOT NULL);
CREATE TABLE favourite_thesaurus (id INTEGER PRIMARY KEY AUTOINCREMENT, thesaurus_id INTEGER NOT NULL);
CREATE TABLE favourite_culture (id INTEGER PRIMARY KEY AUTOINCREMENT, culture_id INTEGER NOT NULL);
CREATE TABLE favourite_collocations (id INTEGER PRIMARY KEY AUTOINCREMENT, collocations_id INTEGER NOT NULL);
CREATE TABLE recent_collocations (id INTEGER PRIMARY KEY AUTOINCREMENT, collocations_id INTEGER NOT NULL);
-- status 0 = take not saved yet, 1 = saved; created = "yyyy-MM-dd HH:mm:ss".
CREATE TABLE record (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL DEFAULT '', path TEXT NOT NULL DEFAULT '', status INTEGER NOT NULL DEFAULT 0, created TEXT NOT NULL DEFAULT '');
-- icon = drawable name.
CREATE TABLE vocabulary_group (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL DEFAULT '', icon TEXT NOT NULL DEFAULT '');
-- type 'dictionary' (word_id set) or 'thesaurus' (thesaurus_id set); the unused id is 0.
CREATE TABLE vocabulary_word (id INTEGER PRIMARY KEY AUTOINCREMENT, group_id INTEGER NOT NULL, word_id INTEGER NOT NULL DEFAULT 0, thesaurus_id INTEGER NOT NULL DEFAULT 0, type TEXT NOT NULL);
