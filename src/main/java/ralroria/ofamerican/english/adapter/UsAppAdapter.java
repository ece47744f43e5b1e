package ralroria.ofamerican.english.adapter;

import ralroria.ofamerican.english.model.entity.MoreApp;

import android.content.Context;

import java.util.ArrayList;

/**
 * The "our apps" list: the same rows as DictionaryUsAdapter, an icon and a name per app, a tap
 * opening that app's store page.
 */
public class UsAppAdapter extends DictionaryUsAdapter {

    public UsAppAdapter(Context context, ArrayList<MoreApp> list) {
        super(context, list);
    }
}
