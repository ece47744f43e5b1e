/*
 * Shows the words of one topic as a list or a two-column grid, lets the user switch topics from a
 * spinner, and lets a word be filed into a vocabulary group. The starting topic and its spinner
 * position come from the launching intent. Picking another topic or toggling the layout icon
 * reruns LoadData, which builds a new adapter in the TopicInterator callback. Tapping a word's add
 * action records its position and opens an overlay listing groups. Choosing a group saves that
 * word, while the create popup adds a new group and refreshes the overlay. The activity is the one
 * click listener for the top bar, the overlay and the popup, and it dispatches by view id.
 */
package ralroria.ofamerican.english.view;

import ralroria.ofamerican.english.R;
import ralroria.ofamerican.english.adapter.Topic2Adapter;
import ralroria.ofamerican.english.adapter.VocabularyGroup2Adapter;
import ralroria.ofamerican.english.model.LoadCallBackListenerOut;
import ralroria.ofamerican.english.model.MyVocabularyInterator;
import ralroria.ofamerican.english.model.TopicInterator;
import ralroria.ofamerican.english.model.entity.Topic;
import ralroria.ofamerican.english.model.entity.VocabularyGroup;
import ralroria.ofamerican.english.model.entity.VocabularyWord;
import ralroria.ofamerican.english.model.entity.Word;
import ralroria.ofamerican.english.utils.BaseSettup;
import ralroria.ofamerican.english.utils.MyActivity;
import ralroria.ofamerican.english.utils.Session;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class Topic2Activity extends MyActivity implements View.OnClickListener {
    RelativeLayout rlWrapper,rlContent;
    RelativeLayout rlTopBar;
    ProgressBar progressBar;
    RecyclerView recyclerList;
    TopicInterator topicInterator =null;
    MyVocabularyInterator myVocabularyInterator = null;
    Topic2Adapter topic2Adapter = null;
    Topic topic = null;
    /**
     * Spinner position of the starting topic, read from the INDEX extra. It has to match that
     * topic's place in the list that GetListAllTopic returns.
     */
    int index = 0;
    TextView tvTitle;
    /**
     * Words of the current topic. It is replaced on each successful load, and the group click
     * handler reads it by position_word.
     */
    ArrayList<Word> list = new ArrayList<>();
    ImageView ivClose;
    /**
     * Adapter position of the word whose add action was tapped last. It is only meaningful against
     * the list loaded at that moment.
     */
    int position_word;
    Spinner spinner;
    ArrayAdapter<Topic> spinAdapter;
    ImageView ivTypeList;

    /**
     * Overlay panel for choosing a vocabulary group. Its visibility decides whether AddVocabulary
     * loads the groups again.
     */
    View InAddVocabulary;
    RelativeLayout rlInWrap,rlWrapAddCircle;
    VocabularyGroup2Adapter vocabularyGroup2Adapter = null;
    ArrayList<VocabularyGroup> list_vocabulary_group = new ArrayList<>();
    RecyclerView recyclerListGroup;
    ImageView ivIClose, ivIAdd;

    /**
     * Recreated each time the create popup opens, so the cancel and OK handlers dismiss whichever
     * instance is current.
     */
    PopupWindow popup_create_group_vocabulary = null;
    TextView tvTitle2,tvCreateOk,tvCreateCancel;
    ImageView ivCreateIcon;
    RelativeLayout rlCreateIcon;
    EditText edAddGroupVocabulary;
    /**
     * Drawable name for the group being created. It is reset to a default whenever the popup opens
     * and replaced by the icon picker's result.
     */
    String icon;
    /**
     * Both this request code and RESULT_CODE_ICON must match in onActivityResult before the
     * returned icon is used.
     */
    public static final  int REQUEST_CODE_ICON = 100;
    public static final int RESULT_CODE_ICON = 101;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_2);
        InitId();
        SetColorStatusBar();
        topicInterator = new TopicInterator(this);
        myVocabularyInterator =  new MyVocabularyInterator(this);
        // The TOPIC extra must be present, since its name is read on the next lines.
        topic = (Topic) getIntent().getSerializableExtra("TOPIC");
        index = getIntent().getIntExtra("INDEX", 0);
        tvTitle.setText(topic.getName());
        setSpinner();


        // Load the words of the topic
        LoadData();

        // ads
        new BaseSettup(this).SetAdsBannerFooter(getResources().getString(R.string.ads_1),rlWrapper,rlContent);
    }

    private void setSpinner() {
        // The spinner lists all topics. Choosing one replaces topic, updates the title and reloads
        // that topic's words. The no-network callback leaves the spinner unfilled.
        topicInterator.GetListAllTopic(new LoadCallBackListenerOut<ArrayList<Topic>>() {
            @Override
            public void onSuccess(final ArrayList<Topic> object) {
                spinAdapter = new ArrayAdapter<>(Topic2Activity.this, android.R.layout.simple_spinner_item, object);
                spinAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                spinner.setAdapter(spinAdapter);
                // Preselects the topic that opened the screen, using the INDEX extra as its
                // position.
                spinner.setSelection(index);
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        topic = object.get(position);
                        tvTitle.setText(topic.getName());
                        LoadData();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

            }

            @Override
            public void onErrorNoNetwork(ArrayList<Topic> object) {

            }
        });
    }

    /**
     * Syncs the layout icon and layout manager with the stored view option, then fetches the
     * current topic's words and builds a new adapter. The same option (1 for list, 2 for grid) is
     * passed to the adapter so the item views match the manager.
     */
    private void LoadData() {
        if (Session.getOptionViewTopicList(this) == 1) {
            ivTypeList.setSelected(false);
        } else {
            ivTypeList.setSelected(true);
        }
        // If the stored option is neither 1 nor 2, LayoutGrid returns null and the recycler gets
        // no layout manager.
        recyclerList.setLayoutManager(LayoutGrid(Session.getOptionViewTopicList(this)));

        topicInterator.GetListWordTopic(topic, new LoadCallBackListenerOut<ArrayList<Word>>() {
            @Override
            public void onSuccess(ArrayList<Word> object) {
                    list = object;
                    topic2Adapter = new Topic2Adapter(Topic2Activity.this, list, Session.getOptionViewTopicList(Topic2Activity.this), new Topic2Adapter.Topic2AdapterListener() {
                        @Override
                        public void click_item(Word word, int position) {
                            // The detail screen takes a list plus a start index, so the tapped
                            // word is wrapped as a one-item list at index 0 with an empty type.
                            ArrayList<Word> list = new ArrayList<>();
                            list.add(word);
                            Intent intent = new Intent(Topic2Activity.this, WordDetailActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("objects",  list);
                            bundle.putInt("index", 0);
                            bundle.putString("type", "");
                            intent.putExtra("WORD",bundle);
                            startActivity(intent);
                        }

                        @Override
                        public void click_img(Word word, int position) {
                            Intent intent = new Intent(Topic2Activity.this, WordDetailPictureActivity.class);
                            intent.putExtra("WORD", word);
                            // The full-size picture address is a fixed base path followed by the
                            // word's image name.
                            intent.putExtra("IMG","http://images.example/resources/longman/dictionary-of-american-english-5th/images/fullsize/"+word.getImgs());
                            startActivity(intent);
                        }

                        @Override
                        public void click_addvocabulary(Word word, int position) {
                            // Stored before the panel opens, because the group click handler later
                            // looks the word up by this position.
                            position_word = position;
                            AddVocabulary();
                        }
                    });

                recyclerList.setItemAnimator(new DefaultItemAnimator());
                recyclerList.setAdapter(topic2Adapter);
            }

            @Override
            public void onErrorNoNetwork(ArrayList<Word> object) {

            }
        });

    }


    private void InitId() {
        ivClose = findViewById(R.id.ivClose);
        rlWrapper = findViewById(R.id.rlWrapper);
        rlContent= findViewById(R.id.rlContent);
        progressBar = findViewById(R.id.progressBar);
        recyclerList = findViewById(R.id.recyclerList);
        rlTopBar = findViewById(R.id.rlTopBar);
        tvTitle = findViewById(R.id.tvTitle);
        spinner = findViewById(R.id.spinner);
        ivTypeList  = findViewById(R.id.ivTypeList);

        // All these clicks land in onClick. rlContent and rlInWrap have no case there, so
        // registering them only consumes their taps.
        ivClose.setOnClickListener(this);
        ivTypeList.setOnClickListener(this);
        rlContent.setOnClickListener(this);

        //add vocabulary
        InAddVocabulary = findViewById(R.id.InAddVocabulary);
        // These views are looked up inside the included overlay layout.
        rlInWrap = InAddVocabulary.findViewById(R.id.rlInWrap);
        rlWrapAddCircle = InAddVocabulary.findViewById(R.id.rlWrapAddCircle);
        ivIClose = InAddVocabulary.findViewById(R.id.ivIClose);
        recyclerListGroup = InAddVocabulary.findViewById(R.id.recyclerListGroup);
        ivIAdd = InAddVocabulary.findViewById(R.id.ivIAdd);

        rlInWrap.setOnClickListener(this);
        ivIClose.setOnClickListener(this);
        rlWrapAddCircle.setOnClickListener(this);
        ivIAdd.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_ICON &&  resultCode == RESULT_CODE_ICON) {
            // The picker returns a drawable name, and getIdentifier resolves it to a resource id
            // in this package by that name.
            icon  = (String) data.getSerializableExtra("ICON");
            int resID = getResources().getIdentifier(icon , "drawable", getPackageName());
            // ivCreateIcon points at the popup shown most recently, so the chosen icon appears
            // there.
            ivCreateIcon.setImageResource(resID);
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.ivClose:
                finish();
                break;
            case R.id.ivTypeList:
                // An unselected icon means list view (option 1). Tapping it stores option 2 and
                // selects the icon, and tapping again stores 1. LoadData then rereads the stored
                // option.
                if (!ivTypeList.isSelected()) {
                    ivTypeList.setSelected(true);
                    Session.setOptionViewTopicList(this, 2);
                } else {
                    ivTypeList.setSelected(false);
                    Session.setOptionViewTopicList(this, 1);
                }
                LoadData();

                break;
            case R.id.ivIClose:
                if (InAddVocabulary.getVisibility() == View.VISIBLE) {
                    InAddVocabulary.setVisibility(View.GONE);
                }
                break;
            case R.id.rlWrapAddCircle:
                ShowPupopCreateVocabulary();
                break;
            case R.id.tvCreateOk:
                AddGroupVocabulary();
                break;
            case R.id.tvCreateCancel:
                popup_create_group_vocabulary.dismiss();
                break;
            case R.id.rlCreateIcon:
                // The current icon name is passed to the picker, and its choice comes back through
                // onActivityResult.
                Intent intent = new Intent(this, MyVocabularyIconActivity.class);
                intent.putExtra("ICON", icon);
                startActivityForResult(intent, REQUEST_CODE_ICON);
                break;
            case R.id.ivIAdd:
                ShowPupopCreateVocabulary();
                break;
        }
    }


    private void SetColorStatusBar()
    {
        // The theme colour string goes through Color.parseColor, which throws
        // IllegalArgumentException for text it cannot parse.
        String colorin = Session.getColorTheme(this);
        // Status bar colouring needs API 21. On older versions only the top bar is tinted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(colorin));
        }
        rlTopBar.setBackgroundColor(Color.parseColor(colorin));
    }

    private void LoadListGroupVocabulary() {
        myVocabularyInterator.GetListVocabularyGroup(new LoadCallBackListenerOut<ArrayList<VocabularyGroup>>() {
            @Override
            public void onSuccess(ArrayList<VocabularyGroup> object) {
                list_vocabulary_group = object;
                // With at least one group, the empty-state add circle hides and the group list is
                // shown. With none, the circle stays visible as the way to create one.
                if (object.size() >0) {
                    rlWrapAddCircle.setVisibility(View.GONE);

                    LinearLayoutManager manager = new LinearLayoutManager(Topic2Activity.this);
                    recyclerListGroup.setLayoutManager(manager);
                    vocabularyGroup2Adapter = new VocabularyGroup2Adapter(Topic2Activity.this, object, new VocabularyGroup2Adapter.VocabularyGroup2AdapterListener() {
                        @Override
                        public void click_item(VocabularyGroup vocabularyGroup,int position) {
                            // The saved entry pairs the chosen group with the word at
                            // position_word in the current list. The remaining constructor
                            // arguments are fixed values.
                            VocabularyWord vocabularyWord = new VocabularyWord(0,vocabularyGroup, list.get(position_word), null, "dictionary",0);
                            myVocabularyInterator.AddWordVocabulary(vocabularyWord, new LoadCallBackListenerOut<Boolean>() {
                                @Override
                                public void onSuccess(Boolean object) {
                                    // On success the overlay closes. A failure callback does
                                    // nothing, so the panel stays open.
                                    InAddVocabulary.setVisibility(View.GONE);
                                    Toast.makeText(Topic2Activity.this, "Add vocabulary success", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onErrorNoNetwork(Boolean object) {

                                }
                            });
                        }
                    });
                    recyclerListGroup.setItemAnimator(new DefaultItemAnimator());
                    recyclerListGroup.setAdapter(vocabularyGroup2Adapter);

                } else {
                    rlWrapAddCircle.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onErrorNoNetwork(ArrayList<VocabularyGroup> object) {

            }
        });
    }

    private void AddVocabulary() {
        // Groups load only when the panel goes from hidden to shown. A tap while it is already
        // open only updates position_word.
        if (InAddVocabulary.getVisibility() == View.GONE) {
            InAddVocabulary.setVisibility(View.VISIBLE);
            LoadListGroupVocabulary();
        }
    }

    /**
     * Option 2 gives a two-column grid where every item takes one span, and option 1 gives a
     * single column. Any other value returns null.
     */
    private GridLayoutManager LayoutGrid(int option_view_topic_list) {
        GridLayoutManager mLayoutManager = null;
        if (option_view_topic_list == 2) {
            mLayoutManager = new GridLayoutManager(this, 2);

            mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return 1;
                }
            });

        } else if (option_view_topic_list == 1){
            mLayoutManager = new GridLayoutManager(this, 1);

        }
        return mLayoutManager;
    }
    private void AddGroupVocabulary() {
        String string_name_group = edAddGroupVocabulary.getText().toString();
        // Only an empty name is rejected with a toast. Text made only of spaces passes.
        if ( string_name_group.equals("") ||string_name_group.length() <= 0 ) {
            Toast.makeText(this, "Please fill out name field", Toast.LENGTH_SHORT).show();
        }
        else {
            VocabularyGroup vocabularyGroup = new VocabularyGroup();
            vocabularyGroup.setName(string_name_group);
            // icon holds either the default set when the popup opened or the picker's choice.
            vocabularyGroup.setIcon(icon);
            myVocabularyInterator.AddVocabularyGroup(vocabularyGroup, new LoadCallBackListenerOut<Boolean>() {
                @Override
                public void onSuccess(Boolean object) {
                    // On success the popup closes and the group list reloads. That reload hides
                    // the add circle once a group exists.
                    popup_create_group_vocabulary.dismiss();
                    LoadListGroupVocabulary();
                }

                @Override
                public void onErrorNoNetwork(Boolean object) {

                }
            });

        }
    }

    private void  ShowPupopCreateVocabulary() {
        // A fresh popup view is inflated on each call. The shared fields are pointed at its views
        // so onClick and onActivityResult act on the popup now showing.
        View popupView = getLayoutInflater().inflate(R.layout.activity_my_vocabulary_add_group, null);
        tvTitle2 = popupView.findViewById(R.id.tvTitle);
        rlCreateIcon = popupView.findViewById(R.id.rlCreateIcon);
        ivCreateIcon = popupView.findViewById(R.id.ivCreateIcon);
        tvCreateCancel = popupView.findViewById(R.id.tvCreateCancel);
        tvCreateOk = popupView.findViewById(R.id.tvCreateOk);
        edAddGroupVocabulary = popupView.findViewById(R.id.edAddGroupVocabulary);
        // Every new popup starts with this default icon, replacing any earlier pick.
        icon =  "voca_29";
        tvCreateOk.setText("Create");
        tvTitle2.setText("Create group vocabulary");
        tvCreateOk.setOnClickListener(this);
        tvCreateCancel.setOnClickListener(this);
        rlCreateIcon.setOnClickListener(this);
        popup_create_group_vocabulary = new PopupWindow (this);
        popup_create_group_vocabulary.setContentView(popupView);
        popup_create_group_vocabulary.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup_create_group_vocabulary.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popup_create_group_vocabulary.setOutsideTouchable(true);
        popup_create_group_vocabulary.setFocusable(true);

        // A background drawable is set alongside outside-touchable so that taps outside the popup
        // can dismiss it.
        popup_create_group_vocabulary.setBackgroundDrawable(new BitmapDrawable());
        // The popup is centred over the activity's decor view with no offset.
        popup_create_group_vocabulary.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }
}
