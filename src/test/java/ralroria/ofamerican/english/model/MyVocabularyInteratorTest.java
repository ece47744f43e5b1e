/*
 * Checks that a new vocabulary group collects dictionary words and thesaurus entries, keeps each
 * entry only once per group, and counts each kind separately. The groups and entries helpers read
 * the interator's answer straight after each call, so all calls here are expected to answer
 * synchronously. Entries are added with only an id set and read back fully filled, so the listing
 * looks them up in stored data.
 */
package ralroria.ofamerican.english.model;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ralroria.ofamerican.english.Got;
import ralroria.ofamerican.english.model.entity.Thesaurus;
import ralroria.ofamerican.english.model.entity.VocabularyGroup;
import ralroria.ofamerican.english.model.entity.VocabularyWord;
import ralroria.ofamerican.english.model.entity.Word;

/**
 * The user's vocabulary groups as the entry screens fill them: a word or a thesaurus entry is kept
 * once per group and each kind is counted (renaming and deleting: view.DrawerScreensTest).
 */
@RunWith(RobolectricTestRunner.class)
public class MyVocabularyInteratorTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final MyVocabularyInterator interator = new MyVocabularyInterator(context);

    private ArrayList<VocabularyGroup> groups() {
        Got<ArrayList<VocabularyGroup>> got = new Got<>();
        interator.GetListVocabularyGroup(got);
        return got.value;
    }

    /**
     * Reads the entries of one group; the group passed should come from a fresh groups() call so
     * its counts are current.
     */
    private ArrayList<VocabularyWord> entries(VocabularyGroup group) {
        Got<ArrayList<VocabularyWord>> got = new Got<>();
        interator.GetListVocabularyWord(group, got);
        return got.value;
    }

    @Test
    public void groupsCollectWordsAndThesaurusEntriesOnceEach() {
        Got<Boolean> done = new Got<>();
        VocabularyGroup made = new VocabularyGroup();
        made.setName("Kitchen");
        made.setIcon("voca_29");
        interator.AddVocabularyGroup(made, done);
        // get(0) relies on the new group being the first listed.
        VocabularyGroup group = groups().get(0);
        assertEquals("Kitchen", group.getName());
        assertEquals("voca_29", group.getIcon());

        Word apple = new Word();
        // Only the id is set, yet the list below shows word "apple" and code "apple", so the entry
        // is filled from the stored word with id 1.
        apple.setId(1);
        Thesaurus big = new Thesaurus(1, "big", "big", "", "", "", "", 0);
        interator.AddWordVocabulary(new VocabularyWord(0, group, apple, null, "dictionary", 0), done);
        // The same word added twice in one group must still count once.
        interator.AddWordVocabulary(new VocabularyWord(0, group, apple, null, "dictionary", 0), done);
        interator.AddThesaurusVocabulary(new VocabularyWord(0, group, null, big, "thesaurus", 0), done);
        interator.AddThesaurusVocabulary(new VocabularyWord(0, group, null, big, "thesaurus", 0), done);
        // Read again, since the object from before the adds holds the old counts.
        group = groups().get(0);
        assertEquals("each entry is kept once", 1, group.getWord());
        assertEquals(1, group.getThesaurus());

        ArrayList<VocabularyWord> list = entries(group);
        // One word plus one thesaurus entry: two rows, and "big", added last, is listed first.
        assertEquals(2, list.size());
        assertEquals("big", list.get(0).getThesaurus().getWord());
        assertEquals("apple", list.get(1).getWord().getWord());
        assertEquals("apple", list.get(1).getWord().getCode());
    }
}
