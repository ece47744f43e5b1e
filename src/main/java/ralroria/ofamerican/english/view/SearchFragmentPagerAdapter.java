package ralroria.ofamerican.english.view;

import ralroria.ofamerican.english.model.entity.Word;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Builds one page per entry in list. Each entry gives its page's tab title and type filter, and
 * fullList, the full result list, goes to every page.
 */
public class SearchFragmentPagerAdapter extends FragmentPagerAdapter {
    ArrayList<Word> list = null;
    ArrayList<Word> fullList = null;
    Context context;
    public SearchFragmentPagerAdapter(Context context, ArrayList<Word> list,ArrayList<Word> fullList, FragmentManager fm) {
        super(fm);
        this.context = context;
        this.list = list;
        this.fullList = fullList;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Fragment getItem(int position) {
        // position + 1 makes the page number 1-based. FragmentPagerAdapter calls this only when no
        // fragment for that position exists yet.
        return SearchFragment.newInstance(position + 1,list.get(position),fullList);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return list.get(position).getType();
    }
}
