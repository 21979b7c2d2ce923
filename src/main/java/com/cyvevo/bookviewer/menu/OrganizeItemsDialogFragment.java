/*
 * Shows the reader's menu entries in a full-screen dialog so the user can reorder them by
 * dragging, and saves the new order. On view creation it reads a saved id list, builds the entry
 * list from the reader options, and reorders it to match the saved ids. The list goes to an
 * OrganizeAdapter whose drag moves come from a DragHelper attached through an ItemTouchHelper. The
 * check button writes the adapter's current order back as a comma-joined id string before
 * dismissing. The close button dismisses without saving.
 */
package com.cyvevo.bookviewer.menu;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvevo.bookshelf.ui.util.EdgeToEdgeUtils;
import com.cyvevo.bookviewer.R;
import com.cyvevo.bookviewer.ReaderActivity;
import com.cyvevo.bookviewer.menu.adapters.DragHelper;
import com.cyvevo.bookviewer.menu.adapters.OrganizeAdapter;
import com.pelrira.core.common.configs.Configs;

import java.util.ArrayList;

import org.koin.java.KoinJavaComponent;

public class OrganizeItemsDialogFragment extends DialogFragment {



    /**
     * Taken from Koin when the fragment is constructed; its reader options decide whether the
     * entries with ids 10 and 5 are listed.
     */
    private final Configs configs = KoinJavaComponent.get(Configs.class);
    /**
     * Set by the constructor or by onAttach; it supplies the saved order, the preferences written
     * on save, and the adapter's activity.
     */
    private ReaderActivity readerActivity;
    private ArrayList settingObjects;
    private OrganizeAdapter adapter;
    private ArrayList dbIDs;

    public OrganizeItemsDialogFragment() {
        super();
    }

    /**
     * onAttach overwrites this value whenever the host is a ReaderActivity, so an instance built
     * through the no-argument constructor still gets an activity.
     */
    public OrganizeItemsDialogFragment(ReaderActivity readerActivity) {
        super();
        this.readerActivity = readerActivity;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof ReaderActivity)
            readerActivity = (ReaderActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int style = DialogFragment.STYLE_NO_TITLE;
        setStyle(style, R.style.DialogThemeFull);
    }

