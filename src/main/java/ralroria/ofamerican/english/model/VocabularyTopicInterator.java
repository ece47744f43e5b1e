/*
 * Loads the two lower levels of a vocabulary topic: the sections under a VocabularyTopic and the
 * exponents under a VocabularySection. Each method encodes the parent id so it can be compared
 * with the stored foreign key, selects the child rows, decodes their text columns and passes the
 * list to the listener synchronously. Each section keeps a reference to its topic, and each
 * exponent to its section.
 */
package ralroria.ofamerican.english.model;

import ralroria.ofamerican.english.model.database.DatabaseHelper;
import ralroria.ofamerican.english.model.entity.VocabularyExponent;
import ralroria.ofamerican.english.model.entity.VocabularySection;
import ralroria.ofamerican.english.model.entity.VocabularyTopic;
import ralroria.ofamerican.english.utils.AES256Cipher;
import ralroria.ofamerican.english.utils.Contants;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class VocabularyTopicInterator {

    private Context context;

    public VocabularyTopicInterator(Context context) {
        this.context = context;
    }

    public void GetListVocabularySection(VocabularyTopic topic,final LoadCallBackListenerOut<ArrayList<VocabularySection>> listenerBack){

        // Stays empty if encoding fails, in which case the query runs with an empty key.
        String topic_id = "";

        ArrayList<VocabularySection> items = new ArrayList<>();
        SQLiteDatabase database = DatabaseHelper.getInstance(context, new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void startcopy() {

            }

            @Override
            public void copying(int percent) {

            }

            @Override
            public void finished() {

            }
        }).getWritableDatabase();

        // ids are stored encrypted, so the lookup key is encrypted as well
        try {
            // The id is first made into a decimal string, so id 7 becomes "7"; trim() drops any
            // surrounding whitespace from the encoded text before it is used as the key.
            topic_id = AES256Cipher.AES_Encode(topic.getId()+"", Contants.KEY_CIPHER);
            topic_id = topic_id.trim();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The encoded key is placed inside quotes in the SQL text; only id and title are read.
        String query = "SELECT id,title FROM vocabulary_section " +
                "WHERE vocabulary_id = '" + topic_id + "'";

        Cursor cursor = database.rawQuery(query, null);
        cursor.moveToFirst();

        try
        {
            while (!cursor.isAfterLast()){

                // id is parsed from its text digits and title is decoded; a failure in either ends
                // the loop, keeping the sections read so far.
                int id = Integer.parseInt(cursor.getString(0));

                String title = cursor.getString(1);

                title = AES256Cipher.AES_Decode(title, Contants.KEY_CIPHER);

                // Each section keeps the topic object it was loaded for.
                VocabularySection section = new VocabularySection(id,title,topic);

                items.add(section);

                cursor.moveToNext();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }


        cursor.close();
        database.close();

        listenerBack.onSuccess(items);
    }

    public void GetListVocabularyExponent(VocabularySection section,final LoadCallBackListenerOut<ArrayList<VocabularyExponent>> listenerBack){

        // Stays empty if encoding fails, in which case the query runs with an empty key.
        String section_id = "";

        ArrayList<VocabularyExponent> items = new ArrayList<>();
        SQLiteDatabase database = DatabaseHelper.getInstance(context, new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void startcopy() {

            }

            @Override
            public void copying(int percent) {

            }

            @Override
            public void finished() {

            }
        }).getWritableDatabase();

        // ids are stored encrypted, so the lookup key is encrypted as well
        try {
            section_id = AES256Cipher.AES_Encode(section.getId()+"", Contants.KEY_CIPHER);
            section_id = section_id.trim();
        } catch (Exception e) {
            e.printStackTrace();
        }

        String query = "SELECT id,title,type,ame,context FROM vocabulary_exponent " +
                "WHERE section_id = '" + section_id + "'";

        Cursor cursor = database.rawQuery(query, null);
        cursor.moveToFirst();
        // Every exponent starts unselected; this one false value is passed for the whole list.
        boolean isSelected = false;

        try
        {
            while (!cursor.isAfterLast()){

                int id = Integer.parseInt(cursor.getString(0));

                String title = cursor.getString(1);
                String type = cursor.getString(2);
                String ame = cursor.getString(3);
                // This local context holds the decoded column text and hides the Context field
                // inside the loop.
                String context = cursor.getString(4);

                title = AES256Cipher.AES_Decode(title, Contants.KEY_CIPHER);
                type = AES256Cipher.AES_Decode(type, Contants.KEY_CIPHER);
                ame = AES256Cipher.AES_Decode(ame, Contants.KEY_CIPHER);
                context = AES256Cipher.AES_Decode(context, Contants.KEY_CIPHER);

                // Each exponent keeps its section along with the decoded title, type, ame and
                // context.
                VocabularyExponent vocabularyExponent = new VocabularyExponent(id,title,section,type,ame,context,isSelected);

                items.add(vocabularyExponent);

                cursor.moveToNext();
            }
        }
        catch (Exception e){
            // A failure stops the loop, and the exponents built so far are returned.
            e.printStackTrace();
        }


        cursor.close();
        database.close();

        listenerBack.onSuccess(items);
    }
}
