/*
 * Calls DatabaseHelper.UpdateContentOxford on the "word" table with the value "1" for one word id,
 * closes the helper, and returns a Word holding only that id.
 */
package ralroria.ofamerican.english.model;

import ralroria.ofamerican.english.model.database.DatabaseHelper;
import ralroria.ofamerican.english.model.entity.Word;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class OxfordInterator {
    private Context context;

    public OxfordInterator(Context context) {
        this.context = context;
    }

    public void ID(int id, String oxford, LoadCallBackListenerOut<Word> listenerOut){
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
        SQLiteDatabase db = database.getWritableDatabase();
        // The listener receives this minimal Word with only its id set, not a row read back from
        // the database.
        Word word = new Word();
        word.setId(id);

        // The database was opened just above so that the helper's update runs against an open,
        // writable database.
        database.UpdateContentOxford("word", word, "1");
        database.close();
        db.close();

        listenerOut.onSuccess(word);
    }
}
