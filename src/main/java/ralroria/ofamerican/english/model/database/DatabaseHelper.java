/*
 * Holds the app's SQLite database and creates it on first use by running the bundled SQL scripts.
 * getInstance keeps one helper per application context. The constructor forces the first open when
 * the file is missing, which makes SQLiteOpenHelper call onCreate; onCreate parses each script
 * with readStatements and runs the statements one by one. Progress and completion reach the
 * listener through notifyListener. The remaining methods write cached entry text, favourite and
 * recent lists, history, voice records and vocabulary groups. Many of them go through the private
 * update, insert and delete helpers, which match rows on one integer column.
 */
package ralroria.ofamerican.english.model.database;

import ralroria.ofamerican.english.model.entity.Collocations;
import ralroria.ofamerican.english.model.entity.Culture;
import ralroria.ofamerican.english.model.entity.Record;
import ralroria.ofamerican.english.model.entity.VocabularyGroup;
import ralroria.ofamerican.english.model.entity.VocabularyWord;
import ralroria.ofamerican.english.model.entity.Word;
import ralroria.ofamerican.english.utils.AES256Cipher;
import ralroria.ofamerican.english.utils.Contants;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * The app's database. When its file is missing, the constructor creates it from the SQL shipped in
 * assets/database (schema, then data) and reports startcopy, copying(percent) and finished to the
 * listener; when the file is already there only finished is reported. The listener is called on
 * the main thread: directly when the helper is built there, else posted to it.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "ofamerican.db";
    private static final int DB_VERSION = 1;
    /**
     * Runs in this order, so the schema creates the tables before the data script inserts into
     * them.
     */
    private static final String[] SQL_FILES = {"database/schema.sql", "database/data.sql"};

    /**
     * Shared only through getInstance; calling the public constructor directly still builds
     * separate helpers.
     */
    private static DatabaseHelper instance;

    private final Context context;
    /**
     * While the application context stays the same, getInstance keeps the first helper and ignores
     * the listener passed on later calls.
     */
    private final DatabaseHelperListener listener;

    public interface DatabaseHelperListener {
        void startcopy();

        void copying(int numCopy);

        void finished();
    }

    /**
     * One helper for the process; a new one when the application changes.
     */
    public static synchronized DatabaseHelper getInstance(Context context, DatabaseHelperListener listener) {
        // The stored context is compared by reference, so calls from any activity of the same app
        // get the same helper.
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new DatabaseHelper(app, listener);
        }
        return instance;
    }

    public DatabaseHelper(Context context, DatabaseHelperListener listener) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
        this.listener = listener;
        // Locks on the class so that two helpers built at the same time can't both see a missing
        // file and both run the scripts. The second one waits and then finds the file.
        synchronized (DatabaseHelper.class) {
            if (!context.getDatabasePath(DB_NAME).exists()) {
                // onCreate fills the new file inside the open
                getWritableDatabase();
            }
        }
        // Reached on both paths. After a fresh build, finished comes after the last copying call,
        // because both are run directly or both are queued on the main thread in order.
        notifyListener(new Runnable() {
            @Override
            public void run() {
                DatabaseHelper.this.listener.finished();
            }
        });
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every statement is read before any runs. This gives the total for the percentage, and a
        // read failure stops before any SQL executes.
        ArrayList<String> statements = new ArrayList<>();
        try {
            for (String file : SQL_FILES) {
                readStatements(file, statements);
            }
        } catch (IOException e) {
            // Wrapped in SQLException, an unchecked exception, because onCreate cannot declare
            // IOException. The open that triggered onCreate then fails with it.
            throw new SQLException("Cannot read " + e.getMessage());
        }
        notifyListener(new Runnable() {
            @Override
            public void run() {
                listener.startcopy();
            }
        });
        int done = 0;
        // Starting at -1 means the first computed percentage is always reported.
        int last = -1;
        for (String sql : statements) {
            db.execSQL(sql);
            done++;
            // Integer division. With 250 statements, steps 1 and 2 both give 0 and step 3 gives 1,
            // so copying fires once per new whole percent and ends at 100. With 4 statements it
            // reports 25, 50, 75 and 100. An empty list skips the loop, so nothing divides by
            // zero.
            final int percent = done * 100 / statements.size();
            if (percent != last) {
                last = percent;
                // percent is final, so each Runnable keeps its own step's value even if it runs
                // later on the main thread.
                notifyListener(new Runnable() {
                    @Override
                    public void run() {
                        listener.copying(percent);
                    }
                });
            }
        }
    }

    /**
     * Nothing is migrated here, so raising DB_VERSION leaves existing tables and rows as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Statements end with ';' at the end of a line; lines starting with "--" are comments.
     */
    private void readStatements(String file, ArrayList<String> statements) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(file), StandardCharsets.UTF_8));
        StringBuilder sql = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            // Blank lines and "--" lines are skipped only between statements; inside a statement
            // they are kept. startsWith is checked on the untrimmed line, so an indented "--" line
            // is not skipped.
            if (sql.length() == 0 && (line.trim().length() == 0 || line.startsWith("--"))) {
                continue;
            }
            sql.append(line).append('\n');
            // Only a line ending in ';' closes a statement, so a ';' in the middle of a line does
            // not split it. Lines after the last closing ';' are never added.
            if (line.trim().endsWith(";")) {
                statements.add(sql.toString());
                sql.setLength(0);
            }
        }
        reader.close();
    }

    private void notifyListener(Runnable call) {
        // Checks whether the caller is on the main thread. From any other thread the call is
        // posted, so it runs after the work already queued there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            call.run();
        } else {
            new Handler(Looper.getMainLooper()).post(call);
        }
    }

    // *** cached content ***

    public void UpdateContent(String table, Word word, String status) {
        // Writes the five cached text fields and the status flag on the row whose id matches the
        // word.
        ContentValues values = new ContentValues();
        values.put("context", word.getContext());
        values.put("thesaurus", word.getThesaurus());
        values.put("collocation", word.getCollocation());
        values.put("etymology", word.getEtymology());
        values.put("verb", word.getVerb());
        values.put("status", status);
        update(table, values, word.getId());
    }

    /**
     * Stores the Oxford entry and marks the row as holding it.
     */
    public void UpdateContentOxford(String table, Word word, String status) {
        ContentValues values = new ContentValues();
        values.put("oxford", word.getOxford());
        // dict is set to the literal "oxford" together with the entry text.
        values.put("dict", "oxford");
        values.put("status", status);
        update(table, values, word.getId());
    }

    public void UpdateContentCollocations(String table, Collocations collocations, String status) {
        // A collocation row and a culture row each cache one context text plus status, so both
        // reuse this writer.
        UpdateContentThesaurusWord(table, collocations.getId(), collocations.getContext(), status);
    }

    public void UpdateContentCulture(String table, Culture culture, String status) {
        UpdateContentThesaurusWord(table, culture.getId(), culture.getContext(), status);
    }

    public void UpdateContentThesaurusWord(String table, int id, String context, String status) {
        ContentValues values = new ContentValues();
        values.put("context", context);
        values.put("status", status);
        update(table, values, id);
    }

    private int update(String table, ContentValues values, int id) {
        // Returns the number of rows changed, which is 0 when no row has that id.
        return getWritableDatabase().update(table, values, "id = ?", new String[]{String.valueOf(id)});
    }

    // *** favourites, recent and history: rows of (id, <column>) ***

    private long insert(String table, String column, int value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        // Returns the new rowid, or -1 when SQLite rejects the row.
        return getWritableDatabase().insert(table, null, values);
    }

    private long delete(String table, String column, int value) {
        // Returns the number of rows removed. Every row holding the value goes, so duplicates are
        // removed together.
        return getWritableDatabase().delete(table, column + " = ?", new String[]{String.valueOf(value)});
    }

    /**
     * Moves the entry to the top of a recent list.
     */
    private void addRecent(String table, String column, int value) {
        // Deleting first means repeated visits leave a single row for the entry instead of adding
        // copies.
        delete(table, column, value);
        insert(table, column, value);
    }

    public long addFavouriteES(int wordId) {
        // No duplicate check here, so adding the same word twice inserts a second row unless the
        // schema prevents it.
        return insert("favourite_es", "word_id", wordId);
    }

    public long deleteFavouriteES(int wordId) {
        return delete("favourite_es", "word_id", wordId);
    }

    public long addFavouriteThesaurus(int thesaurusId) {
        return insert("favourite_thesaurus", "thesaurus_id", thesaurusId);
    }

    public long deleteFavouriteThesaurus(int thesaurusId) {
        return delete("favourite_thesaurus", "thesaurus_id", thesaurusId);
    }

    public long addFavouriteCulture(int cultureId) {
        return insert("favourite_culture", "culture_id", cultureId);
    }

    public long deleteFavouriteCulture(int cultureId) {
        return delete("favourite_culture", "culture_id", cultureId);
    }

    public long addFavouriteCollocations(int collocationsId) {
        return insert("favourite_collocations", "collocations_id", collocationsId);
    }

    public long deleteFavouriteCollocations(int collocationsId) {
        // CollocationsDetailInterator.SetFavourite turns a positive count into false, meaning the
        // entry is no longer a favourite.
        return delete("favourite_collocations", "collocations_id", collocationsId);
    }

    public void addRecenCollocations(int collocationsId) {
        addRecent("recent_collocations", "collocations_id", collocationsId);
    }

    public void addRecentES(int wordId) {
        addRecent("recent_es", "word_id", wordId);
    }

    public void addRecentSE(int wordId) {
        addRecent("recent_se", "word_id", wordId);
    }

    public void addHistory(int wordId) {
        // Unlike addRecent, nothing is removed first, so the same word can appear in history more
        // than once.
        insert("history", "word_id", wordId);
    }

    public void DeleteAllFavoritesES() {
        getWritableDatabase().delete("favourite_es", null, null);
    }

    public void DeleteAllFavoritesSE() {
        getWritableDatabase().delete("favourite_se", null, null);
    }

    public void DeleteAllHistoryES() {
        // The "History" methods clear the recent_es and recent_se tables, not the history table
        // that addHistory fills.
        getWritableDatabase().delete("recent_es", null, null);
    }

    public void DeleteAllHistorySE() {
        getWritableDatabase().delete("recent_se", null, null);
    }

    /**
     * Words whose entry is not stored yet (status 0), decoded like the search lists.
     */
    public ArrayList<Word> ListWordNoStatus() {
        ArrayList<Word> data = new ArrayList<>();
        Cursor cursor = getWritableDatabase().rawQuery("SELECT id,word,spelling,ame,status,code,type FROM word WHERE status = ?", new String[]{"0"});
        try {
            while (cursor.moveToNext()) {
                // Columns 2, 3, 5 and 6 are stored encrypted and decoded with the app key; id,
                // word and status are read as stored.
                String spelling = AES256Cipher.AES_Decode(cursor.getString(2), Contants.KEY_CIPHER);
                String ame = AES256Cipher.AES_Decode(cursor.getString(3), Contants.KEY_CIPHER);
                String code = AES256Cipher.AES_Decode(cursor.getString(5), Contants.KEY_CIPHER);
                String type = AES256Cipher.AES_Decode(cursor.getString(6), Contants.KEY_CIPHER);
                // Fields the query does not select are passed as empty strings, and status is the
                // eighteenth argument.
                data.add(new Word(cursor.getInt(0), cursor.getString(1), code, type, "", spelling, "", ame, "", "", "", "", "", "", "", "", "", cursor.getInt(4)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();
        return data;
    }

    // *** records ***

    public long AddRecord(Record record) {
        ContentValues values = new ContentValues();
        values.put("name", record.getName());
        values.put("path", record.getPath());
        values.put("status", record.getStatus());
        // created is written only here; UpdateRecord leaves it untouched.
        values.put("created", record.getCreated());
        return getWritableDatabase().insert("record", null, values);
    }

    public long UpdateRecord(Record record) {
        ContentValues values = new ContentValues();
        values.put("name", record.getName());
        values.put("path", record.getPath());
        values.put("status", record.getStatus());
        return update("record", values, record.getId());
    }

    public long DeleteRecordById(int id) {
        return delete("record", "id", id);
    }

    // *** vocabulary groups ***

    public void AddVocabularyGroup(VocabularyGroup group) {
        ContentValues values = new ContentValues();
        values.put("name", group.getName());
        values.put("icon", group.getIcon());
        getWritableDatabase().insert("vocabulary_group", null, values);
    }

    public void UpdateVocabularyGroup(VocabularyGroup group) {
        ContentValues values = new ContentValues();
        values.put("name", group.getName());
        values.put("icon", group.getIcon());
        update("vocabulary_group", values, group.getId());
    }

    public void DeleteVocabularyGroup(VocabularyGroup group) {
        delete("vocabulary_group", "id", group.getId());
    }

    public void AddVocabularyWord(VocabularyWord vocabularyWord) {
        // A dictionary link stores thesaurus_id 0 and a thesaurus link stores word_id 0, so type
        // says which id is set.
        addVocabulary(vocabularyWord.getVocabularyGroup().getId(), vocabularyWord.getWord().getId(), 0, "dictionary");
    }

    public void AddVocabularyThesaurus(VocabularyWord vocabularyWord) {
        addVocabulary(vocabularyWord.getVocabularyGroup().getId(), 0, vocabularyWord.getThesaurus().getId(), "thesaurus");
    }

    private void addVocabulary(int groupId, int wordId, int thesaurusId, String type) {
        ContentValues values = new ContentValues();
        values.put("group_id", groupId);
        values.put("word_id", wordId);
        values.put("thesaurus_id", thesaurusId);
        values.put("type", type);
        getWritableDatabase().insert("vocabulary_word", null, values);
    }

    public void DeleteVocabularyWord(VocabularyGroup group) {
        // Removes every word in the group by group_id. DeleteVocabularyGroup removes only the
        // group row, so the group's words stay until this runs.
        delete("vocabulary_word", "group_id", group.getId());
    }

    public void DeleteVocabularyWordID(int id) {
        // Removes a single link by its own row id.
        delete("vocabulary_word", "id", id);
    }
}
