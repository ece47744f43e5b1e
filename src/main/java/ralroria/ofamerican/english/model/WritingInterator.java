/*
 * Reads every row of the writing table from the local SQLite database and decodes its word and
 * context columns with AES256Cipher and Contants.KEY_CIPHER. The resulting Writing list is handed
 * to the listener before the method returns. Unlike WordInterator it has no base class and keeps
 * only the context for opening the database.
 */
package ralroria.ofamerican.english.model;

import ralroria.ofamerican.english.model.database.DatabaseHelper;
import ralroria.ofamerican.english.model.entity.Writing;
import ralroria.ofamerican.english.utils.AES256Cipher;
import ralroria.ofamerican.english.utils.Contants;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class WritingInterator {
    private Context context;
    public WritingInterator(Context context) {
        this.context = context;
    }
    /**
     * The query has no WHERE clause, so every row of writing is returned, in whatever order SQLite
     * yields them.
     */
    public void SearchWord(String contends, final LoadCallBackListenerOut<ArrayList<Writing>> listener) {
        ArrayList<Writing> data = new ArrayList<>();
        DatabaseHelper.DatabaseHelperListener listenerwr = new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void startcopy() {
            }

            @Override
            public void copying(int progress) {
            }

            @Override
            public void finished() {
            }
        };
        SQLiteDatabase db = DatabaseHelper.getInstance(context, listenerwr).getWritableDatabase();
        String query = "SELECT id,word,context FROM writing";
        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();
        // An exception on any row stops the loop and the rows read so far are still delivered; an
        // empty table yields an empty list.
        try {
            while (cursor.isAfterLast() == false) {
                int id = Integer.parseInt(cursor.getString(0));
                String word = cursor.getString(1);
                String contexts = cursor.getString(2);
                String wordstring = AES256Cipher.AES_Decode(word, Contants.KEY_CIPHER);
                String contextstring = AES256Cipher.AES_Decode(contexts, Contants.KEY_CIPHER);
                data.add(new Writing(id, wordstring, contextstring));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();
        db.close();
        listener.onSuccess(data); //return back listener
    }
}
