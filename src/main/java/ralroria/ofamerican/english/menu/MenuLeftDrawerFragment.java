/*
 * Shows the strings of menu_left_items as a plain list and starts an activity when a row is
 * tapped. The row position is used directly as an index into SCREENS, so the string array and
 * SCREENS must keep the same order and length. The click handler closes the drawer through a field
 * that only setUp fills, so the host must call setUp before the user can tap a row.
 */
package ralroria.ofamerican.english.menu;

import ralroria.ofamerican.english.R;
import ralroria.ofamerican.english.view.FavouriteActivity;
import ralroria.ofamerican.english.view.FavouriteWordActivity;
import ralroria.ofamerican.english.view.HistorySearchWordActivity;
import ralroria.ofamerican.english.view.LongmanStoreActivity;
import ralroria.ofamerican.english.view.MyVocabularyActivity;
import ralroria.ofamerican.english.view.RecordActivity;
import ralroria.ofamerican.english.view.SettingActivity;
import ralroria.ofamerican.english.view.TopicActivity;
import ralroria.ofamerican.english.view.UsAppActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

/**
 * Left drawer of MainTabActivity and MainActivity. Each row of R.array.menu_left_items opens the
 * screen at the same index of SCREENS, then the drawer closes.
 */
public class MenuLeftDrawerFragment extends Fragment {
    /**
     * The order of these nine entries must match the order of R.array.menu_left_items. An extra
     * row in the array would index past the end and throw ArrayIndexOutOfBoundsException on tap,
     * and a reordered array would open the wrong screen.
     */
    private static final Class<?>[] SCREENS = {HistorySearchWordActivity.class, FavouriteActivity.class,
            FavouriteWordActivity.class, MyVocabularyActivity.class, RecordActivity.class, TopicActivity.class,
            LongmanStoreActivity.class, UsAppActivity.class, SettingActivity.class};

    View rootView;
    ListView lvMenu;
    /**
     * This field is null until setUp runs, and the click handler dereferences it.
     */
    DrawerLayout drawerLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_menu_left_drawer, container, false);
        lvMenu = rootView.findViewById(R.id.lvMenu);
        // The host activity is the adapter's context, and each string appears as it is, one row
        // per array entry.
        lvMenu.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.menu_left_items)));
        lvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position maps straight to the array. For example, the third row (position 2)
                // starts FavouriteWordActivity.
                startActivity(new Intent(getActivity(), SCREENS[position]));
                // START is the leading edge, the left side in left-to-right layouts.
                drawerLayout.closeDrawer(GravityCompat.START);
            }
        });
        return rootView;
    }

    /**
     * Keeps the host's drawer so a tap can close it. The toolbar is not used (hosts pass null).
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        this.drawerLayout = drawerLayout;
    }
}
