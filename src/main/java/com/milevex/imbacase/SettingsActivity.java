/*
 * Settings screen built on a preference activity that, for a signed-in user, opens straight into a
 * fragment editing that user's own preferences file. The activity checks for a current user, picks
 * the fragment, and allows only that fragment or a plain PreferenceFragment. The fragment points
 * its PreferenceManager at the user's file, loads the preference XML and binds the trade url
 * summary. When launched with an items_ids extra, the fragment opens the trade url editor and
 * finishes the activity with RESULT_OK once the value is saved. Multi-pane headers are used only
 * on extra-large screens.
 */
package com.milevex.imbacase;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;

import com.milevex.share.model.account.CurrentUser;
import com.milevex.share.callback.Listener;
import com.milevex.share.ui.prefs.AsyncEditTextPreference;
import com.sunwell.studio.realcases.R;

import java.util.List;

public class SettingsActivity extends AppCompatPreferenceActivity {

    /**
     * Shared by every bound preference: it writes a readable summary and returns true, so the new
     * value is still stored.
     */
    private static Preference.OnPreferenceChangeListener summaryListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object value) {
            String stringValue = value.toString();

            if (preference instanceof ListPreference) {
                ListPreference listPreference = (ListPreference) preference;
                // For a list the summary is the shown label, not the stored value; e.g. value "b"
                // at index 1 of the entry values shows entries[1], while a value not in the list
                // gives -1 and clears the summary.
                int index = listPreference.findIndexOfValue(stringValue);

                preference.setSummary(
                        index >= 0
                                ? listPreference.getEntries()[index]
                                : null);

            } else {
                // Other preferences, such as text fields, show the raw value as their summary.
                preference.setSummary(stringValue);
            }
            return true;
        }
    };

    private static boolean isLargeScreen(Context ctx) {
        // Keeps only the size bits of screenLayout; a LARGE screen (3) is below XLARGE (4) and
        // stays single-pane, while XLARGE gives true.
        return (ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    private static void bindPreferenceSummaryToValue(Preference preference) {
        // The listener covers later edits; the direct call below fills the summary at once from
        // the stored value, using "" when nothing is stored.
        preference.setOnPreferenceChangeListener(summaryListener);

        // Reads the value from the preference's own shared preferences file
        summaryListener.onPreferenceChange(preference,
                preference.getPreferenceManager()
                        .getSharedPreferences()
                        .getString(preference.getKey(), ""));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        App.getAppComponent().inject(this);
        // Without a signed-in user the activity finishes without headers or the user fragment,
        // because that fragment reads the user's prefs name.
        if (App.getAppComponent().getUserApi().getCurrentUser() == null) {
            // Setting EXTRA_NO_HEADERS before super.onCreate stops the base class from building
            // headers while the activity is already finishing.
            finish();
            getIntent().putExtra(EXTRA_NO_HEADERS, true);
            super.onCreate(savedInstanceState);
            return;
        }
        // Unless the launching intent names a fragment, the user fragment is opened directly
        // instead of a header list.
        if (null == getIntent().getStringExtra(EXTRA_SHOW_FRAGMENT)) {
            getIntent().putExtra(EXTRA_SHOW_FRAGMENT, CurrentUserPreferenceFragment.class.getName());
        }
        super.onCreate(savedInstanceState);
        setupActionBar();
    }

    private void setupActionBar() {
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        int id = item.getItemId();

        // Up is first offered to the base class; only if that does not handle it does the activity
        // navigate to its parent, and the item counts as handled either way.
        if (id == android.R.id.home) {
            if (!super.onMenuItemSelected(featureId, item)) {
                NavUtils.navigateUpFromSameTask(this);
            }
            return true;
        }
        return super.onMenuItemSelected(featureId, item);
    }

    @Override
    public boolean onIsMultiPane() {
        // Two panes are used only where isLargeScreen is true.
        return isLargeScreen(this);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onBuildHeaders(List<Header> target) {
        loadHeadersFromResource(R.xml.pref_headers, target);
    }

    @Override
    protected boolean isValidFragment(String fragmentName) {
        // Any fragment name other than these two is refused when the activity is asked to show it,
        // including names passed in the intent.
        return PreferenceFragment.class.getName().equals(fragmentName)
                || CurrentUserPreferenceFragment.class.getName().equals(fragmentName);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class CurrentUserPreferenceFragment extends PreferenceFragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Relies on a signed-in user, since getPrefsName is called on the result without a
            // null check.
            CurrentUser currentUser = App.getAppComponent().getUserApi().getCurrentUser();
            PreferenceManager preferenceManager = getPreferenceManager();
            // Name and mode are set before addPreferencesFromResource, so the loaded preferences
            // read and write this user's own file rather than the default one.
            preferenceManager.setSharedPreferencesName(currentUser.getPrefsName());
            preferenceManager.setSharedPreferencesMode(Context.MODE_PRIVATE);

            addPreferencesFromResource(R.xml.pref_curr_user);

            // The trade_url key must exist in pref_curr_user, or the summary binding receives
            // null.
            bindPreferenceSummaryToValue(findPreference("trade_url"));

            setupTradeUrlPreference();

        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            return super.onOptionsItemSelected(item);
        }

        // When opened with items to trade, asks for the trade url and returns once it is saved
        private void setupTradeUrlPreference() {
            // Does nothing unless the activity's intent carries items_ids, so an ordinary visit to
            // settings never opens the editor.
            Activity activity = getActivity();
            if (activity == null || activity.getIntent() ==null || !activity.getIntent().hasExtra("items_ids")) {
                return;
            }
            // The cast requires trade_url to be declared as an AsyncEditTextPreference in the XML.
            AsyncEditTextPreference tradeUrlPreference = (AsyncEditTextPreference) findPreference("trade_url");
            tradeUrlPreference.setOnValueSavedListener(new Listener<String>() {
                @Override
                public void onSuccess(String tradeUrl) {
                    // The activity is fetched again at save time because the fragment may have
                    // been detached by then.
                    Activity activity = getActivity();
                    if (activity != null) {
                        // Returns the launching intent, items_ids included, as the result, so the
                        // caller can go on with the same items.
                        activity.setResult(RESULT_OK, activity.getIntent());
                        activity.finish();
                    }
                }
            });
            // Opens the editor right away instead of waiting for a tap.
            tradeUrlPreference.openEditor();
        }
    }

}
