/*
 * A preference screen fragment that loads its preferences from an XML resource passed as an
 * argument and forwards preference events to its host activity. newInstance stores the resource
 * id, onCreatePreferences inflates it into the chosen SharedPreferences file and can open a nested
 * screen at once, onActivityCreated attaches this fragment as change and click listener to every
 * preference, and onStart/onStop register and remove the shared-preferences listener. Change,
 * click and shared-preference callbacks are handed on only if the activity implements the matching
 * interface. Subclasses use the protected helpers to refresh summaries from stored values.
 */
package com.cyvevo.widget;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceManager;

import com.cyvevo.books.GlobalUtils;
import com.pelrira.core.system.storage.MountPoints;

import org.koin.java.KoinJavaComponent;

public class PreferenceListFragment extends PreferenceFragmentCompat implements
        SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

  /**
   * Layout resource to inflate; a subclass may preset it, since a zero or missing argument leaves
   * it unchanged.
   */
  protected int xmlId;

  /** A fragment of that class showing the preferences of the xml resource ("arg.xml"). */
  public static PreferenceListFragment newInstance(Activity activity, Class<? extends PreferenceListFragment> cls, int xmlId) {
    Bundle args = new Bundle();
    args.putInt("arg.xml", xmlId);
    return (PreferenceListFragment) Fragment.instantiate(activity, cls.getName(), args);
  }

  /**
   * Subclasses override this to pick another preferences file; onStart only knows "settings" and
   * "settings_global".
   */
  protected String getSharedPreferencesName() {
    return "settings";
  }

  @Override
  public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    PreferenceManager preferenceManager = this.getPreferenceManager();
    preferenceManager.setSharedPreferencesName(getSharedPreferencesName());
    Bundle arguments = this.getArguments();
    String startScreen = null;
    if (arguments != null) {
      if (arguments.getInt("arg.xml", 0) != 0)
        xmlId = arguments.getInt("arg.xml");

      startScreen = arguments.getString("start.screen");
    }
    // Must follow setSharedPreferencesName so the inflated preferences read and write that file.
    setPreferencesFromResource(xmlId, rootKey);
    if (startScreen != null) {
      // Removed so a recreated fragment does not open the same nested screen again.
      arguments.remove("start.screen");
      Preference openPref = findPreference(startScreen);
      FragmentActivity activity = getActivity();
      if (openPref != null && activity instanceof PreferenceFragmentCompat.OnPreferenceStartFragmentCallback)
        ((PreferenceFragmentCompat.OnPreferenceStartFragmentCallback) activity).onPreferenceStartFragment(this, openPref);
    }
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Runs after inflation so the whole tree, groups included, gets the listeners.
    setPrefListeners(getPreferenceScreen());
    setDivider(null);
    setDividerHeight(0);
  }

  @Override
  public void onStart() {
    // Any other file name registers no listener.
    if (getSharedPreferencesName().equals("settings")) {
      GlobalUtils.getUserSharedPreference().registerOnSharedPreferenceChangeListener(this);
    } else if (getSharedPreferencesName().equals("settings_global")) {
      GlobalUtils.getAppSharedPreference().registerOnSharedPreferenceChangeListener(this);
    }
    super.onStart();
  }

  @Override
  public void onStop() {
    // Both are unregistered whatever was registered in onStart.
    GlobalUtils.getAppSharedPreference().unregisterOnSharedPreferenceChangeListener(this);
    GlobalUtils.getUserSharedPreference().unregisterOnSharedPreferenceChangeListener(this);
    super.onStop();
  }

  @Override
  public boolean onPreferenceChange(Preference preference, Object newValue) {
    FragmentActivity parent = getActivity();
    // With no listening activity the change is always accepted.
    return parent instanceof Preference.OnPreferenceChangeListener ? ((Preference.OnPreferenceChangeListener) parent).onPreferenceChange(preference, newValue)
        : true;
  }

  @Override
  public boolean onPreferenceClick(Preference preference) {
    FragmentActivity parent = getActivity();
    if (parent instanceof Preference.OnPreferenceClickListener) {
      ((Preference.OnPreferenceClickListener) parent).onPreferenceClick(preference);
    }
    // Always false, so the preference's default click handling, such as opening its fragment,
    // still runs.
    return false;
  }

  @Override
  public void onSharedPreferenceChanged(android.content.SharedPreferences sharedPreferences, java.lang.String key) {
    FragmentActivity parent = getActivity();
    if (parent instanceof SharedPreferences.OnSharedPreferenceChangeListener) {
      ((SharedPreferences.OnSharedPreferenceChangeListener) parent).onSharedPreferenceChanged(sharedPreferences, key);
    }
  }

  /**
   * Stores the current value into the edit field and uses it as summary, raw or formatted into the
   * text_id string.
   */
  protected void updateEditPreferenceSummary(SharedPreferences prefs, String key, String defvalue, int text_id) {
    EditTextPreference _pref = findPreference(key);
    if (_pref != null) {
      String val = prefs.getString(key, defvalue);
      _pref.setText(val);
      if (text_id == 0)
        _pref.setSummary(val);
      else
        _pref.setSummary(getString(text_id, val));
    }
  }

  protected void updatePreferenceSummary(SharedPreferences prefs, String key, String defvalue, int text_id) {
    Preference pref = findPreference(key);
    if (pref != null) {
      String val = prefs.getString(key, defvalue);
      if (text_id == 0)
        pref.setSummary(val);
      else
        pref.setSummary(getString(text_id, val));
    }
  }

  /** Like updatePreferenceSummary, with the folder shown by its storage's name. */
  protected void updateDirsPreferenceSummary(SharedPreferences prefs, String key, String defvalue, int text_id) {
    Preference pref = findPreference(key);
    if (pref != null) {
      String val = prefs.getString(key, defvalue);
      // A stored folder path is replaced by the alias MountPoints gives for it.
      if (val != null)
        val = ((MountPoints) KoinJavaComponent.get(MountPoints.class)).getAlias(val);
      if (text_id == 0)
        pref.setSummary(val);
      else
        pref.setSummary(getString(text_id, val));
    }
  }

  protected void updateListPreferenceSummary(SharedPreferences prefs, String key, String defvalue, int text_id) {
    ListPreference pref = findPreference(key);
    if (pref != null) {
      String val = prefs.getString(key, defvalue);
      // No stored value and no default leaves the summary untouched.
      if (val == null)
        return;
      // Just to ensure, that ListPreferences are really inited with their values
      CharSequence entry = pref.getEntry();
      // When the list has no current entry, the stored value is looked up among the entry values
      // and selected; if it is absent, entry stays null.
      if (entry == null) {
        int index = getEntryValueIndex(pref, val);
        if (index >= 0)
          entry = pref.getEntries()[index];
        if (index >= 0)
          pref.setValueIndex(index);
      }
      if (text_id == 0)
        pref.setSummary(entry);
      else
        pref.setSummary(getString(text_id, entry));
    }
  }

  /**
   * Position of value in the list's entry values by String.equals, or -1 when none match.
   */
  private int getEntryValueIndex(ListPreference list, String value) {
    CharSequence[] entryValues = list.getEntryValues();
    for (int i = 0; i < entryValues.length; i++) {
      if (value.equals(entryValues[i]))
        return i;
    }
    return -1;
  }

  private void setPrefListeners(Preference pref) {
    // Recurses depth-first, last child first; the group itself also gets both listeners.
    if (pref instanceof PreferenceGroup) {
      PreferenceGroup group = (PreferenceGroup) pref;
      for (int i = group.getPreferenceCount() - 1; i >= 0; i = i - 1)
        setPrefListeners(group.getPreference(i));
    }
    pref.setOnPreferenceChangeListener(this);
    pref.setOnPreferenceClickListener(this);
  }

  /**
   * Searches nested groups depth-first and removes the first match by identity; true only when
   * something was removed.
   */
  protected static boolean removePreference(PreferenceGroup group, Preference pref) {
    if (group == null || pref == null)
      return false;
    for (int i = 0; i < group.getPreferenceCount(); i++) {
      Preference p = group.getPreference(i);
      if (p == pref) {
        group.removePreference(pref);
        return true;
      } else if (p instanceof PreferenceGroup && removePreference((PreferenceGroup) p, pref))
        return true;
    }
    return false;
  }
  
  /**
   * Sets the action bar title only when the host is an AppCompatActivity with a support action
   * bar.
   */
  protected void setTitle(String title){
    FragmentActivity a =getActivity(); 
    if(a instanceof AppCompatActivity){
      ActionBar ab =((AppCompatActivity)a).getSupportActionBar();
      if(ab!=null)
        ab.setTitle(title);
    }
  }

}
