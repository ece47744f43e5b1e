/*
 * Lists every topic and narrows that list as the user types in the activity's shared search field.
 * onCreateView loads all topics through TopicInterator. On success it attaches an adapter whose
 * callbacks open a topic or show a no-suggestions note. afterTextChanged passes each edit to that
 * adapter's filter and toggles the activity's close icon. The watcher is added in InitId and
 * removed in onDestroyView, and topicAdaper exists only once the load has succeeded.
 */
package ralroria.ofamerican.english.view;

import ralroria.ofamerican.english.R;
import ralroria.ofamerican.english.adapter.TopicAdaper;
import ralroria.ofamerican.english.model.LoadCallBackListenerOut;
import ralroria.ofamerican.english.model.TopicInterator;
import ralroria.ofamerican.english.model.entity.Topic;
import ralroria.ofamerican.english.utils.Session;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class FragmentTopic extends Fragment implements TextWatcher {
    View rootView;

    RelativeLayout rlWrapper, rlContent;

    RecyclerView recyclerList;

    TopicInterator topicInterator = null;
    TopicAdaper topicAdaper = null;
    TextView tvNotification;

    ArrayList<Topic> list = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_topic, null);
        InitId();
        topicInterator = new TopicInterator(getActivity());

        // The layout manager is set whatever the load result, so a failed load leaves the list
        // with a manager but no adapter.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerList.setLayoutManager(layoutManager);
        topicInterator.GetListAllTopic(new LoadCallBackListenerOut<ArrayList<Topic>>() {
            @Override
            public void onSuccess(ArrayList<Topic> object) {

                topicAdaper = new TopicAdaper(getActivity(), object, new TopicAdaper.TopicAdapterListener() {
                    @Override
                    public void click_item(Topic t, int position) {
                        // A non-empty first-load-package value sends any topic tap to
                        // RedirectStoreActivity. Only an empty value opens Topic2Activity with the
                        // topic and its index in the full list.
                        if (!Session.getFirstLoadPackage(getActivity()).equals("")) {
                            Intent data = new Intent(getActivity(), RedirectStoreActivity.class);
                            startActivity(data);
                        } else {
                            Intent data = new Intent(getActivity(), Topic2Activity.class);
                            data.putExtra("TOPIC", t);
                            // The index comes from indexOf on the full loaded list, not from the
                            // adapter position. If a filtered list shows at row 0 the topic that
                            // sits fifth in the full list, INDEX is 4. With equal topics, indexOf
                            // returns the first match.
                            data.putExtra("INDEX", object.indexOf(t));
                            startActivity(data);
                        }
                    }

                    @Override
                    public void filter_empty(String charSequence) {
                        // Typing "xyz" with nothing matching shows: No suggestions for "xyz".
                        tvNotification.setText("No suggestions for \"" + charSequence + "\"");
                        tvNotification.setVisibility(View.VISIBLE);
                    }
                });
                recyclerList.setItemAnimator(new DefaultItemAnimator());
                recyclerList.setAdapter(topicAdaper);
            }

            @Override
            public void onErrorNoNetwork(ArrayList<Topic> obj) {

            }
        });

        return rootView;
    }

    private void InitId() {
        recyclerList = rootView.findViewById(R.id.recyclerList);
        tvNotification = rootView.findViewById(R.id.tvNotification);
        // Starts hidden. In this class only filter_empty makes it visible, and afterTextChanged
        // hides it again on each edit.
        tvNotification.setVisibility(View.GONE);
        MainTabActivity.instance.etValueSearch.addTextChangedListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The search box outlives this view: the watcher added in InitId goes with the view, so a
        // new view adds it once again and a dead fragment no longer reacts to typing.
        MainTabActivity.instance.etValueSearch.removeTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence s, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Hiding the note first clears one left from an earlier query, so it reappears only if
        // filter_empty fires again for the new text.
        tvNotification.setVisibility(View.GONE);
        topicAdaper.getFilter().filter(s);
        // The close icon is visible only while the field holds at least one character.
        if (s.length() > 0) {
            MainTabActivity.instance.ivCloseEditSearch.setVisibility(View.VISIBLE);
        } else {
            MainTabActivity.instance.ivCloseEditSearch.setVisibility(View.GONE);
        }
    }

}
