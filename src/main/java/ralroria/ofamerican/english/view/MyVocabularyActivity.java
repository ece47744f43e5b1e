/*
 * Shows the vocabulary groups held by MyVocabularyInterator and routes each row's actions.
 * onResume calls LoadGroups. LoadGroups asks the interactor for the groups and, in its callback,
 * switches between the list and the "No result" notice, then installs a fresh
 * VocabularyGroupAdapter. That adapter's listener either opens MyVocabularyWordActivity or shows a
 * two-item popup. Edit and delete go through dialogs that call the interactor with the shared
 * reload callback, which calls LoadGroups again on success, so the list is rebuilt from the store
 * after each change. onCreate must run first because it creates the interactor and the views these
 * methods use.
 */
package ralroria.ofamerican.english.view;

import ralroria.ofamerican.english.R;
import ralroria.ofamerican.english.adapter.VocabularyGroupAdapter;
import ralroria.ofamerican.english.model.LoadCallBackListenerOut;
import ralroria.ofamerican.english.model.MyVocabularyInterator;
import ralroria.ofamerican.english.model.entity.VocabularyGroup;
import ralroria.ofamerican.english.utils.MyActivity;
import ralroria.ofamerican.english.utils.Session;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Lists the user's vocabulary groups. A tap opens the group's words in MyVocabularyWordActivity;
 * the row's more menu renames the group or deletes it with its words.
 */
public class MyVocabularyActivity extends MyActivity implements View.OnClickListener {
    RelativeLayout rlTopBar;
    ImageView ivClose;
    TextView tvNotification;
    public RecyclerView recyclerList;

    /**
     * Created in onCreate; LoadGroups, EditGroup and DeleteGroup all go through it, so none of
     * them may run before onCreate.
     */
    MyVocabularyInterator myVocabularyInterator;
    /**
     * Redraws the list after a rename or a delete.
     */
    LoadCallBackListenerOut<Boolean> reload = new LoadCallBackListenerOut<Boolean>() {
        @Override
        public void onSuccess(Boolean ok) {
            LoadGroups();
        }

        // A failure leaves the list as it was; nothing is redrawn.
        @Override
        public void onErrorNoNetwork(Boolean ok) {

        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_vocabulary);
        rlTopBar = findViewById(R.id.rlTopBar);
        ivClose = findViewById(R.id.ivClose);
        tvNotification = findViewById(R.id.tvNotification);
        recyclerList = findViewById(R.id.recyclerList);
        ivClose.setOnClickListener(this);
        SetColorStatusBar();
        recyclerList.setLayoutManager(new LinearLayoutManager(this));
        recyclerList.setItemAnimator(new DefaultItemAnimator());
        // The first load is not started here but from onResume, which follows onCreate, so the
        // views and the interactor exist by then.
        myVocabularyInterator = new MyVocabularyInterator(this);
    }

    /**
     * Reloaded on every resume, so the word counts follow removals made in a group's screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LoadGroups();
    }

    private void LoadGroups() {
        myVocabularyInterator.GetListVocabularyGroup(new LoadCallBackListenerOut<ArrayList<VocabularyGroup>>() {
            @Override
            public void onSuccess(ArrayList<VocabularyGroup> list) {
                // An empty result hides the list and shows the notice; the adapter below is still
                // set, with the empty list.
                if (list.size() > 0) {
                    tvNotification.setVisibility(View.GONE);
                    recyclerList.setVisibility(View.VISIBLE);
                } else {
                    tvNotification.setVisibility(View.VISIBLE);
                    tvNotification.setText("No result");
                    recyclerList.setVisibility(View.GONE);
                }
                // A new adapter is built on every load rather than the old one being updated, so
                // each reload replaces all rows.
                recyclerList.setAdapter(new VocabularyGroupAdapter(MyVocabularyActivity.this, list, new VocabularyGroupAdapter.VocabularyGroupAdapterListener() {
                    @Override
                    public void click_item(VocabularyGroup vocabularyGroup, int position) {
                        Intent intent = new Intent(MyVocabularyActivity.this, MyVocabularyWordActivity.class);
                        // MyVocabularyWordActivity rebuilds the group from these three extras.
                        intent.putExtra("ID", vocabularyGroup.getId());
                        intent.putExtra("NAME", vocabularyGroup.getName());
                        intent.putExtra("ICON", vocabularyGroup.getIcon());
                        startActivity(intent);
                    }

                    @Override
                    public void click_more(final VocabularyGroup vocabularyGroup, int position, ImageView ivMore) {
                        PopupMenu popupMenu = new PopupMenu(MyVocabularyActivity.this, ivMore);
                        // Item ids 1 and 2 let the click handler tell the entries apart; the order
                        // argument puts edit before delete.
                        popupMenu.getMenu().add(0, 1, 0, R.string.lists_edit);
                        popupMenu.getMenu().add(0, 2, 1, R.string.lists_delete);
                        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                // Any id other than 1 deletes, so with these two items id 2 means
                                // delete.
                                if (item.getItemId() == 1) {
                                    EditGroup(vocabularyGroup);
                                } else {
                                    DeleteGroup(vocabularyGroup);
                                }
                                return true;
                            }
                        });
                        popupMenu.show();
                    }
                }));
            }

            @Override
            public void onErrorNoNetwork(ArrayList<VocabularyGroup> list) {

            }
        });
    }

    /**
     * An empty name is not saved.
     */
    private void EditGroup(final VocabularyGroup vocabularyGroup) {
        // The field starts with the current name, so the user edits it rather than retyping it.
        final EditText etName = new EditText(this);
        etName.setText(vocabularyGroup.getName());
        new AlertDialog.Builder(this, R.style.MyDialogTheme)
                .setTitle(getResources().getString(R.string.lists_edit))
                .setView(etName)
                .setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Trimmed first, so a name of only spaces counts as empty: "   " becomes
                        // "" with length 0 and the dialog closes with no change.
                        String name = etName.getText().toString().trim();
                        if (name.length() > 0) {
                            // The name is set on the row's own object before the update; the
                            // reload callback then fetches the groups again.
                            vocabularyGroup.setName(name);
                            myVocabularyInterator.UpdateVocabularyGroup(vocabularyGroup, reload);
                        }
                    }
                })
                .create().show();
    }

    private void DeleteGroup(final VocabularyGroup vocabularyGroup) {
        new AlertDialog.Builder(this, R.style.MyDialogTheme)
                .setMessage(getResources().getString(R.string.lists_delete_group))
                .setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The group's words are requested for deletion before the group itself;
                        // both calls share reload, so each success calls LoadGroups.
                        myVocabularyInterator.DeleteAllVocabularyWord(vocabularyGroup, reload);
                        myVocabularyInterator.DeleteVocabularyGroup(vocabularyGroup, reload);
                    }
                })
                .create().show();
    }

    private void SetColorStatusBar() {
        // Session supplies the theme color as a string for Color.parseColor, which throws
        // IllegalArgumentException on a string it cannot parse.
        String color = Session.getColorTheme(this);
        // setStatusBarColor exists from API 21 on, so older devices only get the colored top bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // The status bar color applies only when the window draws system bar backgrounds and
            // the translucent flag is off, hence both flag changes come before setStatusBarColor.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(color));
        }
        rlTopBar.setBackgroundColor(Color.parseColor(color));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivClose) {
            finish();
        }
    }
}
