package ralroria.ofamerican.english.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ralroria.ofamerican.english.R;
import ralroria.ofamerican.english.TestSupport;
import ralroria.ofamerican.english.utils.Session;

/** With the Oxford dictionary chosen, a word opens the Longman/Oxford tabs, within the free limit. */
@RunWith(RobolectricTestRunner.class)
public class WordDetailTabActivityTest {

    @Test
    public void oxfordWordOpensTabsAndThePremiumPageAfterTheLimit() {
        Context app = RuntimeEnvironment.getApplication();
        Session.setLangSwitch(app, "oxford-english");
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        TestSupport.idle();
        ((EditText) main.findViewById(R.id.etValueSearch)).setText("apple");
        TestSupport.idle();
        RecyclerView list = main.fragmentHome.getView().findViewById(R.id.recyclerList);
        assertEquals("apple", TestSupport.texts(list).get(0));
        list.getChildAt(0).findViewById(R.id.lnItem).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();

        WordDetailActivity detail = Robolectric.buildActivity(WordDetailActivity.class, open).setup().get();
        assertTrue(detail.isFinishing());
        Intent tabs = shadowOf(detail).getNextStartedActivity();
        assertEquals(WordDetailTabActivity.class.getName(), tabs.getComponent().getClassName());

        FragmentDetailOxford oxford = oxfordTab(tabs);
        String page = "";
        for (int i = 0; i < 400 && !page.contains("a round fruit"); i++) {
            TestSupport.idle(25);
            page = String.valueOf(shadowOf(oxford.webView).getLastLoadDataWithBaseURL().data);
        }
        assertTrue(page, page.contains("<h1 class=\"title\">apple</h1>"));
        assertTrue(page, page.contains("a round fruit"));
        assertEquals(2, Session.getLimitOxford(app));

        // The 15th look-up shows the premium page instead of the entry.
        Session.setLimitOxford(app, 14);
        oxford = oxfordTab(tabs);
        assertEquals("file:///android_asset/html/premium.html", shadowOf(oxford.webView).getLastLoadedUrl());
    }

    private static FragmentDetailOxford oxfordTab(Intent intent) {
        WordDetailTabActivity host = Robolectric.buildActivity(WordDetailTabActivity.class, intent).setup().get();
        TestSupport.idle();
        ViewPager pager = host.findViewById(R.id.viewpager);
        MainTabActivity.ViewPagerAdapter adapter = (MainTabActivity.ViewPagerAdapter) pager.getAdapter();
        assertEquals(Arrays.asList("Longman", "Oxford"), Arrays.asList(adapter.getPageTitle(0), adapter.getPageTitle(1)));
        assertTrue(adapter.getItem(0) instanceof FragmentDetailLongman);
        return (FragmentDetailOxford) adapter.getItem(1);
    }
}
