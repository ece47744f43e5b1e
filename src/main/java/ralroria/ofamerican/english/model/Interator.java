/*
 * Base for data classes that need a database ready from construction. The constructor builds a
 * DatabaseHelper and opens its writable database, and exposes both with the Context as public
 * fields for subclasses.
 */
package ralroria.ofamerican.english.model;

import ralroria.ofamerican.english.model.database.DatabaseHelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class Interator {
    public DatabaseHelper repo;
    public SQLiteDatabase db;
    public Context context;

    public Interator(Context context) {

        this.context = context;
        repo = new DatabaseHelper(context, new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void startcopy() {

            }

            @Override
            public void finished() {

            }

            @Override
            public void copying(int numCopy) {

            }
        });
        db = repo.getWritableDatabase();
    }
}