    @Override
    public void onStart() {
        super.onStart();
            // The dialog window exists by onStart, so the full-screen size, top gravity,
            // transparent background and hidden keyboard are applied here rather than in onCreate.
            getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            getDialog().getWindow().setGravity(Gravity.TOP | Gravity.CENTER);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams windowParams = getDialog().getWindow().getAttributes();
            windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;

            windowParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN;
            windowParams.y = 0;
            getDialog().getWindow().setAttributes(windowParams);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent drops the root's XML layout params; the window size set in
        // onStart governs the dialog instead.
        return inflater.inflate(R.layout.organize_dialog_fragment, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EdgeToEdgeUtils.configureView(view);
        // Must run before initObjects, because initObjects reorders the list only when dbIDs holds
        // saved ids.
        getIdsPosition();
        initObjects();
        RecyclerView rvPreView = view.findViewById(R.id.rv_settings);

        // The adapter and the drag callback work on the same list, so a drag reorders exactly what
        // savePositions later reads back.
        adapter = new OrganizeAdapter(settingObjects,readerActivity);

        DragHelper dragHelper = new DragHelper(adapter);
        // DragHelper takes the adapter as its DragActionCompletionContract, so each drag step is
        // reported to the adapter as an old and a new position.
        ItemTouchHelper touchHelper = new ItemTouchHelper(dragHelper);
        adapter.setTouchHelper(touchHelper);
        touchHelper.attachToRecyclerView(rvPreView);
        rvPreView.setAdapter(adapter);

        view.findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
        // Saving happens before dismiss so the order the user sees is the one that is stored.
        view.findViewById(R.id.iv_check).setOnClickListener(v -> {
            savePositions();
            dismiss();
        });

    }

    private void getIdsPosition(){
        dbIDs=ReaderActivity.readIntArrayPrefs("reader_menu_positions_ids", readerActivity);
    }
    private void initObjects(){
        settingObjects = new ArrayList();
        // With no saved order and both options on, the default sequence of ids is
        // 1,10,2,3,4,5,6,7,8,9.
        settingObjects.add(new SettingViewObject(1, R.drawable.ic_font_reader, R.string.reader_setting_text));
        if(configs.reader.options.getHandwritingMainMenuButtonVisible())
            settingObjects.add(new SettingViewObject(10, R.drawable.ic_draw_anchor, R.string.reader_setting_hand_note));
        settingObjects.add(new SettingViewObject(2, R.drawable.ic_tone_brightness_reader, R.string.reader_setting_view));
        settingObjects.add(new SettingViewObject(3, R.drawable.ic_rotation_reader, R.string.reader_setting_rotation));
        settingObjects.add(new SettingViewObject(4, R.drawable.ic_tts_reader, R.string.reader_setting_tts));
        if(configs.reader.options.getAutoScrollVisible())
            settingObjects.add(new SettingViewObject(5, R.drawable.ic_autoscroll_reader, R.string.reader_setting_autoscroll));
        settingObjects.add(new SettingViewObject(6, R.drawable.ic_add_note_reader, R.string.reader_setting_add_note));
        settingObjects.add(new SettingViewObject(7, R.drawable.ic_full_screen_reader, R.string.reader_setting_fullscreen));
        settingObjects.add(new SettingViewObject(8, R.drawable.ic_settings_reader, R.string.reader_setting_settings));
        settingObjects.add(new SettingViewObject(9, R.drawable.ic_customize_organize_reader, R.string.reader_setting_organize));
        // A null or empty saved list keeps the default sequence as built above.
        if(dbIDs!=null&&!dbIDs.isEmpty()) {
            updateArrayByDBPos();
        }
    }
    /**
     * Rebuilds the list in saved-id order. Items whose id is not in the saved list are appended at the end.
     * Saved ids with no matching item are skipped. If an id appears twice, its item is added
     * twice.
     */
    private void updateArrayByDBPos() {
        // Example: with both options off the list is 1,2,3,4,6,7,8,9; saved ids 3,1,42 give 3,1
        // from the first loop, then 2,4,6,7,8,9 are appended.
        ArrayList tempArray=new ArrayList();
        for(int i=0;i<dbIDs.size();i++){
            int element=(int)dbIDs.get(i);
            for(Object obj : settingObjects) {
                SettingViewObject viewObj = (SettingViewObject) obj;
                // The break keeps only the first entry found with this id.
                if(viewObj.getId()==element) {
                    tempArray.add(viewObj);
                    break;
                }
            }
        }
        for(Object obj : settingObjects) {
            if(!tempArray.contains(obj))
                tempArray.add(obj);
        }
        // The list is refilled in place rather than replaced, so any holder of the settingObjects
        // reference sees the new order.
        settingObjects.clear();
        settingObjects.addAll(tempArray);
    }
    private void savePositions(){
        ArrayList ids=new ArrayList();
        // The ids are read from the adapter, whose list reflects the completed drags rather than
        // the order the dialog opened with.
        for(Object object:adapter.getObjects())
            ids.add(((SettingViewObject)object).getId());

        saveIntListPrefs(ids);
    }

    public void saveIntListPrefs(ArrayList prefArray) {
        String res = "";
        for (Object value : prefArray) {
            // Each id is followed by a comma, so ids 3,1,2 are stored as "3,1,2," with a trailing
            // comma.
            res += (Integer) value + ",";
        }
        // This is written to the activity's private preferences under the key that getIdsPosition
        // reads. apply() stores it asynchronously.
        SharedPreferences.Editor editor = readerActivity.getPreferences(Context.MODE_PRIVATE).edit();
        editor.putString("reader_menu_positions_ids", res);
        editor.apply();
    }


}
