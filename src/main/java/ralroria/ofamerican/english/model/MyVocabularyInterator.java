/*
 * Manages the user's vocabulary groups and the entries saved in them, all stored in the local
 * SQLite database. Each entry in vocabulary_word belongs to a group and points either to a
 * dictionary word (type "dictionary", word_id) or to a thesaurus entry (type "thesaurus",
 * thesaurus_id). Listing resolves that pointer with an extra lookup per entry. Read methods use
 * the DatabaseHelper singleton, while write methods build a new DatabaseHelper and delegate to its
 * add, update and delete methods. Every method calls onSuccess synchronously, and each write
 * reports true.
 */
package ralroria.ofamerican.english.model;

import ralroria.ofamerican.english.model.database.DatabaseHelper;
import ralroria.ofamerican.english.model.entity.Thesaurus;
import ralroria.ofamerican.english.model.entity.VocabularyGroup;
import ralroria.ofamerican.english.model.entity.VocabularyWord;
import ralroria.ofamerican.english.model.entity.Word;
import ralroria.ofamerican.english.utils.AES256Cipher;
import ralroria.ofamerican.english.utils.Contants;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class MyVocabularyInterator {
    /**
     * Passed to every DatabaseHelper created or fetched by these methods.
     */
    private Context context;

    public MyVocabularyInterator(Context context) {
        this.context = context;
    }
    /**
     * Lists all groups, newest id first. Each group carries two counts from correlated subqueries:
     * its dictionary entries and its thesaurus entries.
     */
    public void GetListVocabularyGroup(LoadCallBackListenerOut<ArrayList<VocabularyGroup>> listenerOut){
        ArrayList<VocabularyGroup> listData = new ArrayList<>();
        DatabaseHelper database = DatabaseHelper.getInstance(context, new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void startcopy() {

            }

            @Override
            public void copying(int current) {

            }

            @Override
            public void finished() {

            }
        });
        SQLiteDatabase db = database.getWritableDatabase();
        // Example: a group holding three "dictionary" rows and one "thesaurus" row gives word 3
        // and thesaurus 1. A group with no entries gives 0 and 0, because COUNT returns 0 rather
        // than NULL.
        String query = "SELECT id,name,icon, (SELECT COUNT(W.id) FROM " + "vocabulary_word" + " AS W WHERE W.group_id = G.id AND type = 'dictionary' ) AS word, (SELECT COUNT(W.id) FROM " + "vocabulary_word" + " AS W WHERE W.group_id = G.id AND type = 'thesaurus' ) AS thesaurus FROM " + "vocabulary_group" + " AS G ORDER BY id DESC";

        Cursor curd = db.rawQuery(query, null);
        curd.moveToFirst();
        try{
            while (!curd.isAfterLast()){
                int id = Integer.parseInt(curd.getString(0));
                String name = curd.getString(1);
                String icon = curd.getString(2);
                // The counts are read as strings and parsed. A parse failure ends the loop in the
                // catch below and keeps the groups already added.
                int word = Integer.parseInt(curd.getString(3));
                int thesaurus = Integer.parseInt(curd.getString(4));

                VocabularyGroup v  = new VocabularyGroup(id,name,icon,word,thesaurus);
                listData.add(v);

                curd.moveToNext();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        curd.close();
        db.close();

        listenerOut.onSuccess(listData);
    }

    /**
     * getWritableDatabase is called first so the database is opened or created before the helper's
     * insert runs. The listener gets true whatever the insert does.
     */
    public void AddVocabularyGroup(VocabularyGroup vocabularyGroup, LoadCallBackListenerOut<Boolean> listenerOut){
        DatabaseHelper database = new DatabaseHelper(context, new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void startcopy() {

            }

            @Override
            public void copying(int current) {

            }

            @Override
            public void finished() {

            }
        });
        database.getWritableDatabase();
        database.AddVocabularyGroup(vocabularyGroup);
        listenerOut.onSuccess(true);
    }

    /**
     * Delegates to the helper's update and then reports true; matching the group is left to
     * DatabaseHelper.UpdateVocabularyGroup.
     */
    public void UpdateVocabularyGroup(VocabularyGroup vocabularyGroup, LoadCallBackListenerOut<Boolean> listenerOut){
        DatabaseHelper database = new DatabaseHelper(context, new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void startcopy() {

            }

            @Override
            public void copying(int current) {

            }

            @Override
            public void finished() {

            }
        });
        database.getWritableDatabase();
        database.UpdateVocabularyGroup(vocabularyGroup);
        listenerOut.onSuccess(true);
    }

    /**
     * Delegates the removal to DatabaseHelper.DeleteVocabularyGroup and reports true; this method
     * does not touch the group's entries in vocabulary_word.
     */
    public void DeleteVocabularyGroup(VocabularyGroup vocabularyGroup, LoadCallBackListenerOut<Boolean> listenerOut){
        DatabaseHelper database = new DatabaseHelper(context, new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void startcopy() {

            }

            @Override
            public void copying(int current) {

            }

            @Override
            public void finished() {

            }
        });
        database.getWritableDatabase();
        database.DeleteVocabularyGroup(vocabularyGroup);
        listenerOut.onSuccess(true);
    }

    /**
     * Adds a dictionary word to a group only if that word_id is not already in that group, so
     * adding the same word twice leaves one row. The listener gets true in both cases.
     */
    public void AddWordVocabulary(VocabularyWord vocabularyWord, LoadCallBackListenerOut<Boolean> listenerOut){
        DatabaseHelper database = new DatabaseHelper(context, new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void startcopy() {

            }

            @Override
            public void copying(int current) {

            }

            @Override
            public void finished() {

            }
        });
        // The word id and group id are both ints taken from the entity objects and concatenated
        // directly into the query.
        String query = "SELECT id FROM " + "vocabulary_word" + " WHERE word_id = " + vocabularyWord.getWord().getId() + " AND group_id = " + vocabularyWord.getVocabularyGroup().getId() + " LIMIT 1";
        Cursor curd = database.getWritableDatabase().rawQuery(query,null);
        // An empty result means no duplicate exists; only then is the row inserted.
        if(!curd.moveToFirst() || curd.getCount() == 0 ){
            database.AddVocabularyWord(vocabularyWord);
        }
        curd.close();
        // Closes this method's own helper instance, which was built with new rather than taken
        // from getInstance.
        database.close();
        listenerOut.onSuccess(true);
    }

    /**
     * Does the same as AddWordVocabulary for thesaurus entries, checking for a duplicate by
     * thesaurus_id within the group.
     */
    public void AddThesaurusVocabulary(VocabularyWord vocabularyWord, LoadCallBackListenerOut<Boolean> listenerOut){
        DatabaseHelper database = new DatabaseHelper(context, new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void startcopy() {

            }

            @Override
            public void copying(int current) {

            }

            @Override
            public void finished() {

            }
        });
        String query = "SELECT id FROM " + "vocabulary_word" + " WHERE thesaurus_id = " + vocabularyWord.getThesaurus().getId() + " AND group_id = " + vocabularyWord.getVocabularyGroup().getId() + " LIMIT 1";
        Cursor curd = database.getWritableDatabase().rawQuery(query,null);
        if(!curd.moveToFirst() || curd.getCount() == 0 ){
            database.AddVocabularyThesaurus(vocabularyWord);
        }
        curd.close();
        database.close();
        listenerOut.onSuccess(true);
    }

    /**
     * Lists a group's entries, newest first, and resolves each one with an extra single-row query.
     * A group with N entries costs N + 1 queries.
     */
    public void GetListVocabularyWord(VocabularyGroup vocabularyGroup, LoadCallBackListenerOut<ArrayList<VocabularyWord>> listenerOut){
        ArrayList<VocabularyWord> listData = new ArrayList<>();
        DatabaseHelper database = DatabaseHelper.getInstance(context, new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void startcopy() {

            }

            @Override
            public void copying(int current) {

            }

            @Override
            public void finished() {

            }
        });
        SQLiteDatabase db = database.getWritableDatabase();
        String query = "SELECT id,word_id,thesaurus_id,type FROM " + "vocabulary_word" + " WHERE group_id = " + vocabularyGroup.getId() + " ORDER BY id DESC";

        Cursor curd = db.rawQuery(query, null);
        curd.moveToFirst();
        try{
            while (!curd.isAfterLast()){
                int id = Integer.parseInt(curd.getString(0));
                int word_id    = Integer.parseInt(curd.getString(1));
                int thesaurus_id = Integer.parseInt(curd.getString(2));
                String type = curd.getString(3);
                // Defaults used when a lookup finds nothing: a dictionary entry whose word row is
                // missing keeps an empty Word, and a thesaurus entry always gets an empty Word and
                // either a Thesaurus or null.
                Word word = new Word();
                Thesaurus thesaurus = null;
                // Any type other than "dictionary" or "thesaurus" skips both lookups and keeps the
                // defaults.
                if(type.equals("dictionary")){
                    Cursor curd2 = db.rawQuery("SELECT id,word,spelling,ame,status,code,type FROM word WHERE id = " + word_id + " LIMIT 1", null);
                    curd2.moveToFirst();
                    if (curd2.getCount() > 0){
                        int id2 = Integer.parseInt(curd2.getString(0));
                        String word2     = curd2.getString(1);
                        String encodedSpelling = curd2.getString(2);
                        String encodedAme = curd2.getString(3);
                        int status = Integer.parseInt(curd2.getString(4));
                        String encodedCode = curd2.getString(5);
                        String encodedType = curd2.getString(6);

                        String spelling = AES256Cipher.AES_Decode(encodedSpelling, Contants.KEY_CIPHER);
                        String ame = AES256Cipher.AES_Decode(encodedAme, Contants.KEY_CIPHER);
                        String code = AES256Cipher.AES_Decode(encodedCode, Contants.KEY_CIPHER);
                        String type2 = AES256Cipher.AES_Decode(encodedType, Contants.KEY_CIPHER);

                        // Built the same way as in the main-screen search, with the seven read
                        // values and empty strings for the rest.
                        word = new Word(id2, word2, code, type2, "", spelling, "", ame,"", "", "","","","","","","", status);
                    }
                    curd2.close();
                }else if(type.equals("thesaurus")){
                    // In the thesaurus table the word column is plain text, while type, spelling
                    // and ame are encoded and decoded below.
                    Cursor curd3 = db.rawQuery("SELECT id,word,type,spelling,ame FROM " + "thesaurus" + " WHERE id = " + thesaurus_id + "  LIMIT 1", null);
                    curd3.moveToFirst();
                    if (curd3.getCount() > 0){
                        int id3 = Integer.parseInt(curd3.getString(0));
                        String word3     = curd3.getString(1);
                        String type3     = curd3.getString(2);
                        String spelling3 = curd3.getString(3);
                        String ame3 = curd3.getString(4);

                        type3 = AES256Cipher.AES_Decode(type3, Contants.KEY_CIPHER);
                        spelling3 = AES256Cipher.AES_Decode(spelling3, Contants.KEY_CIPHER);
                        ame3 = AES256Cipher.AES_Decode(ame3, Contants.KEY_CIPHER);

                        // Fields not read from the row are filled with an empty string or 0.
                        thesaurus = new Thesaurus(id3, word3, "", type3, spelling3, ame3,"",0);
                    }
                    curd3.close();
                }
                // The group object passed in is attached to every entry, and the last argument is
                // always 0.
                VocabularyWord v = new VocabularyWord(id,vocabularyGroup, word, thesaurus, type, 0);
                listData.add(v);

                curd.moveToNext();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        curd.close();
        db.close();

        listenerOut.onSuccess(listData);
    }

    /**
     * Delegates to DatabaseHelper.DeleteVocabularyWord with the whole group, so the helper decides
     * which rows to remove; reports true.
     */
    public void DeleteAllVocabularyWord(VocabularyGroup vocabularyGroup, LoadCallBackListenerOut<Boolean> listenerOut){
        DatabaseHelper database = new DatabaseHelper(context, new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void startcopy() {

            }

            @Override
            public void copying(int current) {

            }

            @Override
            public void finished() {

            }
        });
        database.getWritableDatabase();
        database.DeleteVocabularyWord(vocabularyGroup);
        listenerOut.onSuccess(true);
    }

    /**
     * id is the vocabulary_word row id, not the id of a word or thesaurus entry.
     */
    public void DeleteVocabularyWordId(int id, LoadCallBackListenerOut<Boolean> listenerOut){
        DatabaseHelper database = new DatabaseHelper(context, new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void startcopy() {

            }

            @Override
            public void copying(int current) {

            }

            @Override
            public void finished() {

            }
        });
        database.getWritableDatabase();
        database.DeleteVocabularyWordID(id);
        listenerOut.onSuccess(true);
    }
}
